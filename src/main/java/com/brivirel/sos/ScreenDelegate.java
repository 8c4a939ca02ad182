/*
 * Base for per-variant screen behaviour: SosActivity creates the subclass through a no-argument
 * constructor, hands itself over through setActivity, then forwards creation, lifecycle, result
 * and back-press calls. The hooks default to no-ops, while the shared tracking methods send deep
 * link events and premium analytics through the activity.
 */
package com.brivirel.sos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivirel.sos.core.SosActivity;
import com.brivirel.sos.core.SosAnalytics;

import logging.tree.AppLog;

public abstract class ScreenDelegate<T extends SosScreen> {

  /**
   * Null until setActivity runs, and trackPurchase, onSubscriptionClicked and onScreenPresented
   * dereference it.
   */
  protected SosActivity<T> activity;

  public int getTheme() {
    return R.style.Sos_Theme_Light_Default;
  }

  public abstract String getScreenId();

  public void onPreCreate() {
  }

  public void onScreenCreated(T screen, Bundle savedInstanceState) {
  }

  /**
   * Notification about purchase of product.
   *
   * @param sku purchased product
   */
  public void trackPurchase(String sku) {
    AppLog.tag("SOS").info("Notified about purchase");
    activity.getDeepLinkTracker().trackPurchase(sku);
  }

  public AppCompatActivity getActivity() {
    return activity;
  }

  public void setActivity(SosActivity<T> activity) {
    this.activity = activity;
  }

  public void onStart() {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onDestroy() {
  }

  public void onSaveInstanceState(Bundle outState) {
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * SosActivity ignores back presses unless this returns true, so by default back does not leave
   * the screen.
   */
  public boolean shouldCloseOnBack() {
    return false;
  }

  public void onSubscriptionClicked(String productId, String screenId, String source) {
    activity.getDeepLinkTracker().trackClick(productId);
    SosAnalytics.logOptionSelected(screenId, source, productId);
    AppLog.tag("SOS").info("Subscription is clicked: %s", productId);
  }

  /**
   * SosActivity calls this only on a fresh create, not after recreation from saved state.
   */
  public void onScreenPresented(String screenId, String source) {
    activity.getDeepLinkTracker().trackImpression();
    SosAnalytics.logScreenShown(screenId, source);
    AppLog.tag("SOS").info("Subscription screen presented: %s", screenId);
  }

  public void onCloseClick(){

  }
}
