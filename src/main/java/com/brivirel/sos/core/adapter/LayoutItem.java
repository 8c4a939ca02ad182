/*
 * Base ViewHolderFactory that stores a layout resource and inflates it; subclasses still implement
 * createViewHolder.
 */
package com.brivirel.sos.core.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutItem implements ViewHolderFactory {

    final int layoutRes;

    public LayoutItem(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @LayoutRes
    public int getLayoutRes() {
        return layoutRes;
    }

    public View createView(Context context, ViewGroup parent) {
        // Passing parent with attach false gives the view the parent's layout params without
        // adding it to the parent.
        return LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
    }

}
