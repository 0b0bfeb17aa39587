package im.getsocial.sdk.core.unity.proxy;

/**
 * Implemented by Unity: how adding a user identity ended.
 */
public interface AddUserIdentityObserverProxy {

    void onSuccess();

    void onSuccessAndReplaceUser(String serializedReplacedUser);

    void onFailure(Exception error);
}
