package im.getsocial.sdk.core.plugins;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * What an invitation says, and the referral data its link carries.
 */
public class Invite {

    public final String subject;
    public final String text;
    public final Bitmap image;
    public final Map<String, String> referralData;

    public Invite(String subject, String text, Bitmap image, Map<String, String> referralData) {
        this.subject = subject;
        this.text = text;
        this.image = image;
        this.referralData = referralData;
    }
}
