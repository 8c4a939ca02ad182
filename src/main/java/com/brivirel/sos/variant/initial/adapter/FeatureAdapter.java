/*
 * Shows a list of FeatureItem values in a RecyclerView, with one row layout for every item.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which pass the work to the public
 * create and bind methods. FeatureViewHolder then copies each item's icon and text into its row.
 */
package com.brivirel.sos.variant.initial.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.sos.R;
import com.brivirel.sos.variant.initial.model.FeatureItem;

import java.util.List;

public class FeatureAdapter extends RecyclerView.Adapter<FeatureViewHolder> {
    private List<FeatureItem> items;

    /**
     * Stores the given list itself, not a copy, so getItemCount and binding read it live; a null
     * list fails on first use.
     */
    public FeatureAdapter(List<FeatureItem> items) {
        this.items = items;
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeatureViewHolder(parent, viewType);
    }

    public FeatureViewHolder createFeatureViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. viewType is ignored
        // since every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sos_variant_initial_item_feature, parent, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        bindFeatureViewHolder(holder, position);
    }

    public void bindFeatureViewHolder(FeatureViewHolder holder, int position) {
        FeatureItem item = items.get(position);
        holder.bind(item);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
