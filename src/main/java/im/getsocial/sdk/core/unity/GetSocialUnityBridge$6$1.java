/*
 * Relays the outcome of a void operation to the callback held by its GetSocialUnityBridge$6 owner,
 * passing any failure exception through unchanged.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.callback.OperationVoidCallback;

class GetSocialUnityBridge$6$1 implements OperationVoidCallback {
    final GetSocialUnityBridge$6 owner;

    GetSocialUnityBridge$6$1(GetSocialUnityBridge$6 outer) {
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
