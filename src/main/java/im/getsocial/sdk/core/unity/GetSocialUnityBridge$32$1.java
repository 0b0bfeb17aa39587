/*
 * Relays a score submission result to the owner's listener: a new rank arrives as an Integer,
 * while a failure is first logged through Log.e with the exception's message and then forwarded.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.util.Log;

class GetSocialUnityBridge$32$1 implements GetSocial.OnOperationResultListener<Integer> {
    final GetSocialUnityBridge$32 owner;

    GetSocialUnityBridge$32$1(GetSocialUnityBridge$32 outer) {
        owner = outer;
    }

    public void onSuccess(Integer newRank)
    {
        owner.listener.onSuccess(newRank);
    }

    public void onFailure(Exception exception)
    {
        Log.e(exception.getMessage());
        owner.listener.onFailure(exception);
    }
}
