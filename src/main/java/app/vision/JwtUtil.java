/*
 * Decodes the middle, payload segment of a three-part dot-separated token from URL-safe Base64
 * into a map of claims, then answers claim lookups and expiry checks from that map. parseClaims
 * does the splitting, padding, decoding and JSON parsing and returns null on any failure. getClaim
 * treats that null as "no claim" and isExpired treats it as "expired". Nested JSON objects become
 * maps through jsonToMap, which getClaim needs to look inside the data object.
 */
package app.vision;

import android.util.Base64;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JwtUtil {


    /**
     * A claim inside the nested data object wins over one at the root: for payload
     * {"data":{"sub":"a"},"sub":"b"} asking for "sub" returns "a". A JSON null is held as
     * JSONObject.NULL, not Java null, so it counts as found and returns "null".
     */
    public static String getClaim(String token, String claimName) {
        LinkedHashMap claims = parseClaims(token);
        Object value = null;
        if (claims != null) {
            Object data = claims.get("data");
            if (data instanceof Map && (value = ((Map<?, ?>) data).get(claimName)) != null) {
                logDebug("Found nested claim '" + claimName + "' in data object: " + value);
            } else {
                value = claims.get(claimName);
                if (value != null) {
                    logDebug("Found claim '" + claimName + "' at root level: " + value);
                } else {
                    logDebug("Claim '" + claimName + "' not found in token");
                }
            }
        }
        return value != null ? value.toString() : null;
    }

    public static boolean isExpired(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        try {
            LinkedHashMap claims = parseClaims(token);
            // An unparsable token counts as expired.
            if (claims == null) return true;
            Object exp = claims.get("exp");
            if (exp == null) {
                logDebug("Token has no exp claim, considering it invalid/expired");
                return true;
            }
            long expMs;
            // exp is in seconds and org.json yields Integer, Long or Double for it. 1700000000 as
            // Integer is widened to long before multiplying, giving 1700000000000 ms without int
            // overflow. 1700000000.5 gives 1700000000500. Any other type, such as a string, counts
            // as expired.
            if (exp instanceof Double) {
                expMs = (long) (((Number) exp).doubleValue() * 1000);
            } else if (exp instanceof Integer) {
                expMs = 1000L * ((Number) exp).intValue();
            } else if (exp instanceof Long) {
                expMs = 1000L * ((Number) exp).longValue();
            } else {
                Log.e(JwtUtil.class.getSimpleName(), "Unknown exp type: " + exp.getClass().getName());
                return true;
            }
            Date expDate = new Date(expMs);
            Date now = new Date();
            // An exp exactly equal to the current millisecond is not before now, so the token is
            // not yet expired.
            boolean isExpired = expDate.before(now);
            logDebug("Token expiration check - Exp time: " + expDate + ", Now: " + now + ", Is expired: " + isExpired);
            return isExpired;
        } catch (Exception e) {
            Log.e(JwtUtil.class.getSimpleName(), "Error checking token expiration: " + e.getMessage());
            return true;
        }
    }

    public static LinkedHashMap parseClaims(String token) {
        // A null token is rejected here, before the try, so it throws rather than returning null.
        Intrinsics.checkNotNullParameter(token, "token");
        try {
            // Kotlin's split keeps empty pieces, so "a.b." yields three parts and passes, while
            // "a.b" yields two and returns null.
            List parts = StringsKt.split(token, new String[]{"."}, false, 0);
            if (parts.size() != 3) {
                logDebug("Invalid JWT token format");
                return null;
            }
            String base64String = (String) parts.get(1);
            // Restores the padding the token format strips: a length of 10 leaves remainder 2 and
            // gets "==", a length of 11 gets "=".
            int mod4 = base64String.length() % 4;
            if (mod4 != 0) {
                base64String = base64String.concat(StringsKt.repeat("=", 4 - mod4));
            }
            // 8 is Base64.URL_SAFE
            byte[] decode = android.util.Base64.decode(base64String, 8);
            Intrinsics.checkNotNull(decode);
            Charset charset = StandardCharsets.UTF_8;
            Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
            String decodedString = new String(decode, charset);
            JSONObject jSONObject = new JSONObject(decodedString);
            logDebug("JWT payload: " + decodedString);
            LinkedHashMap claims = jsonToMap(jSONObject);
            logDebug("Extracted " + claims.size() + " claims from token");
            return claims;
        } catch (Exception e) {
            Log.e(JwtUtil.class.getSimpleName(), "Error parsing JWT: " + e.getMessage());
            return null;
        }
    }

    /**
     * Converts recursively, keeping the JSON key order; nested objects become LinkedHashMaps,
     * while arrays and other values are stored as returned by JSONObject.get.
     */
    public static LinkedHashMap jsonToMap(JSONObject jsonObject) throws JSONException {
        LinkedHashMap claims = new LinkedHashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            Object value;
            String key = keys.next();
            Object obj = jsonObject.get(key);
            value = obj instanceof JSONObject ? jsonToMap((JSONObject) obj) : obj;
            claims.put(key, value);
        }
        return claims;
    }

    public static void logDebug(String message) {
        // All messages share the class's simple name as their log tag.
        Log.d(JwtUtil.class.getSimpleName(), message);
    }
}
