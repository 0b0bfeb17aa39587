package im.getsocial.sdk.core.unity.proxy;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Implemented by Unity: a way of inviting friends written in the game's scripts.
 */
public interface UnityInvitePlugin {

    void inviteFriends(Context context, String subject, String text, String referralDataUrl, Bitmap image);
}
