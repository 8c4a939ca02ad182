/*
 * FrameLayout holding a full-size, non-opaque TextureView whose surface lifecycle drives a
 * GLParallaxRenderer. The renderer is built with a maximum layer shift of 50 dp horizontally and
 * 25 dp vertically. When the surface appears it gets initGl and then its size, later size changes
 * are passed on, and on destruction it gets release. setLayers forwards layer lists straight to
 * the renderer.
 */
package com.brivirel.wallpapers.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.brivirel.wallpapers.gl2.GLParallaxRenderer;

import java.util.List;

public final class ParallaxLayerLayout extends FrameLayout {

    private final TextureView textureView;

    private final GLParallaxRenderer renderer;

    public ParallaxLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textureView = new TextureView(context);
        textureView.setLayoutParams(new LayoutParams(-1, -1));
        textureView.setSurfaceTextureListener(new SurfaceCallback());
        // Non-opaque so areas the renderer leaves transparent show what lies behind.
        textureView.setOpaque(false);

        // Converted to pixels and truncated; e.g. at density 3.0 this is 150 px, and 75 px for the
        // vertical value.
        int layersMaxTranslationX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50f,
                getResources().getDisplayMetrics());

        int layersMaxTranslationY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                25f,
                getResources().getDisplayMetrics());

        renderer = new GLParallaxRenderer(context, layersMaxTranslationX, layersMaxTranslationY);

        addView(textureView);
    }

    public final GLParallaxRenderer getRenderer() {
        return renderer;
    }

    public final void setLayers(List<String> layers) {
        renderer.setLayers(layers);
    }

    public ParallaxLayerLayout(Context context) {
        this(context, null, 0);
    }

    public ParallaxLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final class SurfaceCallback implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            getRenderer().onSizeChanged(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            getRenderer().release(surface);
            // Returning false leaves releasing the SurfaceTexture to the caller rather than to
            // TextureView.
            return false;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // initGl runs before onSizeChanged, so the renderer has its surface before its first
            // size.
            getRenderer().initGl(surface);
            getRenderer().onSizeChanged(width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
