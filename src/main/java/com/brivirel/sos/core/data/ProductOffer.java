/*
 * Pairs loaded ProductDetails with its configured Offer and works out an integer savings
 * percentage against a weaker offer.
 */
package com.brivirel.sos.core.data;

import com.brivirel.sos.core.billing.ProductDetails;

public class ProductOffer {

    public final ProductDetails product;
    public final Offer offer;

    public ProductOffer(ProductDetails product, Offer offer) {
        this.product = product;
        this.offer = offer;
    }

    public int calculateSavings(ProductOffer otherProduct) {
        if (offer.isBetterThan(otherProduct.offer)) {
            // Example: other is MONTH×1 with f 10 and this is YEAR×1 with f 60. The count is 12,
            // so 120, and (120−60)/120×100 gives 50, truncated by the int cast.
            double otherPrice = otherProduct.product.details.f;
            int otherProductInCurrentOfferPeriodCount = equivalentCount(otherProduct.offer, offer);
            double otherEquivalentPrice = otherPrice * otherProductInCurrentOfferPeriodCount;

            return (int) (((otherEquivalentPrice - product.details.f) / otherEquivalentPrice) * 100);
        } else {
            throw new IllegalArgumentException("compared period can't be less than current");
        }
    }

    private int equivalentCount(Offer fromOffer, Offer targetOffer) {
        int multiplier = fromOffer.period.countInOtherPeriod(targetOffer.period);
        // Integer division. For example, MONTH×3 into YEAR×1 gives 1×12/3 = 4.
        return targetOffer.count * multiplier / fromOffer.count;
    }
}
