/*
 * Displays loaded ads in a grid and is also the observer that receives them. onCreate fixes the
 * column count from the NUM argument or a resource. onCreateView builds a themed RecyclerView
 * whose adapter is seeded from pendingAds. onResume, which relies on onCreateView having set
 * recyclerView, swaps in a fresh adapter, clears pendingAds and starts a new load, registering
 * this fragment on the returned observable. Each loaded ad goes into the adapter and into
 * pendingAds, and a debounced message 500 ms after the last ad refreshes the decoration and
 * scrolls to the top. onDestroyView detaches the observer, the layout listener and the adapter.
 */
package com.brivirel.crosspromo.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.crosspromo2.R;
import com.brivirel.helpmore.support.Logger;

import java.util.ArrayList;

public class BannerWallFragment extends Fragment implements AdObserver {

    private RecyclerView recyclerView;
    private AdRecyclerAdapter adapter;
    private SafeGridLayoutManager layoutManager;
    private View.OnLayoutChangeListener layoutListener;

    /**
     * Ads received since the last onResume; used to refill a new adapter when the view is
     * recreated.
     */
    private ArrayList<LoadedAd> pendingAds = new ArrayList<LoadedAd>();
    private int iconMaxSize;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a config refresh is requested each time the fragment returns.
        AdManager.getInstance().init(getContext());
        // The fresh adapter drops ads shown earlier, and clearing pendingAds keeps both lists in
        // step.
        adapter = new AdRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        pendingAds.clear();
        loadAds();
    }

    int columnsArg = 0;

    @Override
    public void onCreate(Bundle savedInstannceState) {
        super.onCreate(savedInstannceState);
        if (getArguments() != null) {
            // A missing argument or a NUM of 0 takes the column count from resources and, in
            // onCreateView, turns on width-based columns.
            columnsArg = getArguments().getInt("NUM");
        }
        if (columnsArg == 0) {
            columnCount = getResources().getInteger(R.integer.recommended_ad_column_count);
        } else {
            columnCount = columnsArg;
        }
        bigMargin = getResources().getDimensionPixelSize(R.dimen.common_margin_big);
        midMargin = getResources().getDimensionPixelSize(R.dimen.common_margin_mid);
    }
    int columnCount;
    int bigMargin, midMargin;
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Each side gets half of midMargin, so two neighbouring items are separated by one
            // full midMargin.
            outRect.top = BannerWallFragment.this.midMargin;
            outRect.left = BannerWallFragment.this.midMargin / 2;
            outRect.right = BannerWallFragment.this.midMargin / 2;

            int adCount = adapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            // mod is the number of items in the last row. For example, 7 ads in 3 columns give mod
            // 1, so only position 6 gets the big bottom margin; 6 ads give mod 3, so positions 3
            // to 5 get it.
            int mod = adCount % BannerWallFragment.this.columnCount;
            if (mod == 0) {
                mod = BannerWallFragment.this.columnCount;
            }
            if (adCount - position > mod) {
                outRect.top = BannerWallFragment.this.midMargin;
            } else {
                outRect.top = BannerWallFragment.this.midMargin;
                outRect.bottom = BannerWallFragment.this.bigMargin;
            }

        }
    };

    private AdObservable observable = null;

    private void loadAds() {
        // A null observable means no units were parsed; nothing is registered and the grid stays
        // empty.
        observable = AdManager.getInstance().loadAds(getActivity());
        if (observable != null) {
            observable.registerObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        // Uses the theme named by the bw_theme attribute; when it is absent, resourceId is 0 and
        // BannerWallDefaultTheme is used.
        theme.resolveAttribute(R.attr.bw_theme, typedValue, true);
        int resId = typedValue.resourceId;
        Context cw = new ContextThemeWrapper(getContext(), resId == 0 ? R.style.BannerWallDefaultTheme : resId);
        LayoutInflater localInflater = inflater.cloneInContext(cw);

        adapter = new AdRecyclerAdapter();
        if (pendingAds != null && !pendingAds.isEmpty()) {
            for (LoadedAd ad : pendingAds) {
                adapter.addAd(ad);
            }
        }

        View view = localInflater.inflate(R.layout.bannerwall_games, container, false);
        // Recomputed on every view rebuild, which resets any width-based count previously set by
        // setColumnCount.
        if (columnsArg == 0) {
            columnCount = getResources().getInteger(R.integer.recommended_ad_column_count);
        } else {
            columnCount = columnsArg;
        }
        iconMaxSize = getResources().getDimensionPixelSize(R.dimen.ad_max_icon_size);
        recyclerView = (RecyclerView) view;
        layoutManager = new SafeGridLayoutManager(getContext(), columnCount);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Top ads span the full row; with this adapter every item spans one column.
                return adapter.isTopAd(position) ? layoutManager.getSpanCount() : 1;
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Width-based columns apply only without a NUM argument; View.OnLayoutChangeListener
        // exists from API 11.
        if (android.os.Build.VERSION.SDK_INT >= 11 && columnsArg == 0) {
            layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a width change triggers a recount. For example, 1080 px with an
                    // iconMaxSize of 300 gives 3 columns; any width below twice iconMaxSize still
                    // gives 2.
                    if (right - left == oldRight - oldLeft) {
                        return;
                    }
                    int iconMaxSize = BannerWallFragment.this.iconMaxSize;
                    int newColumnCount = Math.max(view.getMeasuredWidth() / iconMaxSize, 2);
                    setColumnCount(newColumnCount);
                }
            };
            recyclerView.addOnLayoutChangeListener(layoutListener);
        }
        recyclerView.addItemDecoration(itemDecoration);
        return view;
    }

    /**
     * Catches an IndexOutOfBoundsException thrown during layout and logs it, so that layout pass
     * is skipped instead of propagating the exception.
     */
    private class SafeGridLayoutManager extends GridLayoutManager {
        public SafeGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Logger.logError("meet a IOOBE in RecyclerView");
            }
        }
    }

    /**
     * Ads with no native ad are ignored; accepted ads go to both the adapter and pendingAds.
     */
    private synchronized void addLoadedAd(LoadedAd ad) {
        if (ad != null && ad.getNativeAd() != null) {
            adapter.addAd(ad);
            pendingAds.add(ad);
        }
    }

    /**
     * Removing and re-adding the decoration forces offsets to be recalculated, so the last-row
     * bottom margins follow the new item count.
     */
    private void refreshItemDecoration() {
        if (recyclerView != null && itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);

        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {
        // Detaching stops the shared loader from delivering further ads to this fragment once its
        // view is gone.
        if (observable != null){
            observable.removeObserver();
        }
        if (layoutListener != null) {
            recyclerView.removeOnLayoutChangeListener(layoutListener);
        }
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(null);
        // RefreshHandler checks recyclerView for null, so a refresh still pending after this point
        // does nothing.
        recyclerView = null;
        super.onDestroyView();
    }

    public void setColumnCount(int count) {
        // An unchanged count does nothing; before the layout manager exists, only the field is
        // updated.
        if (columnCount == count) return;
        columnCount = count;
        if (layoutManager == null) return;
        layoutManager.setSpanCount(count);
        // Posted so the item refresh runs on a later message rather than inside the layout-change
        // callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the constructing thread's looper, so refresh
     * messages run on that thread.
     */
    public RefreshHandler refreshHandler = new RefreshHandler(this);

    @Override
    public synchronized void notifyAdLoaded(LoadedAd ad) {
        addLoadedAd(ad);
        if (refreshHandler != null) {
            // Removing any pending message 333 before resending debounces refreshes: ads arriving
            // within 500 ms of each other trigger one refresh, 500 ms after the last one.
            refreshHandler.removeMessages(333);
            refreshHandler.sendEmptyMessageDelayed(333, 500);
        }
    }

    private static class RefreshHandler extends Handler {
        BannerWallFragment fragment;

        public RefreshHandler(BannerWallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips the refresh once the view has been destroyed.
            if (fragment != null && fragment.recyclerView != null) {
                fragment.refreshItemDecoration();
                fragment.recyclerView.smoothScrollToPosition(0);
            }
        }
    }
}
