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
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.a.d_2;
import com.bumptech.glide.f.a.f;
import com.bumptech.glide.f.a.h;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.i;
import com.bumptech.glide.load.b.p;
import com.bumptech.glide.load.d.a.e;
import com.bumptech.glide.load.d.c.c_2;
import com.brivirel.wallpapers.glide.GlideApp;
import d.a.a_2;

/**
 * ImageView that display preview first and then loads full image.
 * Full image load will occur only if image is sufficiently visible.
 */
public class PreviewedImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    private String imageUrl;
    private String previewUrl;
    /**
     * Default wait in milliseconds between the view passing the visibility check and the full
     * image request. setFullImageDelay overrides it.
     */
    private long fullImageDelay = 2000; // milliseconds
    /**
     * fullImageDeferred records a visibility signal that arrived before the preview was ready. The
     * preview success handler replays it.
     */
    private boolean fullImageScheduled, previewReady, fullImageDeferred;
    private Pair<Integer, Integer> screenSize;
    private PreviewCallback listener;
    private e requestOptions;
    private i diskCacheStrategy = i.a;
    /**
     * Stays null until a cached full image misses. Until then scheduleFullImageLoad and
     * cancelScheduledLoad do nothing.
     */
    private Handler delayHandler;
    private f<Drawable> fullImageTarget;
    private VisibilityChecker visibilityChecker = new VisibilityChecker();

    public PreviewedImageView(Context context) {
        super(context);
        // The full image target is sized from this, so the image is requested at screen size
        // rather than view size.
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

    public PreviewedImageView setRequestOptions(e requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    public PreviewedImageView setListener(PreviewCallback listener) {
        this.listener = listener;
        return this;
    }

    public PreviewedImageView setDiskCacheStrategy(i diskCacheStrategy) {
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

        // With a preview URL, the full image is first tried from cache and the preview is the
        // fallback. Without one, the full image loads directly, but only if the view is shown.
        if (!TextUtils.isEmpty(previewUrl)) {
            loadFullImageFromCache();
        } else {
            loadFullImage();
        }
    }

    public void cancelLoads() {
        l requestManager = e_2.b(getContext());
        requestManager.a(this);

        if (fullImageTarget != null) {
            requestManager.a(fullImageTarget);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any running request is cancelled and the whole sequence restarts for the new size.
        // Nothing restarts before imageUrl has been set.
        cancelLoads();

        if (imageUrl != null) {
            setImageUrl(imageUrl);
        }
    }

    private void loadFullImageFromCache() {
        a_2.a("loadFullImage from cache");

        GlideApp.with(getContext())
                .a(imageUrl)
                .a(requestOptions)
                .a(true)
                .a(diskCacheStrategy)
                .a(getDrawable())
                .a(new com.bumptech.glide.f.f<Drawable>() {
                    @Override
                    public boolean a(p e, Object model, h<Drawable> target, boolean isFirstResource) {
                        a_2.a("FullImage from cache. Failed. Register observer");
                        // Posted rather than called inline, because Glide does not allow starting
                        // a new load on a target from inside that target's own request callback.
                        new Handler().post(() -> retryPreview());

                        // start loading after layout
                        delayHandler = new Handler();
                        // From here on every layout pass rechecks visibility. Only
                        // cancelWaitingFullImage removes this listener.
                        getViewTreeObserver().addOnGlobalLayoutListener(PreviewedImageView.this);
                        // Returning true marks the failure as handled, so the target does not go
                        // on to its own failure handling.
                        return true;
                    }

                    private void retryPreview() {
                        if (isShown()) {
                            loadPreview();
                        }
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, h<Drawable> target,
                                     com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                        a_2.a("FullImage from cache. Loaded");
                        // A cache hit makes the delayed, visibility-driven full image path
                        // unnecessary.
                        cancelWaitingFullImage();

                        // The listener must be set before setImageUrl; every callback here calls
                        // it without a null check.
                        if (!listener.shouldSkipCachedFullImage()) {
                            ((d_2<Drawable>) target).e(resource);
                            return true;
                        }

                        return false;
                    }
                })
                .a(this);
    }

    private void loadPreview() {
        a_2.a("loadPreview");

        GlideApp.with(getContext())
                .a(previewUrl)
                .a(requestOptions)
                .a(c_2.c())
                .a(diskCacheStrategy)
                .a(new com.bumptech.glide.f.f<Drawable>() {
                    @Override
                    public boolean a(p e, Object model, h<Drawable> target, boolean isFirstResource) {
                        a_2.a("preview. Failed.");
                        listener.onPreviewFailed(e, model.toString());
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, h<Drawable> target,
                                     com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                        a_2.a("preview. Ready.");
                        // This is the only place previewReady is set; it gates
                        // scheduleFullImageLoad.
                        previewReady = true;

                        // Replays a visibility signal that came in while the preview was still
                        // loading.
                        if (fullImageDeferred) {
                            fullImageDeferred = false;
                            scheduleFullImageLoad();
                        }

                        if (!listener.shouldSkipPreview()) {
                            ((d_2<Drawable>) target).e(resource);
                            return true;
                        }

                        return false;
                    }
                })
                .a(this);
    }

    private void loadFullImage() {
        a_2.a("loadFullImage");
        // Called at the start of every full image load, whether it is reached through the delay or
        // directly from setImageUrl.
        listener.onPreviewDisplayed();

        // Clears the delayed task and the layout listener so the load is not triggered a second
        // time.
        cancelWaitingFullImage();

        fullImageTarget = new f<Drawable>(screenSize.first, screenSize.second) {
            @Override
            public void a(Drawable resource, com.bumptech.glide.f.b.d_2<? super Drawable> glideAnimation) {
                a_2.a("FullImage loaded");
                // Once the load has finished there is nothing left for cancelLoads to clear.
                fullImageTarget = null;

                // Sets the drawable directly when cross-fade is off or there is no current
                // drawable to fade from.
                if (!listener.isCrossFadeEnabled() || !crossFadeDrawable(resource)) {
                    Drawable current = resource.getCurrent();
                    setImageDrawable(current);
                }
            }

            @Override
            public void b(Drawable errorDrawable) {
                a_2.a("FullImage load failed");
                listener.onFullImageFailed(imageUrl);
                fullImageTarget = null;
                super.b(errorDrawable);
            }
        };

        // When the view is not shown, the target is built but nothing is requested. A later
        // setImageUrl or size change starts it again.
        if (isShown()) {
            GlideApp.with(getContext())
                    .a(imageUrl)
                    .a(requestOptions)
                    .a(diskCacheStrategy)
                    .a(fullImageTarget);
        }
    }

    private boolean crossFadeDrawable(Drawable resource) {
        // There is no drawable to fade from; returning false makes the caller set the image
        // directly.
        if (getDrawable() == null) {
            return false;
        }
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{getDrawable(), resource});
        // The first layer fades out while the second fades in, so the preview does not show
        // through a translucent full image.
        td.setCrossFadeEnabled(true);
        setImageDrawable(td);
        td.startTransition(1000);
        return true;
    }

    private void cancelWaitingFullImage() {
        a_2.a("cancelWaitingFullImage");
        cancelScheduledLoad();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    private void scheduleFullImageLoad() {
        if (!previewReady) {
            a_2.a("will not schedule full image loading. Preview was not loaded");
            fullImageDeferred = true;
            return;
        }

        // Every layout pass lands here, so this check keeps the delayed load from being posted
        // more than once.
        if (fullImageScheduled) {
            a_2.a("will not schedule full image loading. Already scheduled");
            return;
        }

        if (delayHandler != null) {
            a_2.a("schedule delayed loading");
            fullImageScheduled = true;
            // With the default 2000 ms, the full image starts 2 s after the view first passes the
            // check. A layout pass that finds it under 90% visible before then cancels it.
            delayHandler.postDelayed(() -> loadFullImage(), fullImageDelay);
        }
    }

    private void cancelScheduledLoad() {
        if (delayHandler != null) {
            a_2.a("reset delayed loading");
            fullImageScheduled = false;
            // A null token removes every pending callback and message on this handler.
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onGlobalLayout() {
        // At least 90 percent of the view's area must be on screen.
        if (visibilityChecker.isSufficientlyVisible(getRootView(), this, 90)) {
            a_2.a("Visible");
            scheduleFullImageLoad();
        } else {
            a_2.a("Invisible");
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
                // Returns false when no part of the view is visible on screen.
                if (!view.getGlobalVisibleRect(visibleRect)) {
                    return visible;
                }

                // Areas are long and compared by cross-multiplying, which avoids both int overflow
                // and integer division. Example: a 1000x2000 view needs 100*visible >= 90*2000000,
                // i.e. at least 1800000 visible pixels.
                final long visibleSquare = (long) visibleRect.height() * visibleRect.width();
                final long actualSquare = (long) view.getHeight() * view.getWidth();

                // actualSquare > 0 keeps a view that has not been measured, or has zero size, from
                // passing.
                visible = actualSquare > 0 && visibleSquare * 100 >= visiblePercentValue * actualSquare;
            }

            return visible;
        }
    }

    /**
     * Listener that receives events
     */
    public interface PreviewCallback {
        void onPreviewFailed(Exception e, String url);

        void onFullImageFailed(String url);

        void onPreviewDisplayed();

        boolean shouldSkipPreview();

        boolean shouldSkipCachedFullImage();

        boolean isCrossFadeEnabled();
    }
}
