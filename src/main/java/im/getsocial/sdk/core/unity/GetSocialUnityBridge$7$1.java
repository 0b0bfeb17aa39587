/*
 * Passes a string result or error message unchanged to the callback of its GetSocialUnityBridge$7
 * owner, so both outcomes reach it as strings.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.GetSocial;

class GetSocialUnityBridge$7$1 implements GetSocial.OperationObserver {
    final GetSocialUnityBridge$7 owner;

    GetSocialUnityBridge$7$1(GetSocialUnityBridge$7 outer) {
        owner = outer;
    }

    public void onSuccess(String data) 
    {
        owner.callback.onSuccess(data);
    }

    public void onFailure(String errorMessage) 
    {
        owner.callback.onFailure(errorMessage);
    }
}
