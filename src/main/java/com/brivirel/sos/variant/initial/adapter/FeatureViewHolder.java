/*
 * Holds one feature row: it looks up the icon and text views once when created, and bind refills
 * them from a FeatureItem each time the row is reused.
 */
package com.brivirel.sos.variant.initial.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.sos.R;
import com.brivirel.sos.variant.initial.model.FeatureItem;

public class FeatureViewHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView text;

    public FeatureViewHolder(View itemView) {
        super(itemView);
        this.icon = (ImageView) itemView.findViewById(R.id.featureIcon);
        this.text = (TextView) itemView.findViewById(R.id.featureTextView);
    }

    public void bind(FeatureItem item) {
        // iconRes must be a drawable resource id, since setImageResource loads it by id.
        this.icon.setImageResource(item.iconRes);
        this.text.setText(item.text);
    }
}
