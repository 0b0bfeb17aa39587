package im.getsocial.sdk.core.unity.proxy;

import android.content.Context;
import android.graphics.Bitmap;

import im.getsocial.sdk.core.plugins.InvitePlugin;

/**
 * Implemented by Unity: a way of inviting friends written in the game's scripts, which tells the
 * observer how the invite ended.
 */
public interface UnityInvitePlugin {

    void inviteFriends(Context context, String subject, String text, String referralDataUrl, Bitmap image, InvitePlugin.InviteFriendsObserver callback);
}
