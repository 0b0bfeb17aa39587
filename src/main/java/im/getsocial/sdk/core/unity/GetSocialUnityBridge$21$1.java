/*
 * Serializes the clicked User into a string for the owner's avatar-click handler and passes the
 * source number unchanged, then always answers false to the SDK, whatever the handler did.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.User;

class GetSocialUnityBridge$21$1 implements GetSocial.OnUserAvatarClickHandler {
    final GetSocialUnityBridge$21 owner;

    GetSocialUnityBridge$21$1(GetSocialUnityBridge$21 outer) {
        owner = outer;
    }

    public boolean onUserAvatarClick(User user, int source)
    {
        String serializedUser = user.serialize();
        owner.onUserAvatarClickHandler.onUserAvatarClick(serializedUser, source);
        return false;
    }
}
