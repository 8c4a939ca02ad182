/*
 * OpenGL live wallpaper that draws a stack of image layers and shifts them with device
 * orientation. Companion.selectWallpaper stores the chosen layer data and opens the system picker
 * when this wallpaper is not yet active. Each engine downloads the stored layers one after another
 * to local files and hands the paths to ParallaxRenderer, which forwards them to
 * LayeredWallpaperRenderer. It renders only on demand, when the shared OrientationSensor reports a
 * new translation, and the static needsRefresh flag tells a visible engine to reload after the
 * data changed.
 */
package com.brivirel.wallpapers.livewallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.SurfaceHolder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import com.brivirel.wallpapers.data.ParallaxLayersData;
import com.brivirel.wallpapers.gl.GLWallpaperService;
import com.brivirel.wallpapers.glide.GlideApp;
import com.brivirel.wallpapers.sensor.OrientationSensor;
import com.brivirel.wallpapers.sensor.ScreenFitTransformation;
import com.brivirel.wallpapers.sensor.WallpaperUtils;
import com.brivirel.wallpapers.gl2.LayeredWallpaperRenderer;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL live wallpaper that draws downloaded image layers, shifted by translations from
 * OrientationSensor.
 */
public final class ParallaxWallpaperService extends GLWallpaperService {
    /**
     * Shared by all engines; it starts true so the first engine to become visible loads layers,
     * and selectWallpaper sets it only when the new data differs from the saved data.
     */
    private static boolean needsRefresh = true;

    /**
     * The OrientationSensor is resolved by UpdaterInitializer on the first getUpdater call and
     * reused after that.
     */
    private final Lazy updater$delegate = LazyKt.lazy(new UpdaterInitializer(this, "", (org.b.b.f.b_2) null, org.b.b.c.b_2.a()));
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final boolean selectWallpaper(Context context, ParallaxLayersData data) {
            // areEqual is null-safe, so when no data is saved any new data marks a refresh.
            ParallaxWallpaperService.setNeedsRefresh(!Intrinsics.areEqual(data, WallpaperUtils.getParallaxWallpaperData(context)));
            WallpaperUtils.saveParallaxWallpaperData(context, data);
            // When this is not the active wallpaper, the system is asked to switch to this service
            // and false is returned; true means a running engine reloads on its next visibility.
            if (!WallpaperUtils.isParallaxWallpaperSet(context)) {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, ParallaxWallpaperService.class));
                // Started only when some activity resolves the intent, avoiding
                // ActivityNotFoundException.
                if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                    ContextCompat.startActivity(context, intent, null);
                }
                return false;
            }
            return true;
        }
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new ParallaxEngine(this);
    }

    private final OrientationSensor getUpdater() {
        Lazy lazyUpdater = updater$delegate;
        return (OrientationSensor) lazyUpdater.getValue();
    }

    public final class ParallaxEngine extends GLWallpaperService.GLEngine implements OrientationSensor.OrientationListener {
        private final ParallaxRenderer renderer;

        public ParallaxEngine(Context context) {
            super();
            this.renderer = new ParallaxRenderer(context);
            setEGLContextFactory((GLSurfaceView.EGLContextFactory) new EglContextFactory());
            // 8 bits each for red, green, blue and alpha, with no depth or stencil buffer.
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            setRenderer((GLSurfaceView.Renderer) renderer);
            // 0 is RENDERMODE_WHEN_DIRTY: frames are drawn only after requestRender, which
            // onChanged calls.
            setRenderMode(0);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Every surface change, such as a rotation, starts a full reload from the saved data.
            ParallaxLayersData data = WallpaperUtils.getParallaxWallpaperData(ParallaxWallpaperService.this);
            List<String> loaded = new ArrayList<>();
            loadLayers(loaded, data.getLayers());
        }

        // Downloads the layers one by one, then hands the local files to the renderer
        private final void loadLayers(List<String> loaded, List<String> target) {
            // loaded.size() is the index of the next layer, so three layers load 0, 1 and 2 in
            // turn and then go to the renderer; an empty layer list reaches the renderer at once.
            if (loaded.size() != target.size()) {
                GlideApp.with(ParallaxWallpaperService.this)
                        .asFile()
                        .transform(new ScreenFitTransformation(ParallaxWallpaperService.this))
                        .load(target.get(loaded.size()))
                        .override(2000)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(new SimpleTarget<File>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // A failed layer ends the chain, so setLayers is not called and
                                // the renderer keeps its previous layers for this round.
                                super.onLoadFailed(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                List<String> list = loaded;
                                String absolutePath = resource.getAbsolutePath();
                                list.add(absolutePath);
                                ParallaxEngine.this.loadLayers(loaded, target);
                            }
                        });
            } else {
                this.renderer.setLayers(loaded);
            }
        }

        @Override
        public void onDestroy() {
            this.renderer.release();
            super.onDestroy();
        }

        @Override
        public void onChanged(Pair<Float, Float> translation) {
            this.renderer.setTranslation(new Pair<>(translation.getFirst(), translation.getSecond()));
            requestRender();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // While visible the engine listens for orientation and reloads if the saved data
            // changed; when hidden it stops listening.
            if (visible) {
                if (ParallaxWallpaperService.isNeedsRefresh()) {
                    // Cleared before loading, so another engine that becomes visible does not
                    // reload the same data.
                    ParallaxWallpaperService.setNeedsRefresh(false);
                    loadLayers(new ArrayList<String>(), WallpaperUtils.getParallaxWallpaperData(ParallaxWallpaperService.this).getLayers());
                }
                ParallaxWallpaperService.this.getUpdater().addListener(ParallaxEngine.this);
                return;
            }
            ParallaxWallpaperService.this.getUpdater().removeListener(ParallaxEngine.this);
        }

        private final class EglContextFactory implements GLSurfaceView.EGLContextFactory {
            private final int contextClientVersion = EGL14.EGL_CONTEXT_CLIENT_VERSION;

            @Override
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
                // The attribute list asks for an OpenGL ES 2 context and ends with EGL_NONE.
                return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{
                        this.contextClientVersion,
                        2,
                        EGL10.EGL_NONE});
            }

            @Override
            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
                egl.eglDestroyContext(display, context);
            }
        }
    }

    public final class ParallaxRenderer implements GLSurfaceView.Renderer {
        private final LayeredWallpaperRenderer glRenderer;
        private final int maxOffsetX;
        private final int maxOffsetY;

        public ParallaxRenderer(Context context) {
            Resources resources = ParallaxWallpaperService.this.getResources();
            // Unit 1 is dp, so the maximum shift is 50 dp by 25 dp converted to pixels, for
            // example 150 by 75 at density 3.
            this.maxOffsetX = (int) TypedValue.applyDimension(1, 50.0f, resources.getDisplayMetrics());
            Resources resources2 = ParallaxWallpaperService.this.getResources();
            this.maxOffsetY = (int) TypedValue.applyDimension(1, 25.0f, resources2.getDisplayMetrics());
            this.glRenderer = new LayeredWallpaperRenderer(context, this.maxOffsetX, this.maxOffsetY);
        }

        public final void setLayers(List<String> layers) {
            this.glRenderer.setLayers(layers);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            this.glRenderer.draw();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
            this.glRenderer.setSurfaceSize(width, height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            this.glRenderer.onSurfaceCreated();
        }

        public final void setTranslation(Pair<Float, Float> translation) {
            this.glRenderer.setTranslation(translation);
        }

        public final void release() {
            // Called from the engine's onDestroy, before the GL engine tears itself down.
            this.glRenderer.invalidate();
        }
    }

    private static void setNeedsRefresh(boolean z) {
        needsRefresh = z;
    }

    private static boolean isNeedsRefresh() {
        return needsRefresh;
    }
}
