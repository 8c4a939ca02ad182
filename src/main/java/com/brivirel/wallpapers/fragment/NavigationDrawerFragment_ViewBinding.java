/*
 * Binds forcedPremiumSwitch from the inflated view by id, throwing if the view is missing or not a
 * Switch; unbind nulls it.
 */
package com.brivirel.wallpapers.fragment;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.wallpapers.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  private NavigationDrawerFragment target;

  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    target.forcedPremiumSwitch = Utils.findRequiredViewAsType(source, R.id.forcePremium, "field 'forcedPremiumSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forcedPremiumSwitch = null;
  }
}
