/*
 * Passes a string result or error message unchanged to the callback of its GetSocialUnityBridge$17
 * owner, so both outcomes reach it as strings.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.GetSocial;

class GetSocialUnityBridge$17$1 implements GetSocial.OperationObserver {
    final GetSocialUnityBridge$17 owner;

    GetSocialUnityBridge$17$1(GetSocialUnityBridge$17 outer) {
        owner = outer;
    }

    public void onSuccess(String result)
    {
        owner.callback.onSuccess(result);
    }

    public void onFailure(String errorMessage)
    {
        owner.callback.onFailure(errorMessage);
    }
}
