package im.getsocial.sdk.core.plugins;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A way of inviting friends, such as a messenger, registered with GetSocial under a provider id.
 */
public abstract class InvitePlugin {

    /**
     * Told how the invitation ended.
     */
    public interface InviteFriendsObserver {

        void onComplete(int numberOfInvitedFriends);

        void onCancel();

        void onError(Exception error);
    }

    private boolean enabled = true;

    public abstract void inviteFriends(Context context, String subject, String text, String referralDataUrl, Bitmap image, InviteFriendsObserver callback);

    public abstract boolean isAvailableForDevice(Context context);

    public boolean isEnabled() {
        return enabled;
    }
}
