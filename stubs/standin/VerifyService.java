// Stand-in for the purchase-verification server (verify.example): refuses every purchase it is asked about.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST verify.example/google/verifyPurchase with the form app_token, encrypted ("1" when data is
 * AES-encrypted with the app's secret) and data (base64 of the JSON purchase_token, product_id,
 * developer_payload, hash, type). The answer, encoded the same way, is
 * {"error":0,"data":{"hash":..,"is_valid":false,"is_trial":false,"cancel_reason":""}}: the
 * request's hash echoed, the purchase not valid. An app it doesn't know gets 403, a form it can't
 * read 400.
 */
final class VerifyService implements StandInServer.Handler {

    static final String HOST = "verify.example/";

    /** The apps this server knows: Adjust app token to secret. */
    private static final Map<String, String> SECRETS =
            Collections.singletonMap("YOUR_ADJUST_APP_TOKEN", "YOUR_ADJUST_SECRET_PLACEHOLDER32");

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        if (!"POST".equals(request.method) || !request.path.equals(HOST + "google/verifyPurchase")) {
            return false;
        }
        Map<String, String> form = parseForm(request.body);
        String secret = SECRETS.get(form.get("app_token"));
        if (secret == null) {
            request.respond(403, "{\"error\":\"unknown app\"}");
            return true;
        }
        boolean encrypted = "1".equals(form.get("encrypted"));
        try {
            byte[] data = Base64.getMimeDecoder().decode(form.get("data"));
            JsonObject purchase = JsonParser.parseString(new String(
                    encrypted ? aes(Cipher.DECRYPT_MODE, secret, data) : data, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("hash", purchase.get("hash").getAsString());
            answer.addProperty("is_valid", false);
            answer.addProperty("is_trial", false);
            answer.addProperty("cancel_reason", "");
            JsonObject envelope = new JsonObject();
            envelope.addProperty("error", 0);
            envelope.add("data", answer);
            byte[] reply = envelope.toString().getBytes(StandardCharsets.UTF_8);
            request.respond(200, "text/plain", encrypted
                    ? Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, secret, reply)) : reply);
        } catch (RuntimeException | GeneralSecurityException e) {
            request.respond(400, "{\"error\":\"bad request\"}");
        }
        return true;
    }

    private static byte[] aes(int mode, String secret, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input);
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
