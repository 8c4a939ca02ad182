/*
 * RecyclerView adapter that shows feature rows, each inflated from one layout and filled from one
 * FeatureItem. The framework callbacks go straight to createItemHolder and bindItem, and bindItem
 * passes the item to FeatureViewHolder.bind. The list given to the constructor is stored as is, so
 * its current size is the item count.
 */
package com.brivirel.sos.variant.full.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.sos.R;
import com.brivirel.sos.variant.full.model.FeatureItem;

import java.util.List;

public class FeatureAdapter extends RecyclerView.Adapter<FeatureViewHolder> {

    private List<FeatureItem> items;

    public FeatureAdapter(List<FeatureItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, or this call throws.
        return items.size();
    }

    public FeatureViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The view type is
        // ignored, so every row uses the same layout.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.sos_variant_full_item_feature, parent, false);
        return new FeatureViewHolder(item);
    }

    public void bindItem(FeatureViewHolder holder, int position) {
        // position comes from the RecyclerView and must be within the list's current size.
        holder.bind(items.get(position));
    }
}
