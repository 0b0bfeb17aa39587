/*
 * Builds invitations and decodes images from what Unity sends, and ActivityHelper uses the same
 * decoding for activity posts.
 */
package im.getsocial.sdk.core.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import im.getsocial.sdk.core.plugins.Invite;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes an invitation from what Unity sends: image bytes and referral data as a JSON object.
 */
class InviteHelper {

    static Invite build(String subject, String text, byte[] imageData, String jsonReferralData) {
        Map<String, String> referralData = new HashMap<>();
        // Null or empty referral JSON gives an empty map rather than a parse error.
        if (jsonReferralData != null && !jsonReferralData.isEmpty()) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(jsonReferralData).getAsJsonObject().entrySet()) {
                // Each value must be a JSON primitive; numbers and booleans become their text, so
                // {"level":3} maps level to "3".
                referralData.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return new Invite(subject, text, decodeImage(imageData), referralData);
    }

    static Bitmap decodeImage(byte[] imageData) {
        // A null array gives no image, and BitmapFactory also returns null for bytes it cannot
        // decode.
        return imageData == null ? null : BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }
}
