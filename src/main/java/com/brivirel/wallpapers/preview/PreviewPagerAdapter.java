/*
 * Pages through a list of wallpaper ids. Each page is an inflated WallpaperPreviewLayout that
 * loads a preview image and then a full image, using addresses from the WallpaperSource. Each page
 * gets its own PreviewLoadListener, which reports load results back through this adapter to the
 * Callback set by the caller. setIndexer must be called before any page is instantiated, or before
 * setItems goes from empty to non-empty, because the indexer is used without a null check.
 * Destroyed pages have their drawables cleared recursively.
 */
package com.brivirel.wallpapers.preview;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.WallpaperSource;
import com.brivirel.wallpapers.indexing.ViewTimeTracker;
import com.brivirel.wallpapers.preview.PreviewLoadListener.Callback;
import com.brivirel.wallpapers.view.WallpaperPreviewLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for pager with wallpaper previews.
 */
public class PreviewPagerAdapter extends PagerAdapter
        implements PreviewLoadListener.Callback {

    private View.OnClickListener clickListener;
    private BitmapTransformation requestBuilder;
    private Callback callback;
    private ViewTimeTracker indexer;
    private WallpaperSource dataSource;

    /**
     * Package-private so that AdPreviewAdapter can read the wallpaper id for each position. It is
     * never null, because the constructor replaces null with an empty list.
     */
    List<Integer> items;

    public PreviewPagerAdapter(List<Integer> items, WallpaperSource dataSource,
            BitmapTransformation requestBuilder) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.dataSource = dataSource;
        this.requestBuilder = requestBuilder;
    }

    public void setIndexer(ViewTimeTracker indexer) {
        this.indexer = indexer;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The first page is reported only when the list goes from empty to non-empty. items must not
     * be null; the adapter keeps a copy, so a caller's later changes don't hide that step.
     */
    public void setItems(List<Integer> items) {
        if (this.items.isEmpty() && !items.isEmpty()) {
            indexer.showPage(items.get(0));
        }
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the source's getUrl value for the wallpaper at this position.
     */
    public String getTitleAt(int position) {
        return dataSource.getUrl(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WallpaperPreviewLayout layout =
                (WallpaperPreviewLayout) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.item_preview, container, false);
        // Stored on the layout and later read back by the load listener and the ad callbacks to
        // report this page.
        layout.setPosition(position);
        layout.setOnClickListener(clickListener);
        layout.getContentProgressBar().show();

        indexer.onWallpaperLoading(items.get(position));
        layout.setTag(position);
        container.addView(layout);
        // The getTitle value is used as the preview address and the getUrl value as the full image
        // address, with a 1500 ms full-image delay setting. DiskCacheStrategy.ALL keeps both the
        // original and the transformed image in Glide's disk cache.
        layout.getPreview().setPreviewUrl(dataSource.getTitle(items.get(position)))
                .setFullImageDelay(1500L)
                .setRequestOptions(requestBuilder)
                .setDiskCacheStrategy(DiskCacheStrategy.ALL)
                .setListener(new PreviewLoadListener(layout, this))
                .setImageUrl(dataSource.getUrl(items.get(position)));

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);

        recycleView(v);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages whose preview has no drawable yet are rebuilt on notifyDataSetChanged, while pages
        // that have already loaded are kept.
        if (object != null && object instanceof WallpaperPreviewLayout &&
                ((WallpaperPreviewLayout) object).getPreview().getDrawable() == null) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    /**
     * Only the source and the click listener are dropped; the callback and the indexer stay set.
     */
    public void release() {
        dataSource = null;
        clickListener = null;
    }

    @Override
    public void onPageLoaded(int position) {
        if (callback != null) {
            callback.onPageLoaded(position);
        }
    }

    @Override
    public void onPageFailed(int position) {
        if (callback != null) {
            callback.onPageFailed(position);
        }
    }

    private void recycleView(View view) {
        // Drops drawable references of the view tree so it can be collected
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            // Children are cleared before removeAllViews detaches them, because after that call
            // the loop would have nothing left to visit.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
