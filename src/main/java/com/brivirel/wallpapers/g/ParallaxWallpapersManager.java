/*
 * Keeps a list of parallax wallpapers that always starts with a built-in three-layer asset
 * wallpaper, refills it from a repository stream and pushes it to registered listeners. The
 * constructor subscribes to the repository's parallax stream, and bindContext asks the repository
 * to load. Each value or error notification that follows rebuilds the list and calls every
 * listener. addListener does not replay the current list, so a listener only hears about
 * notifications that arrive after it is added.
 */
package com.brivirel.wallpapers.g;

import android.content.Context;

import kotlin.collections.CollectionsKt;

import com.brivirel.wallpapers.data.ParallaxLayersData;
import com.brivirel.wallpapers.data.ParallaxWallpaperData;
import com.brivirel.wallpapers.data.ParallaxWallpaperDataKt;
import com.brivirel.wallpapers.data.ParallaxWallpapersCollection;
import com.brivirel.wallpapers.network.WallpapersRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Notification;
import rx.functions.Action1;

public final class ParallaxWallpapersManager {
    /**
     * Shared default entry with id "0" and three layer images read from the app's assets. This
     * same instance heads the list after every notification and is also returned by
     * getDefaultWallpaper and defaults.getDefault.
     */
    private static final ParallaxLayersData defaultWallpaper = new ParallaxLayersData("0", CollectionsKt.listOf(new String[]{"file:///android_asset/parallax/pw_13_layer1.jpg", "file:///android_asset/parallax/pw_13_layer2.png", "file:///android_asset/parallax/pw_13_layer3.png"}), true);

    /**
     * The defaults for parallax wallpaper manager.
     */
    @Deprecated
    public static final ParallaxDefaults defaults = new ParallaxDefaults();
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified. Each notify
     * loop walks a snapshot taken when the loop starts.
     */
    private final CopyOnWriteArrayList<OnWallpapersChangedListener> listeners;
    private final WallpapersRepository wallpaperManager;
    /**
     * Listeners receive this list object itself, not a copy, so its contents change when the next
     * notification clears and refills it.
     */
    private final List<ParallaxLayersData> wallpapers;

    private static final class ParallaxDefaults {
        private ParallaxDefaults() {
        }

        public final ParallaxLayersData getDefault() {
            return defaultWallpaper;
        }
    }

    public interface OnWallpapersChangedListener {
        /**
         * @param defaultOnly true when loading failed and only the default wallpaper is listed
         */
        void onWallpapersChanged(List<ParallaxLayersData> list, boolean defaultOnly);
    }

    public ParallaxWallpapersManager(WallpapersRepository wallpaperManager) {
        this.wallpaperManager = wallpaperManager;
        // Both collections are created before subscribing, so a notification delivered during
        // subscribe finds them ready.
        this.listeners = new CopyOnWriteArrayList<>();
        this.wallpapers = new ArrayList<>();
        this.wallpaperManager.observeParallax().subscribe(new Action1() {
            @Override
            public void call(Object value) {
                onResponse((Notification<ParallaxWallpapersCollection>) value);
            }

            private void onResponse(Notification<ParallaxWallpapersCollection> response) {
                // On a value, a collection holding two items turns the list into the default
                // followed by those two converted entries, three in all, and listeners are passed
                // false.
                if (response.hasValue()) {
                    wallpapers.clear();
                    wallpapers.add(defaults.getDefault());
                    ParallaxWallpapersCollection collection = (ParallaxWallpapersCollection) response.getValue();
                    List<ParallaxWallpaperData> imagesdata = collection.getImagesdata();
                    for (ParallaxWallpaperData data : imagesdata) {
                        wallpapers.add(ParallaxWallpaperDataKt.toParallaxLayersData(data));
                    }
                    for (OnWallpapersChangedListener listener : listeners) {
                        listener.onWallpapersChanged(wallpapers, false);
                    }
                } else if (response.isOnError()) {
                    wallpapers.clear();
                    wallpapers.add(defaults.getDefault());
                    for (OnWallpapersChangedListener listener : listeners) {
                        listener.onWallpapersChanged(wallpapers, true);
                    }
                }
            }
        });
    }

    public final void addListener(OnWallpapersChangedListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(OnWallpapersChangedListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Only starts the load; results arrive later through the subscription made in the constructor.
     */
    public final void bindContext(Context context) {
        this.wallpaperManager.loadParallaxWallpapers(context);
    }

    public static final ParallaxLayersData getDefaultWallpaper() {
        return defaultWallpaper;
    }
}
