/*
 * Checks a store purchase with the configured server and returns a VerificationResult.
 * verifyPurchase builds a JSON request with a fresh random hash, encodes it with encodePayload,
 * posts it, and decodes the reply with decodePayload. It accepts the reply only if the reply
 * echoes that hash. The encrypted flag, fixed from the config at construction, decides whether
 * both directions go through AesCrypto with the configured secret. Each outcome, including
 * exceptions, is reported to VerificationStats and mapped to a status code.
 */
package com.brivirel.billing.verification;

import android.util.Base64;

import com.brivirel.android.billing.platform.network.BaseVerifier;
import com.brivirel.android.billing.platform.network.HttpExecutor;
import com.brivirel.billing.BillingConfig;
import com.brivirel.billing.stats.VerificationStats;
import com.brivirel.billing.storage.AesCrypto;
import com.brivirel.billing.storage.StreamUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PurchaseVerifier extends BaseVerifier {
   private final BillingConfig config;
   private boolean encrypted;

   public PurchaseVerifier(BillingConfig config) {
      this.config = config;
      // Read once here, so changing the config later does not switch this verifier between
      // encrypted and plain modes.
      encrypted = config.getVerifyEnabled();
   }

   // Status codes: 0 = failed, 1 = valid, 2 = invalid
   public VerificationResult verifyPurchase(String sku, String purchaseToken, String payload, boolean isSubscription) {
      // Every path below sets a status. Any exception while building, sending, decoding or parsing
      // yields 0.
      VerificationResult result = new VerificationResult();

      ResponseBody entity = null;
      try {
         // A random UUID is made for each call, and the reply must echo it in data.hash, which
         // ties the reply to this request.
         String requestHash = createRequestHash();
         JSONObject obj = new JSONObject();
         obj.put("purchase_token", purchaseToken);
         obj.put("product_id", sku);
         obj.put("developer_payload", payload);
         obj.put("hash", requestHash);
         obj.put("type", isSubscription ? "subscription" : "purchase");

         // The app's secret is the crypto key both for encoding the request and for decoding the
         // reply.
         String secret = config.getAdjustSecret();
         String data = encodePayload(obj.toString(), secret);

         // The encrypted flag is also passed to the form builder, along with the app token.
         FormBody formBody = createFormBuilder(config.getAdjustAppToken(), encrypted)
               .add("data", data)
               .build();

         Request req = new Request.Builder()
               .url(buildUrl(config.getServerUrl(), "google/verifyPurchase"))
               .post(formBody)
               .build();
         Response response = HttpExecutor.INSTANCE.execute(req);

         if (response.isSuccessful()) {

            entity = response.body();

            // A missing body is decoded as an empty string. Any decode or parse exception that
            // follows ends in the catch with status 0.
            String envelopePayload = decodePayload(entity != null ? entity.string() : "", secret);

            JSONObject envelope = new JSONObject(envelopePayload);
            JSONObject innerData = envelope.getJSONObject("data");

            // The hash is checked before the error field, so a wrong or missing hash gives invalid
            // (2) even when the reply reports an error. Each stats call gets the same code that is
            // set on the result.
            if (!requestHash.equals(innerData.optString("hash"))) {
               VerificationStats.getInstance().reportInvalidHash(2);
               result.setStatus(2);
            } else if (envelope.getInt("error") != 0) {
               VerificationStats.getInstance().reportServerError(0);
               result.setStatus(0);
            } else {
               // is_valid must be present, or getBoolean throws and the status becomes 0. is_trial
               // defaults to false, and a missing cancel_reason becomes an empty string.
               boolean validity = innerData.getBoolean("is_valid");
               if (validity) {
                  VerificationStats.getInstance().reportValid();
               } else {
                  VerificationStats.getInstance().reportRejected(2, purchaseToken);
               }
               result.setStatus(validity ? 1 : 2);

               boolean isTrial = innerData.optBoolean("is_trial", false);
               result.setTrial(isTrial);
               result.setCancelReason(innerData.optString("cancel_reason"));
            }
         } else {
            VerificationStats.getInstance().reportHttpError(0, response);
            result.setStatus(0);
         }
      } catch (Exception e) {
         timber.log.Timber.d(e);
         VerificationStats.getInstance().reportException(0, e);
         result.setStatus(0);
      } finally {
         // Runs on every path; entity is still null if the call failed before a successful
         // response body was taken.
         StreamUtils.closeQuietly(entity);
      }
      return result;
   }

   private String encodePayload(String contents, String key)
         throws NoSuchPaddingException, UnsupportedEncodingException, NoSuchAlgorithmException, IllegalBlockSizeException,
         BadPaddingException, InvalidKeyException {
      byte[] bytes;
      // Both modes Base64-encode the bytes; only the encrypted mode runs AES on them first with
      // the given key.
      if (encrypted) {
         bytes = AesCrypto.encrypt(contents, key);
      } else {
         bytes = contents.getBytes("UTF-8");
      }
      return Base64.encodeToString(bytes, Base64.DEFAULT);
   }

   private String decodePayload(String data, String key) throws UnsupportedEncodingException, IllegalBlockSizeException,
         InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {

      // Only the encrypted mode Base64-decodes the reply. In plain mode the body text is returned
      // as it is for JSON parsing.
      if (encrypted) {
         byte[] bytes = Base64.decode(data.getBytes("UTF-8"), Base64.DEFAULT);
         return AesCrypto.decrypt(bytes, key);
      }

      return data;
   }

   /**
    * Each call's hash comes from a random UUID, not from any request content.
    */
   private String createRequestHash() {
      return UUID.randomUUID().toString();
   }
}
