/*
 * Hosts a navigation drawer and a content area, replacing the content fragment when a drawer item
 * is picked or when an intent asks for one. Such intents come from wallpaper settings, a shared
 * link or a content-update notification. It also serves wallpaper data to fragments. From onStart
 * to onStop it stays subscribed to the repository's full list, keeps the largest collection
 * received, and pushes ids to the current fragment. Its lookups return null or false until a
 * collection arrives. After a failed load it resubscribes and waits for connectivity to refresh
 * the repository. Back presses are offered to fragments first.
 */
package com.brivirel.wallpapers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brivirel.wallpapers.abtest.ABTest;
import com.brivirel.wallpapers.ads.InterstitialManager;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.data.WallpapersCollection;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.fragment.BannerWallpaperFragment;
import com.brivirel.wallpapers.fragment.CategoryPagerFragment;
import com.brivirel.wallpapers.fragment.NavigationDrawerFragment;
import com.brivirel.wallpapers.fragment.ParallaxGalleryFragment;
import com.brivirel.wallpapers.fragment.SharedWallpaperFragment;
import com.brivirel.wallpapers.help.HelpActivity;
import com.brivirel.wallpapers.indexing.DeepLinkUtils;
import com.brivirel.wallpapers.indexing.ShareController;
import com.brivirel.wallpapers.network.WallpapersRepository;
import com.brivirel.wallpapers.receiver.ContentUpdateAlarmReceiver;
import com.brivirel.wallpapers.receiver.NetworkChangeReceiver;
import com.brivirel.wallpapers.sensor.AnalyticsHolder;
import com.brivirel.wallpapers.sensor.DeeplinkLogger;
import com.brivirel.wallpapers.sensor.FlurryEvents;
import com.brivirel.wallpapers.sensor.ScreenUtils;
import com.brivirel.wallpapers.sensor.Store;
import com.brivirel.wallpapers.sensor.ViewUtils;
import com.brivirel.wallpapers.view.SnackbarManager;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.List;

import rx.Subscription;

import timber.log.Timber;

import kotlin.Lazy;

public class MainActivity extends AnalyticsActivity implements
        DrawerButtonListener,
        OnRefreshListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        WallpaperSource,
        NetworkChangeReceiver.NetworkListener {

    /**
     * Set once the activity is opened to pick a wallpaper from system settings. It is passed to
     * every slideshow and category fragment created afterwards and is never reset here.
     */
    private boolean fromSettings;

    /**
     * Null until the first collection with data arrives; after that it is replaced only by a
     * larger one.
     */
    private WallpapersCollection collection;

    private ImageButton drawerButton;

    /**
     * Non-null only while waiting for connectivity after a failed load; its callback is
     * onNetworkAvailable.
     */
    private NetworkChangeReceiver contentUpdateReceiver;

    private NavigationDrawerFragment navigationDrawerFragment;

    private ShareController appIndexer = new ShareController();

    private Lazy<ABTest> abTestProvider = DependencyProvider.inject(ABTest.class);

    /**
     * Held from onStart to onStop; null tells onStart that it needs to subscribe.
     */
    private Subscription collectionSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Инициализация AB-теста
        abTestProvider.getValue().start();

        // Orientation is fixed before setContentView, based on a boolean resource that can differ
        // by configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main);

        // The drawer must be set up before handleIntent, which selects drawer items through the
        // drawer fragment.
        initDrawer();
        initViews();
        handleIntent(getIntent());
        ContentUpdateAlarmReceiver.scheduleUpdateAlarm(this);
    }

    @Override
    public void onRefresh() {
        // A refresh request is answered by selecting the popular drawer item.
        navigationDrawerFragment.selectPopular();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.d("onNewIntent");
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribes only when no subscription is held; since onStop clears it, every start after
        // a stop subscribes again.
        if (collectionSubscription == null) {
            loadCollection();
        }
    }

    @Override
    protected void onStop() {
        // Dropping the subscription on stop keeps collection updates from reaching a stopped
        // activity, and nulling it lets the next onStart subscribe anew.
        if (collectionSubscription != null) {
            collectionSubscription.unsubscribe();
            collectionSubscription = null;
        }
        appIndexer.clearLinkTask();
        SnackbarManager.getInstance().hide();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The share controller and the snackbar manager are active only between onResume and
        // onPause.
        appIndexer.attach(this);
        SnackbarManager.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        appIndexer.detach();
        SnackbarManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the network listener if it is still waiting, so it does not outlive the activity.
        unregisterContentUpdates();
        appIndexer.release();
        SnackbarManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Fragments are asked in the order the manager returns them, and null entries fail the
        // instanceof check. The first added BackPressHandler that returns true ends the press;
        // otherwise default handling runs.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BackPressHandler && f.isAdded() && ((BackPressHandler) f).consumeBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // -1 marks "no selection", the value handleSharedLink sets after opening a shared
        // wallpaper.
        if (position == -1) {
            return;
        }
        final WallpaperCategory category = navigationDrawerFragment.getItem(position);
        Fragment fragment;
        switch (category) {
            // RATE and HELP open another screen and return, leaving the content fragment and the
            // drawer button as they were.
            case RATE:
                Store.valueOf("GOOGLE").openMarket(this, "com.example.wallpapers");
                return;
            case HELP:
                startActivity(new Intent(this, HelpActivity.class));
                return;
            case SLIDESHOW:
                // fromSettings reaches the slideshow and category fragments but not the parallax
                // one.
                fragment = BannerWallpaperFragment.newInstance(fromSettings);
                break;
            case PARALLAX:
                fragment = ParallaxGalleryFragment.newInstance();
                break;
            default:
                fragment = CategoryPagerFragment.newInstance(category, fromSettings);
                break;
        }
        showFragment(fragment, category);
    }

    /**
     * commitAllowingStateLoss lets the replacement go through even after state was saved, though
     * the change is then missing from that saved state. The drawer button is shown without
     * animation, and the category name is logged.
     */
    protected void showFragment(Fragment fragment, WallpaperCategory category) {
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.content, fragment)
                .commitAllowingStateLoss();
        showDrawerButtonAnimated(false);
        FlurryEvents.logCategorySelected(category.name());
    }

    /**
     * With no collection, this starts a repository refresh unless one is running or already done,
     * and returns null. Callers must cope with null until refreshData pushes ids later.
     */
    @Override
    public List<Integer> getIdsFor(WallpaperCategory category) {
        if (collection == null) {
            WallpapersRepository repository = WallpapersRepository.getInstance();
            if (!repository.isLoading() && !repository.isLoaded()) {
                repository.refreshAll(this);
            }
            return null;
        }
        return collection.getCategoryItems(category.responseName);
    }

    /**
     * Returns the preview image URL for the id, or null before any collection is loaded.
     */
    @Override
    public String getTitle(int id) {
        Timber.d("getPreviewUrlById %d", id);
        if (collection == null) {
            return null;
        }
        Timber.d("Url %s", collection.getPreviewImgUrl(id));
        return collection.getPreviewImgUrl(id);
    }

    /**
     * Returns the full image URL for the id, or null before any collection is loaded.
     */
    @Override
    public String getUrl(int id) {
        Timber.d("getFullUrlById %d", id);
        if (collection == null) {
            return null;
        }
        Timber.d("Url %s", collection.getFullImgUrl(id));
        return collection.getFullImgUrl(id);
    }

    /**
     * True only when a loaded collection marks the id as free; false before any collection exists.
     */
    @Override
    public boolean isAvailable(int id) {
        Timber.d("isFreeById %d", id);
        if (collection == null) {
            return false;
        }
        boolean isFree = collection.isFree(id);
        Timber.d("Url %s", isFree);
        return isFree;
    }

    @Override
    public void onNetworkAvailable() {
        // The listener is removed before refreshing, so one connectivity change leads to one
        // refresh; it is registered again only after another failed load.
        Timber.d("onNetworkConnected");
        unregisterContentUpdates();
        WallpapersRepository.getInstance().refreshAll(this);
    }

    @Override
    public void hideDrawerButton() {
        hideDrawerButtonAnimated(true);
    }

    @Override
    public void showDrawerButton() {
        showDrawerButtonAnimated(true);
    }

    /**
     * Disables the button and locks the drawer, so neither can open the drawer while it is hidden.
     */
    private void hideDrawerButtonAnimated(boolean animated) {
        navigationDrawerFragment.lockDrawer();
        drawerButton.setEnabled(false);
        ViewUtils.dim(drawerButton, animated);
    }

    /**
     * Mirrors the hide path in reverse: the button is re-enabled and faded in, then the drawer is
     * unlocked.
     */
    private void showDrawerButtonAnimated(boolean animated) {
        drawerButton.setEnabled(true);
        ViewUtils.fadeIn(drawerButton, animated);
        navigationDrawerFragment.unlockDrawer();
    }

    private void handleIntent(Intent intent) {
        // A null intent or one without an action is ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_SET_WALLPAPER:
                DeeplinkLogger.logStartFromDeeplink("Settings");
                // The flag is set before the current drawer position is reselected, because
                // fragments read it when they are created.
                fromSettings = true;
                navigationDrawerFragment.notifyItemSelected(navigationDrawerFragment.getSelectedPosition());
                break;
            case Intent.ACTION_VIEW:
            // MAIN is checked for a shared link too; handleSharedLink changes nothing when no
            // positive id is found.
            case Intent.ACTION_MAIN:
                handleSharedLink(intent);
                break;
            case "com.brivirel.wallpapers.receiver.ContentUpdated":
                DeeplinkLogger.logStartFromDeeplink("Local Update notification");
                FlurryEvents.logLaunchFromNotification();
                // A content-update notification selects the first drawer item.
                navigationDrawerFragment.notifyItemSelected(0);
                break;
        }
    }

    private void handleSharedLink(Intent intent) {
        // An id of 0 or below means no wallpaper link, and the method returns before touching
        // fragments or dynamic links.
        int wallpaperId = DeepLinkUtils.parseWallpaperId(this, intent);
        if (wallpaperId > 0) {
            // Interstitials are blocked under the "shared" key before the shared wallpaper is
            // shown.
            InterstitialManager.getInstance().block("shared");
            DeeplinkLogger.logStartFromDeeplink("Link");
            getSupportFragmentManager().beginTransaction().replace(R.id.content, SharedWallpaperFragment.newInstance(wallpaperId)).commitAllowingStateLoss();
            // No drawer item stays marked as selected while the shared wallpaper is shown, and an
            // open drawer is closed.
            navigationDrawerFragment.setSelectedPosition(-1);
            if (navigationDrawerFragment.isDrawerOpen()) {
                navigationDrawerFragment.closeDrawer();
            }
        } else {
            return;
        }

        // Resolving the dynamic link only decides whether the open is logged as coming from a
        // shared link. The listener is tied to this activity, so it is removed when the activity
        // stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this, pendingDynamicLinkData -> onDynamicLinkResolved(wallpaperId, pendingDynamicLinkData));
    }

    private static void onDynamicLinkResolved(int wallpaperId, PendingDynamicLinkData pendingDynamicLinkData) {
        // Both analytics paths log the open only when the intent resolved to dynamic link data
        // carrying a link.
        if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
            FlurryEvents.logOpenFromSharedLink(wallpaperId);
            AnalyticsHolder.getInstance().getAnalytics().logOpenFromSharedLink(wallpaperId);
        }
    }

    private void initDrawer() {
        // The layout must contain the drawer fragment with this id, because setUp is called on the
        // found fragment right away.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    private void initViews() {
        drawerButton = (ImageButton) findViewById(R.id.open_drawer_button);

        // On KitKat and later, the top margin adds the status bar height to the menu margin so the
        // button clears the bar. For example, a 24 px bar and a 16 px margin give 40, with any
        // fraction dropped by the int cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) drawerButton.getLayoutParams();
            lp.topMargin = (int) (ScreenUtils.getStatusBarHeight(this) + getResources().getDimension(R.dimen.menu_button_margin));
            drawerButton.setLayoutParams(lp);
        }

        drawerButton.setOnClickListener(this::onDrawerButtonClick);
        // Posted so the touch area is expanded after the button's container has been laid out.
        findViewById(R.id.open_drawer_button_layout).post(this::updateDrawerButton);
    }

    private void onDrawerButtonClick(View v) {
        SnackbarManager.getInstance().dismiss();
        // A click on a button that is not visible only dismisses the snackbar.
        if (v.getVisibility() == View.VISIBLE) {
            navigationDrawerFragment.openDrawer();
        }
    }

    private void updateDrawerButton() {
        if (drawerButton != null) {
            ViewUtils.expandTouchArea(this, drawerButton);
        }
    }

    private void loadCollection() {
        // Values and errors go to the two handlers below; the subscription is stored so onStop can
        // cancel it.
        collectionSubscription = WallpapersRepository.getInstance().getFullListSubject().subscribe(this::onCollectionLoaded,
                MainActivity::onCollectionError);
    }

    private void onCollectionLoaded(WallpapersCollection loaded) {
        // A collection with data is kept only when none is held or it has more items. For example,
        // with 120 held, an emission of 80 changes nothing, while one of 150 replaces it and
        // refreshes the fragment.
        if (loaded.hasData()) {
            if (collection == null || loaded.size() > collection.size()) {
                collection = loaded;
                refreshData();
            }
        } else {
            // On a load without data, the error is logged and the repository's full list is reset.
            // Then a new subscription is stored, the network listener starts, and the fragment is
            // refreshed.
            Timber.e(loaded.getException(), loaded.getException().getMessage());
            WallpapersRepository.getInstance().resetFullList();
            loadCollection();
            // registerContentUpdates creates a listener only if none exists, so repeated failures
            // keep a single one.
            registerContentUpdates();
            refreshData();
        }
    }

    /**
     * Errors from the subject are only logged; the subscription stays in its field until onStop.
     */
    private static void onCollectionError(Throwable throwable) {
        Timber.e(throwable, throwable.getMessage());
    }

    /**
     * Only a content fragment that implements WallpaperCallback is updated. It gets the ids for
     * its own category when a collection exists; otherwise it is asked to refresh.
     */
    private void refreshData() {
        Timber.d("RefreshData Set");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof WallpaperCallback) {
            WallpaperCallback callback = (WallpaperCallback) fragment;
            if (collection != null) {
                callback.setSelectedIds(getIdsFor(callback.getWallpaper()));
            } else {
                callback.refresh();
            }
        }
    }

    private void registerContentUpdates() {
        // The null check keeps at most one listener registered.
        if (contentUpdateReceiver == null) {
            contentUpdateReceiver = new NetworkChangeReceiver();
            contentUpdateReceiver.startListening(this, this);
        }
    }

    private void unregisterContentUpdates() {
        if (contentUpdateReceiver != null) {
            contentUpdateReceiver.stopListening(this);
            contentUpdateReceiver = null;
        }
    }

    /**
     * Gives fragments the activity's share controller, which is attached only while the activity
     * is resumed.
     */
    public ShareController getAppIndexer() {
        return appIndexer;
    }
}
