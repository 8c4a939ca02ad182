package com.brivirel.wallpapers.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper drawn with OpenGL ES. Each GLEngine renders into its wallpaper surface the way
 * GLSurfaceView renders into a view: on a GL thread of its own, through a GLSurfaceView.Renderer.
 */
public abstract class GLWallpaperService extends WallpaperService {

    /**
     * Engine with a GL thread. The EGL context factory and config chooser have to be set before
     * setRenderer, and the render mode after it.
     */
    public class GLEngine extends Engine {

        private final WallpaperSurfaceView surfaceView;

        public GLEngine() {
            surfaceView = new WallpaperSurfaceView(GLWallpaperService.this);
        }

        public void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory) {
            surfaceView.setEGLContextFactory(factory);
        }

        public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                                        int depthSize, int stencilSize) {
            surfaceView.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
        }

        /**
         * Starts the GL thread; it draws once the wallpaper surface exists.
         */
        public void setRenderer(GLSurfaceView.Renderer renderer) {
            surfaceView.setRenderer(renderer);
        }

        /**
         * GLSurfaceView.RENDERMODE_WHEN_DIRTY (0) draws only on requestRender.
         */
        public void setRenderMode(int renderMode) {
            surfaceView.setRenderMode(renderMode);
        }

        public void requestRender() {
            surfaceView.requestRender();
        }

        /**
         * Stops the GL thread, which releases its EGL context.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            surfaceView.stopRendering();
        }

        /**
         * A GLSurfaceView that is never attached to a window: its holder is the engine's, so the
         * GL thread follows the wallpaper surface's creation, size changes and destruction.
         */
        private final class WallpaperSurfaceView extends GLSurfaceView {

            WallpaperSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void stopRendering() {
                onDetachedFromWindow();
            }
        }
    }
}
