/*
 * Relays the outcome of a void operation to the callback held by its GetSocialUnityBridge$16
 * owner, passing any failure exception through unchanged.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.callback.OperationVoidCallback;

class GetSocialUnityBridge$16$1 implements OperationVoidCallback {
    final GetSocialUnityBridge$16 owner;

    GetSocialUnityBridge$16$1(GetSocialUnityBridge$16 outer) {
        owner = outer;
    }

    public void onSuccess()
    {
        owner.callback.onSuccess();
    }

    public void onFailure(Exception exception)
    {
        owner.callback.onFailure(exception);
    }
}
