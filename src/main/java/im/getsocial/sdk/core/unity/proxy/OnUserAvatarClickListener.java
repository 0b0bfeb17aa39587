package im.getsocial.sdk.core.unity.proxy;

/**
 * Implemented by Unity: a user's avatar was clicked in a view of the given type.
 */
public interface OnUserAvatarClickListener {

    void onUserAvatarClick(String serializedUser, int viewType);
}
