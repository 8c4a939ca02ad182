// Stand-in for the Google Play Store's billing side: product details from stubs/billing/catalog.json, the user's purchases in memory, every purchase cancelled unless a test pays.
package standin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The store that Play's billing service and its purchase screen answer from. The catalog file
 * maps each sku to its title, price, currency, subscription period (ISO 8601, e.g. "P1W"; none
 * for an in-app product) and free trial.
 */
public final class PlayStore implements IInAppBillingService {

    /**
     * Test hook, set by tests only. While it is null (the default) the user cancels every
     * purchase; a test that sets a key has purchases go through, signed with it the way Play
     * signs them with the app's key.
     */
    public static volatile PrivateKey paidWith;

    private static final PlayStore INSTANCE = new PlayStore();

    private final List<JsonObject> purchases = new ArrayList<>();

    private PlayStore() {
    }

    public static IInAppBillingService service() {
        return INSTANCE;
    }

    /**
     * Forgets the user's purchases and makes purchases cancelled again.
     */
    public static void reset() {
        paidWith = null;
        synchronized (INSTANCE.purchases) {
            INSTANCE.purchases.clear();
        }
    }

    /**
     * The details of the skus of type ("subs" or "inapp") that the catalog holds, as the JSON
     * strings of getSkuDetails' DETAILS_LIST; unknown skus are left out.
     */
    public static List<String> skuDetails(String type, List<String> skus) {
        JsonObject catalog = catalog();
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            JsonObject product = catalog.getAsJsonObject(sku);
            if (product == null || !type.equals(typeOf(product))) {
                continue;
            }
            double price = product.get("price").getAsDouble();
            String currency = product.get("currency").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("productId", sku);
            item.addProperty("type", type);
            item.addProperty("title", product.get("title").getAsString());
            item.addProperty("price", String.format(Locale.US, "%s%.2f",
                    Currency.getInstance(currency).getSymbol(Locale.US), price));
            item.addProperty("price_amount_micros", Math.round(price * 1000000));
            item.addProperty("price_currency_code", currency);
            if (product.has("period")) {
                item.addProperty("subscriptionPeriod", product.get("period").getAsString());
            }
            if (product.has("trial")) {
                item.addProperty("freeTrialPeriod", product.get("trial").getAsString());
            }
            details.add(item.toString());
        }
        return details;
    }

    /**
     * Runs Play's purchase screen for sku: the result data it hands back (RESPONSE_CODE, and
     * for a purchase INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE). The user cancels (1) unless
     * a test has set {@link #paidWith}; an unknown sku is unavailable (4), an owned one already
     * owned (7).
     */
    public static Intent buy(String packageName, String sku, String type, String developerPayload) {
        Intent result = new Intent();
        JsonObject product = catalog().getAsJsonObject(sku);
        PrivateKey key = paidWith;
        if (product == null || !type.equals(typeOf(product))) {
            return result.putExtra("RESPONSE_CODE", 4);
        }
        if (key == null) {
            return result.putExtra("RESPONSE_CODE", 1);
        }
        synchronized (INSTANCE.purchases) {
            for (JsonObject owned : INSTANCE.purchases) {
                if (sku.equals(owned.get("productId").getAsString())) {
                    return result.putExtra("RESPONSE_CODE", 7);
                }
            }
            JsonObject purchase = new JsonObject();
            purchase.addProperty("orderId", "GPA.0000-" + (INSTANCE.purchases.size() + 1));
            purchase.addProperty("packageName", packageName);
            purchase.addProperty("productId", sku);
            purchase.addProperty("purchaseTime", System.currentTimeMillis());
            purchase.addProperty("purchaseState", 0);
            purchase.addProperty("developerPayload", developerPayload);
            purchase.addProperty("purchaseToken", UUID.randomUUID().toString());
            purchase.addProperty("autoRenewing", "subs".equals(type));
            purchase.addProperty("type", type);
            String data = purchase.toString();
            purchase.addProperty("signature", sign(key, data));
            purchase.addProperty("data", data);
            INSTANCE.purchases.add(purchase);
            return result.putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", purchase.get("signature").getAsString());
        }
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (purchases) {
            for (JsonObject purchase : purchases) {
                if (type.equals(purchase.get("type").getAsString())
                        && packageName.equals(purchase.get("packageName").getAsString())) {
                    items.add(purchase.get("productId").getAsString());
                    data.add(purchase.get("data").getAsString());
                    signatures.add(purchase.get("signature").getAsString());
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        bundle.putString("INAPP_CONTINUATION_TOKEN", null);
        return bundle;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST",
                new ArrayList<>(skuDetails(type, skusBundle.getStringArrayList("ITEM_ID_LIST"))));
        return bundle;
    }

    private static String typeOf(JsonObject product) {
        return product.has("period") ? "subs" : "inapp";
    }

    private static String sign(PrivateKey key, String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("purchase not signed", e);
        }
    }

    private static JsonObject catalog() {
        File file = new File(System.getProperty("standin.billing.catalog", "stubs/billing/catalog.json"));
        try {
            JsonElement json = JsonParser.parseString(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return json.getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("no billing catalog at " + file, e);
        }
    }
}
