/*
 * Checks how Period converts between periods, how Offer ranks offers and how
 * ProductOffer.calculateSavings compares prices. Each offer is built by hand from a SkuDetails
 * that holds only a product id and a price in micros.
 */
package com.brivirel.sos.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anjlab.android.iab.v3.SkuDetails;
import com.brivirel.sos.core.billing.ProductDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferMathTest {

    /**
     * A price becomes micros, so 19.99 gives 19990000; Math.round keeps floating-point error from
     * dropping a micro.
     */
    private static ProductOffer offer(Period period, int count, double price) throws Exception {
        SkuDetails details = new SkuDetails(new JSONObject().put("productId", "p")
                .put("price_amount_micros", Math.round(price * 1000000)));
        return new ProductOffer(new ProductDetails(details, false), new Offer("p", period, count, false, 0));
    }

    @Test
    public void periodsCountAndRankOffers() throws Exception {
        assertEquals(52, Period.WEEK.countInOtherPeriod(Period.YEAR));
        assertEquals(12, Period.MONTH.countInOtherPeriod(Period.YEAR));
        // The count is a whole number, so a longer period fits into a shorter one zero times.
        assertEquals(0, Period.YEAR.countInOtherPeriod(Period.MONTH));
        // A month ranks above four weeks, three months above one, and equal offers do not rank
        // above each other.
        assertTrue(offer(Period.MONTH, 1, 1).offer.isBetterThan(offer(Period.WEEK, 4, 1).offer));
        assertTrue(offer(Period.MONTH, 3, 1).offer.isBetterThan(offer(Period.MONTH, 1, 1).offer));
        assertFalse(offer(Period.WEEK, 1, 1).offer.isBetterThan(offer(Period.WEEK, 1, 1).offer));
    }

    @Test
    public void savingsAgainstTheCheaperPeriod() throws Exception {
        // 52 weeks at 1.99 = 103.48 against 19.99 a year: 80.6 %, truncated
        assertEquals(80, offer(Period.YEAR, 1, 19.99).calculateSavings(offer(Period.WEEK, 1, 1.99)));
        // 3 months against 1 month at 4.99: 14.97 against 9.99
        assertEquals(33, offer(Period.MONTH, 3, 9.99).calculateSavings(offer(Period.MONTH, 1, 4.99)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void noSavingsAgainstALongerPeriod() throws Exception {
        // Comparing against an offer with a longer period is expected to throw
        // IllegalArgumentException.
        offer(Period.WEEK, 1, 1.99).calculateSavings(offer(Period.YEAR, 1, 19.99));
    }
}
