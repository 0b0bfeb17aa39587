/*
 * Relays a raw data string to the callback of its GetSocialUnityBridge$30 owner; success and
 * failure both carry a String that is passed on without parsing.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.rawdata.OnRawDataListener;

class GetSocialUnityBridge$30$1 implements OnRawDataListener {
    final GetSocialUnityBridge$30 owner;

    GetSocialUnityBridge$30$1(GetSocialUnityBridge$30 outer) {
        owner = outer;
    }

    public void onSuccess(String rawData)
    {
        owner.callback.onSuccess(rawData);
    }

    public void onFailure(String rawData)
    {
        owner.callback.onFailure(rawData);
    }
}
