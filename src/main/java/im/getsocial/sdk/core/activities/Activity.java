package im.getsocial.sdk.core.activities;

import android.graphics.Bitmap;

/**
 * An activity post of the current user, as written before it is posted.
 */
public class Activity {

    public final String text;
    public final Bitmap image;
    public final String buttonText;
    public final String action;
    public final String tags;

    public Activity(String text, Bitmap image, String buttonText, String action, String tags) {
        this.text = text;
        this.image = image;
        this.buttonText = buttonText;
        this.action = action;
        this.tags = tags;
    }
}
