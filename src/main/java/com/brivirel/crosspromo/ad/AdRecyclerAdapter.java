/*
 * Shows loaded native ads in a RecyclerView, keeping them in a map sorted by unit position so that
 * an ad's adapter index is its rank among the keys. addAd rewrites the click URL when a tag is
 * cached, stores the ad, and sends an insert or change notification at the computed rank. Binding
 * looks the ad up by rank again and fills in the title, the call-to-action and the image. View
 * type 1 and the full-width layout depend on isTopPosition, which here returns false for every
 * position, so every item uses type 0 and the icon image.
 */
package com.brivirel.crosspromo.ad;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.crosspromo.CrosspromoNames;
import com.brivirel.crosspromo2.R;
import com.brivirel.crosspromo2.cache.HelpMoreCache;
import com.brivirel.helpmore.support.HouseAdItem;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class AdRecyclerAdapter extends RecyclerView.Adapter {

    private boolean hasTopAd = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AdViewHolder instances.
        bindViewHolder((AdViewHolder) holder, position);
    }

    /**
     * Returns false for every position, so isTopAd is always false in this class.
     */
    public boolean isTopPosition(int position) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdViewHolder(parent, viewType);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public TextView actionView;
        public ImageView iconView;
        public TextView titleView;

        public AdViewHolder(View itemView) {
            super(itemView);
            // These ids are the same ones given to the renderer's ViewBinder in AdLoader.
            titleView = (TextView) itemView.findViewById(R.id.tv_description);
            actionView = (TextView) itemView.findViewById(R.id.btn_install);
            iconView = (ImageView) itemView.findViewById(R.id.iv_ad_banner);
        }
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Keyed by ad unit position. An item's adapter index is the rank of its key in ascending
     * order. Ads with the same position replace each other in place.
     */
    private TreeMap<Integer, LoadedAd> ads = new TreeMap<Integer, LoadedAd>();

    /**
     * Adds a loaded ad, rewriting its click URL with the tag when one is set.
     *
     * @param ad loaded ads
     */
    public synchronized void addAd(LoadedAd ad) {
        NativeAd nAd = ad.getNativeAd();
        StaticNativeAd baseAd = (StaticNativeAd) nAd.getBaseNativeAd();
        String tag = HelpMoreCache.getInstance().getTag();
        String clickUrl = baseAd.getClickDestinationUrl();
        // Rewrites the URL only when a tag is set. The URL must contain Crosspromo__ before
        // _Organic, otherwise it is left as is.
        if (null != clickUrl && !TextUtils.isEmpty(tag) && clickUrl.indexOf("Crosspromo__") >= 0
                && clickUrl.indexOf("_Organic") >= clickUrl.indexOf("Crosspromo__") + "Crosspromo__".length()) {
            String pattern = "Crosspromo__";
            String patternOrganic = "_Organic";
            int indexFrom = clickUrl.indexOf(pattern);
            int indexTo = clickUrl.indexOf(patternOrganic);
            String appName = clickUrl.substring(indexFrom + pattern.length(), indexTo);
            try {
                appName = URLDecoder.decode(appName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If decoding fails, appName stays encoded and the tag is cleared, so buildName
                // receives an empty tag.
                tag = "";
            }

            String encodeName;
            try {
                encodeName = URLEncoder.encode(CrosspromoNames.buildName(appName, tag), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If encoding fails, the URL is cut down to the part before Crosspromo__.
                encodeName = "";

            }
            // Everything from Crosspromo__ onward is replaced by the encoded name, including
            // _Organic and any later parameters; in the example the result is "x?c=" followed by
            // the encoded built name.
            clickUrl = baseAd.getClickDestinationUrl().substring(0, indexFrom) + encodeName;
            baseAd.setClickDestinationUrl(clickUrl);
        }
        HouseAdItem adUnit = ad.getAdUnit();
        // Ads without a unit are keyed at 0, so they replace each other and any ad whose unit
        // position is 0.
        int position = 0;
        if (adUnit != null) {
            position = adUnit.position;
        }
        // put returns the previous value, so null means a new key (insert) and non-null means an
        // in-place replacement (change).
        LoadedAd replaced = ads.put(position, ad);
        int pos = 0;
        // Finds the rank by walking the sorted keys; for example, keys {1, 4, 7} and position 4
        // give index 1.
        for (Integer key : ads.keySet()) {
            if (key == position) {
                if (replaced == null) {
                    notifyItemInserted(pos);
                } else {
                    notifyItemChanged(pos);
                }
                break;
            }
            pos++;
        }
    }

    public boolean isTopAd(int position) {
        // Always false here because isTopPosition returns false; when it is true, the call also
        // sets hasTopAd.
        boolean isTop = position == 0 && isTopPosition(position);
        if (isTop) {
            hasTopAd = true;
        }
        return isTop;
    }

    public AdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the normal grid item; any other type inflates the top layout.
        if (viewType == 0) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_ad_recommended, parent, false));
        } else {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_ad_recommended_top, parent, false));
        }
    }

    public void bindViewHolder(AdViewHolder vh, int position) {
        // getAdAt returns null for an out-of-range index, so position must be below getItemCount.
        final NativeAd nativeAd = getAdAt(position);
        StaticNativeAd baseAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
        vh.titleView.setText(baseAd.getTitle());
        String calltoaction = baseAd.getCallToAction();
        // A null or empty call-to-action hides the button, so a recycled holder never shows a
        // previous ad's label.
        if (!TextUtils.isEmpty(calltoaction)) {
            vh.actionView.setText(calltoaction.toUpperCase());
            vh.actionView.setVisibility(View.VISIBLE);
        } else {
            vh.actionView.setVisibility(View.GONE);
        }
        // Top items show the main image; all others show the icon.
        String url = isTopAd(position) ? baseAd.getMainImageUrl() : baseAd.getIconImageUrl();
        imageLoader.displayImage(url, vh.iconView);
        // prepare attaches the ad to the freshly bound view for MoPub's impression and click
        // handling.
        nativeAd.prepare(vh.itemView);
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onClick(View view) {
                StaticNativeAd baseAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
                // Clicks only log the destination URL, which is the rewritten one when addAd
                // changed it.
                Log.e("#URL", String.valueOf(baseAd.getClickDestinationUrl()));
            }

            @Override
            public void onImpression(View view) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isTopAd(position) ? 1 : 0;
    }

    /**
     * Linear walk to the index-th entry in key order; returns null when the index is negative or
     * not below the size.
     */
    public NativeAd getAdAt(int index) {
        int counter = 0;
        NativeAd nativeAd = null;
        for (Map.Entry<Integer, LoadedAd> entry : ads.entrySet()) {
            if (counter == index) {
                nativeAd = entry.getValue().getNativeAd();
                break;
            }
            counter++;
        }
        return nativeAd;
    }

}
