/*
 * Declares a fixed table of named int constants, all inside the nested Id class, so other code can
 * use a name in place of a raw number. The values run without a gap from 2131296256 to 2131296710,
 * one per field in the order the fields are declared, so no two fields share a value. Most fields
 * get their value where they are declared, which makes them compile-time constants. Six are blank
 * finals that get their values in the static block at the end of Id. That block is the only code
 * that runs, once, when Id is first initialized; nothing else holds state or needs calls in any
 * order.
 */
package com.brivirel.wallpapers;

/**
 * Has no fields or methods of its own; every constant is reached through the nested class, as in
 * Resources2.Id.zoom, so a reference never needs an instance of Resources2.
 */
public final class Resources2 {
    /**
     * Id is static, so its fields are read without any enclosing instance. It declares 455 int
     * fields, and each value is one more than the field declared just above it. A field's value is
     * therefore 2131296256 plus its zero-based position in the list: zoom, the last field, sits at
     * position 454 and holds 2131296256 + 454 = 2131296710.
     */
    public final static class Id {
        /**
         * ALT holds the lowest value in the class, so subtracting it gives a field's position in
         * the list: CTRL - ALT = 1, action0 - ALT = 6, zoom - ALT = 454.
         */
        public static final int ALT = 2131296256;

        /**
         * CTRL, like every field here with a literal initializer, is a constant variable. The
         * compiler copies its value into each class that uses it, so changing the number here does
         * not reach those classes until they are recompiled. Such a field can also serve as a
         * switch case label.
         */
        public static final int CTRL = 2131296257;

        public static final int FUNCTION = 2131296258;

        /**
         * Reading a constant variable such as META does not trigger initialization of Id, because
         * its value was copied in at compile time. Only the six blank finals assigned in the
         * static block cause Id to be initialized when they are read.
         */
        public static final int META = 2131296259;

        public static final int SHIFT = 2131296260;

        public static final int SYM = 2131296261;

        /**
         * The six uppercase names come before every lowercase name because uppercase letters sort
         * first by character code. action0 follows SYM, so it holds 2131296262, one past SYM's
         * 2131296261.
         */
        public static final int action0 = 2131296262;

        public static final int action_bar = 2131296263;

        /**
         * A name that is a prefix of a longer one comes first: action_bar is 2131296263 and
         * action_bar_activity_content is 2131296264. The values reflect position in the list, not
         * any grouping by prefix.
         */
        public static final int action_bar_activity_content = 2131296264;

        public static final int action_bar_container = 2131296265;

        public static final int action_bar_root = 2131296266;

        public static final int action_bar_spinner = 2131296267;

        public static final int action_bar_subtitle = 2131296268;

        public static final int action_bar_title = 2131296269;

        public static final int action_container = 2131296270;

        public static final int action_context_bar = 2131296271;

        public static final int action_divider = 2131296272;

        public static final int action_image = 2131296273;

        public static final int action_menu_divider = 2131296274;

        public static final int action_menu_presenter = 2131296275;

        public static final int action_mode_bar = 2131296276;

        public static final int action_mode_bar_stub = 2131296277;

        public static final int action_mode_close_button = 2131296278;

        public static final int action_text = 2131296279;

        public static final int actions = 2131296280;

        public static final int activity_chooser_view_content = 2131296281;

        /**
         * adContainer (2131296282) comes before add (2131296283) because uppercase C sorts before
         * lowercase d. The ordering is by character code, not case-insensitive, and it puts every
         * camelCase name ahead of the underscore names that share its stem.
         */
        public static final int adContainer = 2131296282;

        public static final int add = 2131296283;

        public static final int adjust_height = 2131296284;

        public static final int adjust_width = 2131296285;

        public static final int alertTitle = 2131296286;

        public static final int all = 2131296287;

        /**
         * always is only an int constant, 2131296288, like never and forever further down; nothing
         * in this class attaches behaviour to these names, and a comparison against them is a
         * plain int comparison.
         */
        public static final int always = 2131296288;

        public static final int ao_lt_footer = 2131296289;

        public static final int ao_lt_header = 2131296290;

        public static final int ao_native_ad_choices = 2131296291;

        public static final int ao_native_ad_daa_icon_image = 2131296292;

        public static final int ao_native_cta = 2131296293;

        public static final int ao_native_icon_image = 2131296294;

        public static final int ao_native_label_text = 2131296295;

        public static final int ao_native_main_image = 2131296296;

        public static final int ao_native_main_image_container = 2131296297;

        public static final int ao_native_promo = 2131296298;

        public static final int ao_native_rating = 2131296299;

        public static final int ao_native_text = 2131296300;

        public static final int ao_native_title = 2131296301;

        public static final int ao_native_video = 2131296302;

        public static final int appbar = 2131296303;

        public static final int async = 2131296304;

        public static final int auto = 2131296305;

        /**
         * auto (2131296305) and automatic (2131296306) are separate, adjacent values. Code that
         * checks for one will not match the other, although the names read alike.
         */
        public static final int automatic = 2131296306;

        public static final int banner_adview = 2131296307;

        public static final int barrier = 2131296308;

        public static final int beginning = 2131296309;

        public static final int blocking = 2131296310;

        public static final int bottom = 2131296311;

        public static final int bottomBar = 2131296312;

        public static final int box_count = 2131296313;

        public static final int browser_actions_header_text = 2131296314;

        public static final int browser_actions_menu_item_icon = 2131296315;

        public static final int browser_actions_menu_item_text = 2131296316;

        public static final int browser_actions_menu_items = 2131296317;

        public static final int browser_actions_menu_view = 2131296318;

        public static final int btnClose = 2131296319;

        /**
         * btnPremium is 2131296320 while premiumButton is 2131296563, 243 slots later. They are
         * unrelated constants even though they use the same words, so the two cannot stand in for
         * each other.
         */
        public static final int btnPremium = 2131296320;

        /**
         * btnTrial is 2131296321 and trialButton is 2131296681, a gap of 360. As with the premium
         * pair, an int equal to one of them never equals the other.
         */
        public static final int btnTrial = 2131296321;

        public static final int btn_install = 2131296322;

        public static final int button = 2131296323;

        public static final int buttonContentView = 2131296324;

        public static final int buttonPanel = 2131296325;

        public static final int cancel_action = 2131296326;

        public static final int cancel_button = 2131296327;

        public static final int center = 2131296328;

        public static final int center_horizontal = 2131296329;

        public static final int center_vertical = 2131296330;

        public static final int chains = 2131296331;

        public static final int checkbox = 2131296332;

        public static final int chronometer = 2131296333;

        public static final int clamp = 2131296334;

        public static final int clip_horizontal = 2131296335;

        public static final int clip_vertical = 2131296336;

        /**
         * closeBtn (2131296337), closeButton (2131296338) and close_icon_image (2131296339) are
         * three distinct consecutive values. An int compared against closeBtn does not equal
         * closeButton.
         */
        public static final int closeBtn = 2131296337;

        public static final int closeButton = 2131296338;

        public static final int close_icon_image = 2131296339;

        public static final int collapseActionView = 2131296340;

        public static final int com_facebook_body_frame = 2131296341;

        public static final int com_facebook_button_xout = 2131296342;

        public static final int com_facebook_device_auth_instructions = 2131296343;

        public static final int com_facebook_fragment_container = 2131296344;

        public static final int com_facebook_login_fragment_progress_bar = 2131296345;

        public static final int com_facebook_smart_instructions_0 = 2131296346;

        public static final int com_facebook_smart_instructions_or = 2131296347;

        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296348;

        public static final int com_facebook_tooltip_bubble_view_text_body = 2131296349;

        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296350;

        public static final int confirmation_code = 2131296351;

        public static final int constraintLayout = 2131296352;

        public static final int contact = 2131296353;

        public static final int container = 2131296354;

        public static final int content = 2131296355;

        /**
         * content (2131296355), contentContainer (2131296356) and contentView (2131296358) differ
         * in value even where their names overlap; contentPanel (2131296357) sits between them
         * only because of its name's position in the list.
         */
        public static final int contentContainer = 2131296356;

        public static final int contentPanel = 2131296357;

        public static final int contentView = 2131296358;

        public static final int coordinator = 2131296359;

        public static final int coordinatorLayout = 2131296360;

        public static final int costInfoTextView = 2131296361;

        public static final int creative = 2131296362;

        public static final int ctaContent = 2131296363;

        public static final int ctaImage = 2131296364;

        public static final int ctaText = 2131296365;

        public static final int custom = 2131296366;

        public static final int customPanel = 2131296367;

        public static final int dark = 2131296368;

        public static final int date = 2131296369;

        public static final int decor_content_parent = 2131296370;

        public static final int default_activity_button = 2131296371;

        public static final int demote_common_words = 2131296372;

        public static final int demote_rfc822_hostnames = 2131296373;

        public static final int design_bottom_sheet = 2131296374;

        public static final int design_menu_item_action_area = 2131296375;

        public static final int design_menu_item_action_area_stub = 2131296376;

        public static final int design_menu_item_text = 2131296377;

        public static final int design_navigation_view = 2131296378;

        public static final int dimensions = 2131296379;

        public static final int direct = 2131296380;

        public static final int disableHome = 2131296381;

        public static final int display_always = 2131296382;

        public static final int divider = 2131296383;

        public static final int drawer_layout = 2131296384;

        public static final int drawer_list = 2131296385;

        public static final int editTextView = 2131296386;

        public static final int edit_query = 2131296387;

        public static final int email = 2131296388;

        public static final int emptyView = 2131296389;

        public static final int end = 2131296390;

        public static final int end_padder = 2131296391;

        public static final int enterAlways = 2131296392;

        public static final int enterAlwaysCollapsed = 2131296393;

        /**
         * errorPlaceholder has no initializer here. As a blank static final it must be assigned
         * exactly once before Id finishes initializing, and the static block assigns it
         * 2131296394. Because its value is not a constant expression, it is not a compile-time
         * constant: it cannot be a switch case label, and each use reads the field at run time,
         * initializing Id first if that has not happened.
         */
        public static final int errorPlaceholder;

        /**
         * error_placeholder is 2131296395, one above errorPlaceholder's 2131296394 and one above
         * enterAlwaysCollapsed's 2131296393. The gap left by the blank final above is filled in
         * the static block, so the sequence has no hole.
         */
        public static final int error_placeholder = 2131296395;

        public static final int exitUntilCollapsed = 2131296396;

        public static final int exo_artwork = 2131296397;

        public static final int exo_buffering = 2131296398;

        public static final int exo_content_frame = 2131296399;

        public static final int exo_controller = 2131296400;

        public static final int exo_controller_placeholder = 2131296401;

        public static final int exo_duration = 2131296402;

        public static final int exo_error_message = 2131296403;

        public static final int exo_ffwd = 2131296404;

        public static final int exo_next = 2131296405;

        public static final int exo_overlay = 2131296406;

        public static final int exo_pause = 2131296407;

        public static final int exo_play = 2131296408;

        public static final int exo_position = 2131296409;

        public static final int exo_prev = 2131296410;

        public static final int exo_progress = 2131296411;

        public static final int exo_repeat_toggle = 2131296412;

        public static final int exo_rew = 2131296413;

        public static final int exo_shuffle = 2131296414;

        public static final int exo_shutter = 2131296415;

        public static final int exo_subtitles = 2131296416;

        public static final int exo_track_selection_view = 2131296417;

        public static final int expand_activities_button = 2131296418;

        public static final int expanded_menu = 2131296419;

        public static final int featureIcon = 2131296420;

        public static final int featureTextView = 2131296421;

        public static final int featuresBackgroundView = 2131296422;

        public static final int fill = 2131296423;

        public static final int fill_horizontal = 2131296424;

        public static final int fill_vertical = 2131296425;

        public static final int firstButton = 2131296426;

        public static final int fit = 2131296427;

        public static final int fixed = 2131296428;

        public static final int fixed_height = 2131296429;

        public static final int fixed_width = 2131296430;

        public static final int forcePremium = 2131296431;

        public static final int forever = 2131296432;

        public static final int fullScreenView = 2131296433;

        public static final int gallery_root = 2131296434;

        public static final int ghost_view = 2131296435;

        public static final int glide_custom_view_target_tag = 2131296436;

        public static final int goBackwardButton = 2131296437;

        public static final int goForwardButton = 2131296438;

        /**
         * gone (2131296439), invisible (2131296494) and visible (2131296699) are ordinary distinct
         * ints. Their relative order comes only from the alphabetical position of their names, so
         * comparing them with less-than or greater-than carries no meaning.
         */
        public static final int gone = 2131296439;

        public static final int guideline = 2131296440;

        public static final int header = 2131296441;

        public static final int headerImage = 2131296442;

        public static final int headerLayout = 2131296443;

        public static final int header_bg = 2131296444;

        public static final int help_more_pager = 2131296445;

        public static final int home = 2131296446;

        public static final int homeAsUp = 2131296447;

        public static final int hover_view = 2131296448;

        public static final int html = 2131296449;

        public static final int ia_ad_content = 2131296450;

        public static final int ia_b_end_card_call_to_action = 2131296451;

        public static final int ia_buffering_overlay = 2131296452;

        public static final int ia_default_endcard_video_overlay = 2131296453;

        public static final int ia_endcard_video_overlay = 2131296454;

        public static final int ia_error_overlay = 2131296455;

        public static final int ia_iv_close_button = 2131296456;

        public static final int ia_iv_end_card_play_button = 2131296457;

        public static final int ia_iv_expand_collapse_button = 2131296458;

        public static final int ia_iv_last_frame = 2131296459;

        public static final int ia_iv_mute_button = 2131296460;

        public static final int ia_iv_play_button = 2131296461;

        public static final int ia_paused_video_overlay = 2131296462;

        public static final int ia_texture_view_host = 2131296463;

        public static final int ia_tv_call_to_action = 2131296464;

        public static final int ia_tv_remaining_time = 2131296465;

        public static final int ia_tv_skip = 2131296466;

        public static final int ia_video_progressbar = 2131296467;

        public static final int icon = 2131296468;

        public static final int icon_frame = 2131296469;

        public static final int icon_group = 2131296470;

        public static final int icon_only = 2131296471;

        public static final int icon_uri = 2131296472;

        public static final int ifRoom = 2131296473;

        public static final int image = 2131296474;

        public static final int index_entity_types = 2131296475;

        public static final int info = 2131296476;

        public static final int infoTextView = 2131296477;

        public static final int inline = 2131296478;

        public static final int inn_texture_view = 2131296479;

        public static final int inneractive_vast_endcard_gif = 2131296480;

        public static final int inneractive_vast_endcard_html = 2131296481;

        public static final int inneractive_vast_endcard_iframe = 2131296482;

        public static final int inneractive_vast_endcard_static = 2131296483;

        public static final int inneractive_webview_internal_browser = 2131296484;

        public static final int inneractive_webview_mraid = 2131296485;

        public static final int inneractive_webview_vast_endcard = 2131296486;

        public static final int inneractive_webview_vast_vpaid = 2131296487;

        public static final int instant_message = 2131296488;

        public static final int intent_action = 2131296489;

        public static final int intent_activity = 2131296490;

        public static final int intent_data = 2131296491;

        public static final int intent_data_id = 2131296492;

        public static final int intent_extra_data = 2131296493;

        public static final int invisible = 2131296494;

        public static final int italic = 2131296495;

        public static final int item_touch_helper_previous_elevation = 2131296496;

        public static final int ivIcon = 2131296497;

        public static final int iv_ad_banner = 2131296498;

        public static final int large = 2131296499;

        /**
         * large (2131296499) and largeLabel (2131296500) are adjacent but unequal. The same holds
         * for small (2131296626) and smallLabel (2131296627).
         */
        public static final int largeLabel = 2131296500;

        public static final int large_icon_uri = 2131296501;

        public static final int left = 2131296502;

        public static final int leftGuideline = 2131296503;

        public static final int light = 2131296504;

        /**
         * line1 (2131296505) and line3 (2131296506) are adjacent values although the names skip a
         * digit; the numbering follows position in the list, not digits inside names.
         */
        public static final int line1 = 2131296505;

        public static final int line3 = 2131296506;

        /**
         * list (2131296507), listMode (2131296508) and listView (2131296509) are consecutive and
         * distinct; list_item (2131296510) follows because the underscore sorts after the letters.
         */
        public static final int list = 2131296507;

        public static final int listMode = 2131296508;

        public static final int listView = 2131296509;

        public static final int list_item = 2131296510;

        public static final int lockContainer = 2131296511;

        public static final int lockContent = 2131296512;

        public static final int mainMenuTitle = 2131296513;

        public static final int mainText = 2131296514;

        public static final int main_image = 2131296515;

        public static final int map_radar_layer_bottom_panel = 2131296516;

        public static final int masked = 2131296517;

        public static final int match_global_nicknames = 2131296518;

        public static final int media_actions = 2131296519;

        public static final int message = 2131296520;

        public static final int messenger_send_button = 2131296521;

        public static final int middle = 2131296522;

        public static final int mini = 2131296523;

        public static final int mirror = 2131296524;

        public static final int mmadsdk_inline_video_mute_unmute_button = 2131296525;

        public static final int mmadsdk_inline_video_play_pause_button = 2131296526;

        public static final int mmadsdk_light_box_video_view = 2131296527;

        public static final int mmadsdk_vast_video_control_buttons = 2131296528;

        public static final int mmadsdk_vast_video_view = 2131296529;

        public static final int multiply = 2131296530;

        public static final int native_ad_sponsored_view_id = 2131296531;

        public static final int native_outer_view = 2131296532;

        public static final int navigation_drawer = 2131296533;

        public static final int navigation_header_container = 2131296534;

        public static final int never = 2131296535;

        public static final int never_display = 2131296536;

        public static final int none = 2131296537;

        public static final int normal = 2131296538;

        public static final int notification_background = 2131296539;

        public static final int notification_main_column = 2131296540;

        public static final int notification_main_column_container = 2131296541;

        public static final int omnibox_title_section = 2131296542;

        public static final int omnibox_url_section = 2131296543;

        /**
         * one holds 2131296544, not 1. The name says nothing about the value, so the field cannot
         * be used as a count or an index.
         */
        public static final int one = 2131296544;

        public static final int openButton = 2131296545;

        public static final int open_drawer_button = 2131296546;

        public static final int open_drawer_button_layout = 2131296547;

        public static final int open_graph = 2131296548;

        public static final int packed = 2131296549;

        public static final int page = 2131296550;

        public static final int parallax = 2131296551;

        /**
         * parallaxLayout is another blank final, assigned 2131296552 in the static block. That
         * lands between parallax (2131296551) and parallax_radio_group (2131296553), keeping the
         * sequence unbroken.
         */
        public static final int parallaxLayout;

        public static final int parallax_radio_group = 2131296553;

        public static final int parent = 2131296554;

        public static final int parentPanel = 2131296555;

        public static final int parent_matrix = 2131296556;

        public static final int percent = 2131296557;

        public static final int phone_big_ad = 2131296558;

        public static final int phone_small_ad = 2131296559;

        public static final int phone_smallest_ad = 2131296560;

        public static final int pin = 2131296561;

        public static final int plain = 2131296562;

        /**
         * premiumButton is a blank final assigned 2131296563 in the static block, between plain
         * (2131296562) and premium_badge (2131296564); like the other five blank finals, reading
         * it initializes Id if needed.
         */
        public static final int premiumButton;

        public static final int premium_badge = 2131296564;

        public static final int preview = 2131296565;

        public static final int priceTextView = 2131296566;

        /**
         * progressBar is a blank final set to 2131296567 in the static block. Together with
         * progressView (2131296568) and progress_bar (2131296569) it forms three near-identical
         * names with three different values.
         */
        public static final int progressBar;

        public static final int progressView = 2131296568;

        public static final int progress_bar = 2131296569;

        public static final int progress_circular = 2131296570;

        public static final int progress_horizontal = 2131296571;

        public static final int radio = 2131296572;

        public static final int radio_imagery = 2131296573;

        public static final int radio_inappropriate = 2131296574;

        public static final int radio_misleading = 2131296575;

        public static final int radio_playAudio = 2131296576;

        public static final int radio_shaky = 2131296577;

        public static final int radio_unwantedBehavior = 2131296578;

        public static final int recyclerView = 2131296579;

        /**
         * recycler_view (2131296580) is a different value from recyclerView (2131296579), so the
         * two spellings are not interchangeable.
         */
        public static final int recycler_view = 2131296580;

        public static final int reloadButton = 2131296581;

        public static final int repeat = 2131296582;

        public static final int rfc822 = 2131296583;

        public static final int right = 2131296584;

        public static final int rightGuideline = 2131296585;

        public static final int right_icon = 2131296586;

        public static final int right_side = 2131296587;

        public static final int root = 2131296588;

        public static final int save_image_matrix = 2131296589;

        public static final int save_non_transition_alpha = 2131296590;

        public static final int save_scale_type = 2131296591;

        public static final int savingSubscriptionView = 2131296592;

        public static final int screen = 2131296593;

        public static final int scroll = 2131296594;

        public static final int scrollIndicatorDown = 2131296595;

        public static final int scrollIndicatorUp = 2131296596;

        public static final int scrollView = 2131296597;

        public static final int scrollable = 2131296598;

        public static final int search_badge = 2131296599;

        public static final int search_bar = 2131296600;

        public static final int search_button = 2131296601;

        public static final int search_close_btn = 2131296602;

        public static final int search_edit_frame = 2131296603;

        public static final int search_go_btn = 2131296604;

        public static final int search_mag_icon = 2131296605;

        public static final int search_plate = 2131296606;

        public static final int search_src_text = 2131296607;

        public static final int search_voice_btn = 2131296608;

        public static final int secondButton = 2131296609;

        public static final int seekbar = 2131296610;

        public static final int seekbar_value = 2131296611;

        public static final int select_dialog_listview = 2131296612;

        public static final int semitransparent_progress_bar = 2131296613;

        /**
         * setWallpaperButton is a blank final assigned 2131296614, between
         * semitransparent_progress_bar (2131296613) and set_button_coordinator (2131296615). It is
         * distinct from set_wallpaper (2131296619), five slots later.
         */
        public static final int setWallpaperButton;

        public static final int set_button_coordinator = 2131296615;

        public static final int set_error_placeholder = 2131296616;

        public static final int set_options_title = 2131296617;

        public static final int set_progress_bar = 2131296618;

        public static final int set_wallpaper = 2131296619;

        public static final int set_wallpaper_options = 2131296620;

        public static final int shortcut = 2131296621;

        public static final int showCustom = 2131296622;

        public static final int showHome = 2131296623;

        public static final int showTitle = 2131296624;

        /**
         * show_set_wallpaper_options (2131296625) and set_wallpaper_options (2131296620) are
         * separate values, five slots apart because of where their names fall alphabetically.
         */
        public static final int show_set_wallpaper_options = 2131296625;

        public static final int small = 2131296626;

        public static final int smallLabel = 2131296627;

        public static final int snackbar_action = 2131296628;

        public static final int snackbar_text = 2131296629;

        public static final int snap = 2131296630;

        public static final int spacer = 2131296631;

        public static final int spinner = 2131296632;

        public static final int split_action_bar = 2131296633;

        public static final int spread = 2131296634;

        public static final int spread_inside = 2131296635;

        public static final int src_atop = 2131296636;

        public static final int src_in = 2131296637;

        public static final int src_over = 2131296638;

        public static final int standard = 2131296639;

        public static final int start = 2131296640;

        public static final int status_bar_latest_event_content = 2131296641;

        public static final int submenuarrow = 2131296642;

        public static final int submit_area = 2131296643;

        public static final int subscriptionButton = 2131296644;

        public static final int subtitle = 2131296645;

        public static final int surface_view = 2131296646;

        public static final int switchWidget = 2131296647;

        public static final int tabMode = 2131296648;

        public static final int tablet_big_ad = 2131296649;

        public static final int tablet_small_ad = 2131296650;

        public static final int tablet_smallest_ad = 2131296651;

        public static final int tabs = 2131296652;

        public static final int tag_transition_group = 2131296653;

        public static final int text = 2131296654;

        public static final int text1 = 2131296655;

        public static final int text2 = 2131296656;

        public static final int textSpacerNoButtons = 2131296657;

        public static final int textSpacerNoTitle = 2131296658;

        public static final int text_input_password_toggle = 2131296659;

        public static final int textinput_counter = 2131296660;

        public static final int textinput_error = 2131296661;

        public static final int texture_view = 2131296662;

        public static final int thing_proto = 2131296663;

        public static final int thirdButton = 2131296664;

        public static final int time = 2131296665;

        public static final int title = 2131296666;

        public static final int titleDividerNoCustom = 2131296667;

        public static final int titleTextView = 2131296668;

        public static final int titleView = 2131296669;

        public static final int title_template = 2131296670;

        public static final int toolbar = 2131296671;

        public static final int top = 2131296672;

        public static final int topBar = 2131296673;

        public static final int topPanel = 2131296674;

        public static final int touch_outside = 2131296675;

        public static final int transition_current_scene = 2131296676;

        public static final int transition_layout_save = 2131296677;

        public static final int transition_position = 2131296678;

        public static final int transition_scene_layoutid_cache = 2131296679;

        public static final int transition_transform = 2131296680;

        public static final int trialButton = 2131296681;

        public static final int tvFeatures = 2131296682;

        public static final int tvInfo = 2131296683;

        public static final int tvText = 2131296684;

        public static final int tvTitle = 2131296685;

        public static final int tv_description = 2131296686;

        public static final int uniform = 2131296687;

        public static final int unknown = 2131296688;

        public static final int up = 2131296689;

        public static final int url = 2131296690;

        public static final int useLogo = 2131296691;

        public static final int use_no_parallax = 2131296692;

        public static final int use_no_parallax_label = 2131296693;

        public static final int use_no_parallax_layout = 2131296694;

        /**
         * use_parallax (2131296695) and use_no_parallax (2131296692) are unrelated ints; the names
         * pair up, but neither value is derived from the other.
         */
        public static final int use_parallax = 2131296695;

        public static final int use_parallax_label = 2131296696;

        public static final int use_parallax_layout = 2131296697;

        public static final int view_offset_helper = 2131296698;

        public static final int visible = 2131296699;

        public static final int wallpaper_preview_container = 2131296700;

        /**
         * wallpapersPager is the last blank final, assigned 2131296701 in the static block, right
         * before wallpapers_pager (2131296702). The two differ by one and are not equal.
         */
        public static final int wallpapersPager;

        public static final int wallpapers_pager = 2131296702;

        public static final int watchAdBtn = 2131296703;

        public static final int webViewContainer = 2131296704;

        public static final int web_view = 2131296705;

        public static final int wide = 2131296706;

        public static final int withText = 2131296707;

        public static final int wrap = 2131296708;

        public static final int wrap_content = 2131296709;

        /**
         * zoom is the last and largest value, 2131296710. All 455 values lie between ALT and zoom
         * inclusive and stay well under int's maximum of 2147483647, so none overflows.
         */
        public static final int zoom = 2131296710;

        static {
            // Runs once, when Id is initialized, and assigns each of the six blank finals exactly
            // once. The compiler requires this for a static final with no initializer: leaving one
            // out or assigning one twice fails compilation. Each value fills the slot its field
            // holds in the declaration order.
            errorPlaceholder = 2131296394;
            parallaxLayout = 2131296552;
            // premiumButton gets 2131296563, the value its declared position requires (ALT + 307).
            premiumButton = 2131296563;
            // progressBar gets 2131296567, which keeps it one below progressView (2131296568).
            progressBar = 2131296567;
            setWallpaperButton = 2131296614;
            // wallpapersPager gets 2131296701, the last of the six; after this line every field in
            // Id holds its value.
            wallpapersPager = 2131296701;
        }
    }
}
