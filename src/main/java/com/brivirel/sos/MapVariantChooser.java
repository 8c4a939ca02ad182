/*
 * Picks the offer variant to open: a known deep link host yields a new fixed variant, otherwise
 * the spot is looked up in the supplied map, and a null result means nothing is shown.
 */
package com.brivirel.sos;

import android.net.Uri;

import com.brivirel.sos.variant.OfferVariant;
import com.brivirel.sos.variant.full.FullOfferVariant;
import com.brivirel.sos.variant.initial.InitialOfferVariant;
import com.brivirel.sos.variant.scroll.ScrollVariant;

import java.util.Map;

public class MapVariantChooser implements VariantChooser {

  private final Map<String, OfferVariant> variants;

  public MapVariantChooser(Map<String, OfferVariant> variants) {
    this.variants = variants;
  }

  @Override
  public OfferVariant chooseVariant(String spot, Uri deepLink) {
    OfferVariant v = variantForDeepLink(deepLink);
    // An unknown host falls back to the map, and SosManager passes a link's source parameter, or
    // "Deeplink" when it is empty, as the spot.
    return v == null ? variantForId(spot) : v;
  }

  private OfferVariant variantForDeepLink(Uri deepLink) {
    if (deepLink != null) {
      if ("subsscreen_scroll".equals(deepLink.getHost())) {
        return new ScrollVariant();
      } else if ("subsscreen_onstart".equals(deepLink.getHost())) {
        return new InitialOfferVariant();
      } else if ("subsscreen_full".equals(deepLink.getHost())) {
        return new FullOfferVariant();
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  private OfferVariant variantForId(String spot) {
    // A null spot or a missing key gives null.
    return spot != null ? variants.get(spot) : null;
  }
}
