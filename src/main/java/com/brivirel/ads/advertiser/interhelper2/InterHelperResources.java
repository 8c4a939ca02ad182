/*
 * Holds fixed integer resource ids as constants. InterstitialLoader passes is_tablet straight to
 * getResources().getBoolean, so that value has to be a boolean resource id of the running app.
 */
package com.brivirel.ads.advertiser.interhelper2;

/**
 * Boolean resource ids.
 */
public final class InterHelperResources {

    public static final class IntResources {

        public static final int is_tablet = 2131034118;
        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int abc_allow_stacked_button_bar = 2131034113;
        public static final int abc_config_actionMenuItemAllCaps = 2131034114;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034115;
        public static final int advertiser_inter_no_history = 2131034116;
        public static final int am3g_is_tablet = 2131034117;
    }
}
