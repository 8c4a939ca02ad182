/*
 * Canvas-based live wallpaper whose engine shows one image picked at random from the remote
 * wallpaper list and replaces it on request. The engine subscribes to the repository's full-list
 * stream and picks a URL in onCollectionLoaded while pickPending is set. It loads that URL through
 * Glide into a BitmapTarget, which calls back onBitmapLoaded, and posts drawing to a Handler that
 * shifts the bitmap by the launcher offset. Change broadcasts and a restored network connection
 * set pickPending and request a fresh list. A missing list or a failed load starts a network
 * listener that retries, and the static lastWallpaperUrl carries a preview's URL into the next
 * engine.
 */
package com.brivirel.wallpapers.livewallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.support.v7.preference.PreferenceManager;
import android.view.SurfaceHolder;

import kotlin.Lazy;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.data.WallpapersCollection;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.glide.GlideApp;
import com.brivirel.wallpapers.network.WallpapersRepository;
import com.brivirel.wallpapers.prefs.AppPrefs;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.brivirel.wallpapers.receiver.NetworkChangeReceiver;
import com.brivirel.wallpapers.receiver.RandomWallpaperAlarmReceiver;
import com.brivirel.wallpapers.sensor.FlurryEvents;
import com.brivirel.wallpapers.sensor.WallpaperUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import rx.Subscription;
import timber.log.Timber;

public class DynamicWallpaperService extends WallpaperService {

    /**
     * Written by a preview engine after each load, then read once and cleared by the next engine
     * whose surface is created without a bitmap; while it is non-null, onCollectionLoaded makes no
     * pick.
     */
    private static String lastWallpaperUrl;

    @Override
    public Engine onCreateEngine() {
        return new DynamicWallpaperEngine();
    }

    static String getLastWallpaperUrl() {
        return lastWallpaperUrl;
    }

    private class DynamicWallpaperEngine extends Engine implements WallpaperListener, NetworkChangeReceiver.NetworkListener {

        /**
         * Null until the first load or default decode; both draw tasks skip drawing while it is
         * null.
         */
        private Bitmap bitmap;
        private Paint paint;
        private boolean parallaxEnabled;
        /**
         * Launcher horizontal offset from onOffsetsChanged, between 0 and 1; without parallax it
         * stays 0, so the bitmap is drawn from its left edge.
         */
        private float offsetFraction;
        /**
         * Recorded by drawFrame and reused by drawWithOffset.
         */
        private int bitmapWidth;
        private int surfaceWidth;

        private Subscription subscription;
        private BitmapTarget bitmapTarget;
        private NetworkChangeReceiver alarmReceiver;
        private ChangeWallReceiver changeWallReceiver;
        private String currentUrl;
        /**
         * Set while the engine waits for a list to pick its next wallpaper from: at start, on a
         * change request and on reconnecting.
         */
        private boolean pickPending = true;

        /**
         * Only this many leading items of POPULAR and RECENT are eligible for a pick.
         */
        private final int maxPopularItems = 75;

        private Random random = new Random();
        private Lazy<PremiumPrefs> premiumProvider = DependencyProvider.inject(PremiumPrefs.class);

        /**
         * Bound to the looper of the thread that builds the engine, so both draw tasks run there
         * one after another.
         */
        private final Handler handler = new Handler();
        private final Runnable drawTask = new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    drawFrame();
                }
            }
        };

        private final Runnable offsetDrawTask = new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    drawWithOffset();
                }
            }
        };

        public DynamicWallpaperEngine() {
            Timber.d("Engine constructor");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DynamicWallpaperService.this);
            // Parallax is on when the preference was never set; it is read once per engine, so a
            // change applies to the next engine.
            parallaxEnabled = prefs.getBoolean("use_parallax", true);
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Timber.d("onCreate");
            createChangeWallReceiver();
            FlurryEvents.logLiveWallpaper(isPreview());
            // pickPending starts true, so the first list with data triggers a pick unless a
            // preview URL is waiting.
            subscribeWallpapers();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Timber.d("onVisibilityChanged " + visible);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            Timber.d("onSurfaceCreated");
            // A surface recreated while a bitmap is held only needs a redraw.
            if (bitmap != null) {
                handler.post(drawTask);
            } else {
                String lastUrl = DynamicWallpaperService.getLastWallpaperUrl();
                // With no URL from a preview, the bundled default shows at once and the requested
                // list makes the pick when it arrives.
                if (lastUrl == null) {
                    loadDefaultBitmap();
                    requestWallpapers();
                } else {
                    currentUrl = DynamicWallpaperService.getLastWallpaperUrl();
                    DynamicWallpaperService.lastWallpaperUrl = null;
                    // Cleared so the list arriving through the subscription does not replace the
                    // carried-over wallpaper.
                    pickPending = false;
                    loadWallpaper(currentUrl, parallaxEnabled);
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Timber.d("onSurfaceChanged " + width + " " + height + " f " + format);
            // The draw tasks read this width to compute the parallax shift.
            surfaceWidth = width;
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            Timber.d("onOffsetsChanged " + xOffset);
            if (parallaxEnabled) {
                // Only the horizontal offset is used; without parallax no redraw is posted for
                // offset changes.
                offsetFraction = xOffset;
                handler.post(offsetDrawTask);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            Timber.d("onSurfaceDestroyed");
        }

        @Override
        public void onDestroy() {
            Timber.d("onDestroy");
            // Pending draws are dropped first so none runs after teardown, and destroying the
            // target drops any late Glide result.
            handler.removeCallbacks(drawTask);
            handler.removeCallbacks(offsetDrawTask);
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
            if (bitmapTarget != null) {
                bitmapTarget.onDestroy();
                bitmapTarget = null;
            }
            unregisterAlarmReceiver();
            unregisterChangeWallReceiver();
            // Only a non-preview engine touches the random setting: when random mode is already
            // disabled its alarm is cancelled, otherwise only setRandomDisabled(true) is called.
            if (!isPreview()) {
                if (WallpaperUtils.isRandomDisabled(getApplicationContext())) {
                    RandomWallpaperAlarmReceiver.cancelRandomAlarm(getApplicationContext());
                } else {
                    WallpaperUtils.setRandomDisabled(getApplicationContext(), true);
                }
            }
            super.onDestroy();
        }

        @Override
        public void onBitmapLoaded(Bitmap bmp) {
            Timber.d("onBitmapChanged");
            // Only a preview records its URL, so the wallpaper chosen in preview is reused when
            // the real engine's surface appears.
            if (isPreview()) {
                lastWallpaperUrl = currentUrl;
            }
            bitmap = bmp;
            handler.post(drawTask);
        }

        @Override
        public void onFailure() {
            // A failed load waits for connectivity; onNetworkAvailable then asks for a new list
            // and a new pick.
            registerAlarmReceiver();
        }

        @Override
        public void onChangeRequested() {
            pickPending = true;
            requestWallpapers();
        }

        @Override
        public void onNetworkAvailable() {
            // The network listener is stopped before the retry, so a further failure registers a
            // fresh one.
            unregisterAlarmReceiver();
            pickPending = true;
            requestWallpapers();
        }

        private void loadDefaultBitmap() {
            // Shown while the first list loads; in preview it is center-cropped to the preview
            // size using Glide's bitmap pool.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_app_transparent);
            if (isPreview()) {
                int width = WallpaperUtils.getTargetWidth(DynamicWallpaperService.this, false);
                int height = WallpaperUtils.getDesiredHeight(DynamicWallpaperService.this);
                bitmap = TransformationUtils.centerCrop(Glide.get(DynamicWallpaperService.this).getBitmapPool(), bitmap, width, height);
            }
            handler.post(drawTask);
        }

        private void subscribeWallpapers() {
            // Each list the repository delivers goes to onCollectionLoaded, which decides whether
            // to act; stream errors are only logged.
            subscription = WallpapersRepository.getInstance().getFullListSubject()
                    .subscribe(collection -> onCollectionLoaded(collection), throwable -> logError(throwable));
        }

        /**
         * Picks from a list while a pick is pending; without data the exception is logged and a
         * retry waits for the network.
         */
        private void onCollectionLoaded(WallpapersCollection collection) {
            if (collection.hasData()) {
                if (pickPending && DynamicWallpaperService.getLastWallpaperUrl() == null) {
                    currentUrl = pickWallpaperUrl(collection);
                    Timber.d("Wall url: " + currentUrl);
                    loadWallpaper(currentUrl, parallaxEnabled);
                    // Cleared after a pick so list updates nobody asked for don't replace the
                    // wallpaper.
                    pickPending = false;
                }
            } else if (pickPending) {
                Timber.e(collection.getException().getMessage(), collection.getException());
                registerAlarmReceiver();
            }
        }

        private void logError(Throwable throwable) {
            Timber.e(throwable.getMessage(), throwable);
        }

        private void requestWallpapers() {
            Timber.d("Send request");
            // Only triggers a reload; the result arrives through the subscription made in
            // subscribeWallpapers.
            WallpapersRepository.getInstance().loadFullList(getApplicationContext());
        }

        /**
         * Same drawing as drawFrame for offset-only changes, reusing the bitmapWidth recorded by
         * the last drawFrame.
         */
        private void drawWithOffset() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.BLACK);
                    // With surfaceWidth 1080, bitmapWidth 1920 and offsetFraction 0.5, the shift
                    // is (1080 - 1920) * 0.5 = -420, which shows the bitmap's middle; offset 0
                    // shows its left edge and 1 its right edge.
                    float translate = (surfaceWidth - bitmapWidth) * offsetFraction;
                    canvas.translate(translate, 0);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                }
            } finally {
                // Only a canvas that was actually locked is unlocked; a null canvas means the
                // surface was unavailable, and the frame is skipped.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        private void drawFrame() {
            Timber.d("draw");
            // Recorded here so later offset-only redraws use the current bitmap's width.
            bitmapWidth = bitmap.getWidth();
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Black fills whatever the shifted bitmap does not cover.
                    canvas.drawColor(Color.BLACK);
                    float translate = (surfaceWidth - bitmapWidth) * offsetFraction;
                    canvas.translate(translate, 0);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        private String pickWallpaperUrl(WallpapersCollection collection) {
            String currentCategory = AppPrefs.getCategory(DynamicWallpaperService.this);
            // The stored category is an index held as a string; a non-numeric value makes parseInt
            // throw NumberFormatException.
            WallpaperCategory category = WallpaperCategory.fromIndex(Integer.parseInt(currentCategory));
            List<Integer> imgs = collection.getCategoryItems(category.responseName);
            if (imgs != null && !imgs.isEmpty()) {
                int itemCount;
                switch (category) {
                    case POPULAR:
                    case RECENT:
                        // For example, 200 popular items give 75 candidates and 40 give 40.
                        itemCount = Math.min(maxPopularItems, imgs.size());
                        break;
                    default:
                        itemCount = imgs.size();
                        break;
                }
                // Each of the first itemCount items is checked once, in random order. A premium
                // user takes the first pick; others the first free item.
                List<Integer> shuffled = new ArrayList<>(imgs.subList(0, itemCount));
                Collections.shuffle(shuffled, random);
                for (int item : shuffled) {
                    if (collection.isFree(item) || premiumProvider.getValue().getIsPremium().get()) {
                        return collection.getFullImgUrl(item);
                    }
                }
                // null when no item qualifies, or when the category has no items.
                return null;
            }
            return null;
        }

        private void loadWallpaper(String url, boolean parallax) {
            // Width is capped at height and then, with parallax, raised to height, so a parallax
            // load is square. A target width of 2160 and height of 1920 give 1920 by 1920, and
            // 1080 gives 1920 by 1920 with parallax or 1080 by 1920 without. A preview always uses
            // the non-parallax width.
            int width = WallpaperUtils.getTargetWidth(DynamicWallpaperService.this, parallax);
            int height = WallpaperUtils.getDesiredHeight(DynamicWallpaperService.this);
            if (width > height) {
                width = height;
            }
            if (parallax) {
                if (width < height) {
                    width = height;
                }
            }
            if (isPreview()) {
                width = WallpaperUtils.getTargetWidth(DynamicWallpaperService.this, false);
            }
            // Clears the previous target so a late older result is dropped, then replaces the field.
            if (bitmapTarget != null) {
                bitmapTarget.onDestroy();
            }
            bitmapTarget = new BitmapTarget(this, width, height);
            // DiskCacheStrategy.ALL caches both the source and the transformed result; the bitmap
            // reaches bitmapTarget at the size set above.
            GlideApp.with(DynamicWallpaperService.this).asBitmap()
                    .load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bitmapTarget);
        }

        private void registerAlarmReceiver() {
            // An existing listener is stopped first, so at most one is active.
            unregisterAlarmReceiver();
            alarmReceiver = new NetworkChangeReceiver();
            alarmReceiver.startListening(DynamicWallpaperService.this, this);
        }

        private void unregisterAlarmReceiver() {
            if (alarmReceiver != null) {
                alarmReceiver.stopListening(DynamicWallpaperService.this);
                alarmReceiver = null;
            }
        }

        private void createChangeWallReceiver() {
            changeWallReceiver = new ChangeWallReceiver(DynamicWallpaperService.this, this);
        }

        private void unregisterChangeWallReceiver() {
            if (changeWallReceiver != null) {
                changeWallReceiver.unregister(DynamicWallpaperService.this);
                changeWallReceiver = null;
            }
        }
    }
}
