package com.brivirel.wallpapers.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.brivirel.wallpapers.AdConfigActivity;
import com.brivirel.wallpapers.BrowseTest;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.data.ParallaxLayersData;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.fragment.NavigationDrawerFragment;
import com.brivirel.wallpapers.g.ParallaxWallpapersManager;
import com.brivirel.wallpapers.gl2.LayeredWallpaperRenderer;
import com.brivirel.wallpapers.job.HostWallpaperManager;
import com.brivirel.wallpapers.job.PendingJobs;
import com.brivirel.wallpapers.network.WallpapersRepository;
import com.brivirel.wallpapers.view.ParallaxLayerLayout;
import com.brivirel.wallpapers.view.ParallaxPreviewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import standin.StandInServer;

/**
 * Each live wallpaper creates its engine and draws from images it downloads. The engines run as
 * the system would attach them, not as previews, onto a surface backed by a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HostWallpaperManager.class, LiveWallpapersTest.AttachedEngine.class})
public class LiveWallpapersTest {

    private Context context;

    @Before
    public void setUp() {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        AttachedEngine.frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void dynamicWallpaperDrawsADownloadedImageOfItsCategoryAndChangesItOnRequest() throws Exception {
        // Cartoon (position 4) holds one wallpaper, a green one; without parallax it is not shifted.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_category_key), "4")
                .putBoolean("use_parallax", false)
                .apply();
        WallpaperService.Engine engine = Robolectric.setupService(DynamicWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();

        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 90, 160);
        engine.onSurfaceCreated(holder);
        PendingJobs.idleUntil(() -> AttachedEngine.frame.getPixel(45, 80) == 0xff2e7d32);

        // The random alarm asks for a change: a new pick, now from Sci-Fi (7), which holds a blue one.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_category_key), "7").apply();
        context.sendBroadcast(new Intent("com.brivirel.wallpapers.livewallpaper.CHANGE_WALL"));
        PendingJobs.idleUntil(() -> AttachedEngine.frame.getPixel(45, 80) == 0xff1565c0);
        engine.onDestroy();
    }

    // Native graphics can't decode files on Java 17 unless java.io is opened to it; no pixels are
    // checked here.
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void parallaxWallpaperRendersItsDownloadedLayers() throws Exception {
        // The gallery's Set button: the parallax wallpaper after the bundled one.
        List<ParallaxLayersData> gallery = new ArrayList<>();
        ParallaxWallpapersManager manager = new ParallaxWallpapersManager(WallpapersRepository.getInstance());
        manager.addListener((list, defaultOnly) -> {
            gallery.clear();
            gallery.addAll(list);
        });
        manager.bindContext(context);
        PendingJobs.idleUntil(() -> gallery.size() == 2);
        ParallaxWallpaperService.Companion.selectWallpaper(context, gallery.get(1));
        WallpaperService.Engine engine = Robolectric.setupService(ParallaxWallpaperService.class).onCreateEngine();
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(engine, "renderer");
        LayeredWallpaperRenderer layered = ReflectionHelpers.getField(renderer, "glRenderer");
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);

        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 90, 160);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 90, 160);
        // Layers reach the renderer once all three are downloaded; the next frame uploads them.
        PendingJobs.idleUntil(() -> {
            renderer.onDrawFrame(gl);
            return layered.onTexturesLoaded();
        });
        List<String> files = ReflectionHelpers.getField(layered, "layerPaths");
        assertEquals(3, files.size());
        renderer.onDrawFrame(gl);
        engine.onDestroy();
    }

    @Test
    public void galleryLetsTheUserSwipeOnFromASetThatFailedAndShowsItsErrorAlone() throws Exception {
        // the wallpapers server has lost a layer of its set, the gallery's second
        StandInServer.start().handle("wallpapers-api.example/images/parallax/layer2", request -> {
            request.respond(404, "text/plain", null);
            return true;
        });
        AdConfigActivity activity = openGallery();
        PendingJobs.idleUntil(() -> layerLayout(activity, 1) != null && layerLayout(activity, 1).getRenderer().isFailed());
        ViewPager pager = activity.findViewById(R.id.wallpapersPager);
        View error = activity.findViewById(R.id.errorPlaceholder);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);

        // the bundled set shows no error for its neighbour's failure, and holds swipes while it loads
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(shadowOf(pager).getOnTouchListener().onTouch(pager, down));
        // on the failed set the error shows, and the user can swipe on
        pager.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(shadowOf(pager).getOnTouchListener().onTouch(pager, down));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void galleryLoadsTheSetTheUserSwipesToAndLetsItBeSet() throws Exception {
        AdConfigActivity activity = openGallery();
        // the next set's layers are downloaded before the user swipes to it
        PendingJobs.idleUntil(() -> layerLayout(activity, 1) != null && ReflectionHelpers.<List<?>>getField(
                ReflectionHelpers.getField(layerLayout(activity, 1).getRenderer(), "layers"), "layerPaths").size() == 3);
        ((ViewPager) activity.findViewById(R.id.wallpapersPager)).setCurrentItem(1, false);
        PendingJobs.idleUntil(() -> layerLayout(activity, 1).getRenderer().isReady()
                && activity.findViewById(R.id.setWallpaperButton).isEnabled());
    }

    private static AdConfigActivity openGallery() {
        AdConfigActivity activity = Robolectric.buildActivity(AdConfigActivity.class).setup().get();
        NavigationDrawerFragment navigation = (NavigationDrawerFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigation.notifyItemSelected(BrowseTest.rowOf(activity.findViewById(R.id.drawer_list), WallpaperCategory.PARALLAX));
        return activity;
    }

    /** The layers of the gallery's page at position, or null before it is attached. */
    private static ParallaxLayerLayout layerLayout(AdConfigActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.wallpapersPager);
        View page = pager == null ? null : pager.findViewWithTag("pager_tag" + position);
        return page == null ? null : (ParallaxLayerLayout) ((ParallaxPreviewItem) page).findViewCached(R.id.parallaxLayout);
    }

    /**
     * The engine as the system attaches it: not a preview, drawing onto {@link #frame}.
     */
    @Implements(className = "android.service.wallpaper.WallpaperService$Engine")
    public static class AttachedEngine {

        static Bitmap frame;

        @Implementation
        protected boolean isPreview() {
            return false;
        }

        @Implementation
        protected SurfaceHolder getSurfaceHolder() {
            return new FrameHolder();
        }
    }

    private static final class FrameHolder implements SurfaceHolder {
        @Override public Canvas lockCanvas() { return new Canvas(AttachedEngine.frame); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, AttachedEngine.frame.getWidth(), AttachedEngine.frame.getHeight()); }
        @Override public Surface getSurface() { return null; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }
}
