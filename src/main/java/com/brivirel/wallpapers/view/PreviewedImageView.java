/*
 * Shows a low-resolution preview in the image view and later replaces it with the full image,
 * loaded at screen size. setImageUrl first asks Glide for the full image from cache only; on a
 * miss it loads the preview and registers this view as a global-layout listener. Each layout pass
 * checks visibility, and once the view is at least 90% visible and the preview has arrived,
 * loadFullImage is posted after fullImageDelay. The flags previewReady, fullImageDeferred and
 * fullImageScheduled plus delayHandler coordinate these steps, and cancelWaitingFullImage resets
 * the delay and listener whenever the sequence restarts or finishes.
 */
package com.brivirel.wallpapers.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brivirel.wallpapers.sensor.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.brivirel.wallpapers.glide.GlideApp;

import timber.log.Timber;

/**
 * ImageView that display preview first and then loads full image.
 * Full image load will occur only if image is sufficiently visible.
 */
public class PreviewedImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    private String imageUrl;
    private String previewUrl;
    /**
     * Wait between the view becoming sufficiently visible and the full-image request; the 2000
     * default means two seconds of steady visibility.
     */
    private long fullImageDelay = 2000; // milliseconds
    /**
     * fullImageScheduled stops a second post while one is pending; previewReady gates scheduling;
     * fullImageDeferred records a visibility hit that came before the preview finished, so the
     * preview callback can schedule it.
     */
    private boolean fullImageScheduled, previewReady, fullImageDeferred;
    /**
     * Width and height used as the fixed request size of the full-image target.
     */
    private Pair<Integer, Integer> screenSize;
    private PreviewCallback listener;
    private BitmapTransformation requestOptions;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
    /**
     * Stays null until the first cache miss, so scheduleFullImageLoad and cancelScheduledLoad do
     * nothing before that.
     */
    private Handler delayHandler;
    /**
     * Non-null only while a full-image request is in flight; it is cleared on success or failure.
     */
    private SimpleTarget<Drawable> fullImageTarget;
    /**
     * Reused for every layout pass so its Rect is not reallocated.
     */
    private VisibilityChecker visibilityChecker = new VisibilityChecker();

    public PreviewedImageView(Context context) {
        super(context);
        screenSize = ScreenUtils.getScreenSize(getContext());
    }

    public PreviewedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenSize = ScreenUtils.getScreenSize(getContext());
    }

    public PreviewedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenSize = ScreenUtils.getScreenSize(getContext());
    }

    public PreviewedImageView setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
        return this;
    }

    public PreviewedImageView setFullImageDelay(long fullImageDelay) {
        this.fullImageDelay = fullImageDelay;
        return this;
    }

    public PreviewedImageView setRequestOptions(BitmapTransformation requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    public PreviewedImageView setListener(PreviewCallback listener) {
        this.listener = listener;
        return this;
    }

    public PreviewedImageView setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending delayed load and the layout listener so neither runs against a
        // detached view.
        cancelWaitingFullImage();
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unused")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;

        // With a preview URL the cache-first path runs; without one the full image is requested at
        // once, with no delay or visibility threshold beyond isShown.
        if (!TextUtils.isEmpty(previewUrl)) {
            loadFullImageFromCache();
        } else {
            loadFullImage();
        }
    }

    public void cancelLoads() {
        RequestManager requestManager = Glide.with(getContext());
        // Clearing the view only cancels requests targeting it; the full image goes to a separate
        // SimpleTarget, so that one is cleared too.
        requestManager.clear(this);

        if (fullImageTarget != null) {
            requestManager.clear(fullImageTarget);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change cancels in-flight work and restarts the whole cache, preview and
        // full-image sequence for the current URL.
        cancelLoads();

        if (imageUrl != null) {
            setImageUrl(imageUrl);
        }
    }

    private void loadFullImageFromCache() {
        Timber.d("loadFullImage from cache");

        // onlyRetrieveFromCache makes this request fail instead of hitting the network, so a miss
        // falls through to the preview path.
        GlideApp.with(getContext())
                .load(imageUrl)
                .transform(requestOptions)
                .onlyRetrieveFromCache(true)
                .diskCacheStrategy(diskCacheStrategy)
                .placeholder(getDrawable())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Timber.d("FullImage from cache. Failed. Register observer");
                        // Posting runs loadPreview after this callback returns, so the new request
                        // into this view starts outside the failing request.
                        new Handler().post(() -> retryPreview());

                        // start loading after layout
                        cancelWaitingFullImage();
                        // Reset so a layout pass before the new preview arrives defers the full
                        // image instead of scheduling it.
                        previewReady = false;
                        delayHandler = new Handler();
                        // From here onGlobalLayout drives scheduling until cancelWaitingFullImage
                        // removes the listener.
                        getViewTreeObserver().addOnGlobalLayoutListener(PreviewedImageView.this);
                        return true;
                    }

                    private void retryPreview() {
                        if (isShown()) {
                            loadPreview();
                        }
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        Timber.d("FullImage from cache. Loaded");
                        // A cache hit makes the delayed network load unnecessary.
                        cancelWaitingFullImage();

                        if (!listener.shouldSkipCachedFullImage()) {
                            ((ImageViewTarget<Drawable>) target).setDrawable(resource);
                            return true;
                        }

                        // Returning false lets Glide hand the resource to the target through its
                        // normal path.
                        return false;
                    }
                })
                .into(this);
    }

    private void loadPreview() {
        Timber.d("loadPreview");

        GlideApp.with(getContext())
                .load(previewUrl)
                .transform(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(diskCacheStrategy)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Timber.d("preview. Failed.");
                        // model is the preview URL loaded above, passed as a string.
                        listener.onPreviewFailed(e, model.toString());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        Timber.d("preview. Ready.");
                        previewReady = true;

                        // Visibility was already reached while the preview was loading, so
                        // scheduling happens now that the preview is in place.
                        if (fullImageDeferred) {
                            fullImageDeferred = false;
                            scheduleFullImageLoad();
                        }

                        // Returning true means the drawable was set here and Glide's own target
                        // handling, including the cross-fade transition, is skipped.
                        if (!listener.shouldSkipPreview()) {
                            ((ImageViewTarget<Drawable>) target).setDrawable(resource);
                            return true;
                        }

                        return false;
                    }
                })
                .into(this);
    }

    private void loadFullImage() {
        Timber.d("loadFullImage");
        // Invoked even when nothing is requested because the view is not shown.
        listener.onPreviewDisplayed();

        // Stops layout-driven scheduling; the full image is loaded at most once per sequence.
        cancelWaitingFullImage();

        // Requesting at screen size rather than view size gives the full image its own resolution
        // independent of the preview.
        fullImageTarget = new SimpleTarget<Drawable>(screenSize.first, screenSize.second) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                Timber.d("FullImage loaded");
                fullImageTarget = null;

                // Falls back to a direct set when cross-fade is off or there is no current
                // drawable to fade from.
                if (!listener.isCrossFadeEnabled() || !crossFadeDrawable(resource)) {
                    Drawable current = resource.getCurrent();
                    setImageDrawable(current);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Timber.d("FullImage load failed");
                listener.onFullImageFailed(imageUrl);
                fullImageTarget = null;
                super.onLoadFailed(errorDrawable);
            }
        };

        // If the view is not shown nothing is requested, and the layout listener is already
        // removed.
        if (isShown()) {
            GlideApp.with(getContext())
                    .load(imageUrl)
                    .transform(requestOptions)
                    .diskCacheStrategy(diskCacheStrategy)
                    .into(fullImageTarget);
        }
    }

    private boolean crossFadeDrawable(Drawable resource) {
        if (getDrawable() == null) {
            return false;
        }
        // Layer 0 is the current preview and layer 1 the new image; cross-fade also fades layer 0
        // out instead of drawing layer 1 over it.
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{getDrawable(), resource});
        td.setCrossFadeEnabled(true);
        setImageDrawable(td);
        // Fade lasts 1000 milliseconds.
        td.startTransition(1000);
        return true;
    }

    private void cancelWaitingFullImage() {
        Timber.d("cancelWaitingFullImage");
        cancelScheduledLoad();

        // removeOnGlobalLayoutListener exists from API 16; older releases only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    private void scheduleFullImageLoad() {
        // Without a preview on screen the load is remembered and retried from the preview's
        // onResourceReady.
        if (!previewReady) {
            Timber.d("will not schedule full image loading. Preview was not loaded");
            fullImageDeferred = true;
            return;
        }

        if (fullImageScheduled) {
            Timber.d("will not schedule full image loading. Already scheduled");
            return;
        }

        // Skipped when no cache miss has created the handler.
        if (delayHandler != null) {
            Timber.d("schedule delayed loading");
            fullImageScheduled = true;
            delayHandler.postDelayed(() -> loadFullImage(), fullImageDelay);
        }
    }

    private void cancelScheduledLoad() {
        if (delayHandler != null) {
            Timber.d("reset delayed loading");
            fullImageScheduled = false;
            // Null token removes every callback and message on this handler, which here means any
            // pending loadFullImage.
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Requires at least 90% of the view's area to be visible on screen.
        if (visibilityChecker.isSufficientlyVisible(getRootView(), this, 90)) {
            Timber.d("Visible");
            scheduleFullImageLoad();
        } else {
            Timber.d("Invisible");
            cancelScheduledLoad();
        }
    }

    static class VisibilityChecker {
        private final Rect visibleRect = new Rect();

        /**
         * Checks that {@code view} is visible, {@code root} is attached to a parent and
         * the visible part of {@code view} covers at least the given percent of its area.
         *
         * @param root                root view of the hierarchy, must have a parent.
         * @param view                such view must be a part of hierarchy. otherwise method fails.
         * @param visiblePercentValue a value that represents minimum number
         *                            of visible pixels in percent that are used
         *                            to check against.
         * @return true if {@code view} is sufficiently visible, otherwise false.
         */
        boolean isSufficientlyVisible(View root, View view, int visiblePercentValue) {
            boolean visible = false;

            if (view != null &&
                    view.getVisibility() == View.VISIBLE &&
                    root != null && root.getParent() != null) {
                // False means the view is entirely clipped or off screen.
                if (!view.getGlobalVisibleRect(visibleRect)) {
                    return visible;
                }

                // Long arithmetic keeps area times 100 from overflowing int; e.g. a 100x200 view
                // showing 100x180 gives 18000*100 = 1800000 against 90*20000 = 1800000, so it
                // passes.
                final long visibleSquare = (long) visibleRect.height() * visibleRect.width();
                final long actualSquare = (long) view.getHeight() * view.getWidth();

                // actualSquare > 0 rejects views not yet laid out, which would otherwise pass with
                // zero area.
                visible = actualSquare > 0 && visibleSquare * 100 >= visiblePercentValue * actualSquare;
            }

            return visible;
        }
    }

    /**
     * Listener that receives events
     */
    public interface PreviewCallback {
        /**
         * Receives the Glide exception and the preview URL when the preview request fails.
         */
        void onPreviewFailed(Exception e, String url);

        void onFullImageFailed(String url);

        void onPreviewDisplayed();

        /**
         * Returning true hands the preview to Glide's default display with its cross-fade.
         */
        boolean shouldSkipPreview();

        boolean shouldSkipCachedFullImage();

        boolean isCrossFadeEnabled();
    }
}
