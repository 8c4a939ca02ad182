/*
 * Preview item that inflates a layout holding a ParallaxLayerLayout and a progress bar, and turns
 * renderer events into progress-bar changes plus LoadListener calls carrying the current data.
 * bind stores the data and hands its layers to the renderer, while setData only stores it. Views
 * are looked up through findViewCached, which keeps each found view in a lazily created map.
 */
package com.brivirel.wallpapers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.Resources2;
import com.brivirel.wallpapers.data.ParallaxLayersData;
import com.brivirel.wallpapers.gl2.GLParallaxRenderer;

import java.util.HashMap;

public final class ParallaxPreviewItem extends FrameLayout {

    private ParallaxLayersData data;

    private LoadListener loadListener;

    private HashMap viewCache;

    public ParallaxPreviewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before the findViewCached call below, otherwise the lookup returns
        // null.
        inflate(context, R.layout.part_parallax_content, this);

        ((ParallaxLayerLayout)this.findViewCached(Resources2.Id.parallaxLayout)).getRenderer().setListener(new RenderCallback());
    }

    public final LoadListener getLoadListener() {
        return this.loadListener;
    }

    public final void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public final ParallaxLayersData getData() {
        return this.data;
    }

    public final void setData(ParallaxLayersData data) {
        // Stores the data without loading layers; renderer events reported afterwards carry it.
        this.data = data;
    }

    public final void bind(ParallaxLayersData data) {
        // Data is stored before the layers are set, so any renderer event raised from here on
        // reports this data.
        this.data = data;
        ((ParallaxLayerLayout)this.findViewCached(Resources2.Id.parallaxLayout)).setLayers(data.getLayers());
    }

    public ParallaxPreviewItem(Context context) {
        this(context, null, 0);
    }

    public ParallaxPreviewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public View findViewCached(int idRes) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(idRes);
        // A stored null reads as absent, so an id that is not found is looked up again on every
        // call; found views are reused for the item's life.
        if (view == null) {
            view = this.findViewById(idRes);
            this.viewCache.put(idRes, view);
        }

        return view;
    }

    /**
     * Receives load events with the data current when the renderer reports, which can differ from
     * the data passed to the bind that started the load.
     */
    public interface LoadListener {

        void onLoadStarted(ParallaxLayersData data);

        void onLoaded(ParallaxLayersData data);

        void onLoadFailed(ParallaxLayersData data);

    }

    /**
     * Each renderer event is reported under the same name, after touching the progress bar;
     * nothing is reported while data or the listener is null.
     */
    private final class RenderCallback implements GLParallaxRenderer.Listener {
        @Override
        public void onLoadStarted() {
            ((ContentLoadingProgressBar)ParallaxPreviewItem.this.findViewCached(Resources2.Id.progressBar)).show();
            ParallaxLayersData data = ParallaxPreviewItem.this.getData();
            if (data != null) {
                ParallaxPreviewItem.LoadListener loadListener = ParallaxPreviewItem.this.getLoadListener();
                if (loadListener != null) {
                    loadListener.onLoadStarted(data);
                }
            }

        }

        @Override
        public void onLoaded() {
            ((ContentLoadingProgressBar)ParallaxPreviewItem.this.findViewCached(Resources2.Id.progressBar)).hide();
            ParallaxLayersData data = ParallaxPreviewItem.this.getData();
            if (data != null) {
                ParallaxPreviewItem.LoadListener loadListener = ParallaxPreviewItem.this.getLoadListener();
                if (loadListener != null) {
                    loadListener.onLoaded(data);
                }
            }

        }

        @Override
        public void onLoadFailed() {
            ((ContentLoadingProgressBar)ParallaxPreviewItem.this.findViewCached(Resources2.Id.progressBar)).hide();
            ParallaxLayersData data = ParallaxPreviewItem.this.getData();
            if (data != null) {
                ParallaxPreviewItem.LoadListener loadListener = ParallaxPreviewItem.this.getLoadListener();
                if (loadListener != null) {
                    loadListener.onLoadFailed(data);
                }
            }

        }
    }
}
