/*
 * Turns a received referral list into a single JSON array string for the owner's listener, with
 * each element cast to a Map and converted through GsonHelper into one JSON object, keeping list
 * order.
 */
package im.getsocial.sdk.core.unity;

import com.google.gson.JsonArray;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.util.GsonHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GetSocialUnityBridge$24$1
    implements GetSocial.OnReferralDataReceivedListener {
    final GetSocialUnityBridge$24 owner;

    GetSocialUnityBridge$24$1(GetSocialUnityBridge$24 outer) {
        owner = outer;
    }

    public void onReferralDataReceived(List referralData)
    {
        JsonArray jsonarray = new JsonArray();
        Iterator iterator = referralData.iterator();
        // The loop ends once the iterator is exhausted, so an empty list still produces a call
        // with a serialized empty array; an element that is not a Map fails the cast with
        // ClassCastException.
        do
        {
            if (!iterator.hasNext())
                break;
            Map map = (Map)iterator.next();
            jsonarray.add(GsonHelper.createJsonObjectFromGenericMap(map));
        } while (true);
        owner.onReferralDataReceivedListener.onReferralDataReceived(jsonarray.toString());
    }
}
