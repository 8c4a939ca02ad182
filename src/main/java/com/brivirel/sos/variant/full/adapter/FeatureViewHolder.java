/*
 * Holds the icon and text views of one feature row and fills them from a FeatureItem each time the
 * adapter binds a position to this holder.
 */
package com.brivirel.sos.variant.full.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.sos.R;
import com.brivirel.sos.variant.full.model.FeatureItem;

public class FeatureViewHolder extends RecyclerView.ViewHolder {

    private final ImageView icon;
    private final TextView text;

    public FeatureViewHolder(View itemView) {
        super(itemView);
        // The views are looked up once per holder, so rebinding a recycled row does not search the
        // view tree again.
        icon = itemView.findViewById(R.id.featureIcon);
        text = itemView.findViewById(R.id.featureTextView);
    }

    public void bind(FeatureItem item){
        // iconRes must be a valid drawable resource id.
        icon.setImageResource(item.iconRes);
        text.setText(item.text);
    }
}
