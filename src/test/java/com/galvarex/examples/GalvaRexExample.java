package com.galvarex.examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.galvarex.AndroidStore;
import com.galvarex.AndroidStoreInterface;
import com.galvarex.Device;
import com.galvarex.GalvaRexLaunchActivity;
import com.galvarex.GalvaRexUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Starts the game as a device would and then does the part of Unity's scripts: the store on the
 * game object "StoreListener", each message's payload read with the matching Get and printed.
 */
public class GalvaRexExample
{
    static AndroidStore store;

    public static void main(String[] args) throws Exception
    {
        Device.InstallPlayServices();
        BillingServiceStandIn billing = new BillingServiceStandIn(RuntimeEnvironment.getApplication());
        billing.AddProduct("gems_100", "inapp", "100 gems", "0.99 EUR");
        billing.AddProduct("gems_500", "inapp", "500 gems", "3.99 EUR");
        billing.AddProduct("vip_month", "subs", "VIP month", "4.99 EUR");
        Device.BindBilling(billing);

        GalvaRexLaunchActivity launcher = Robolectric.buildActivity(GalvaRexLaunchActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launch: started " + next.getComponent().getClassName() + ", launcher finishing: " + launcher.isFinishing());
        GalvaRexUnityActivity unity = Robolectric.buildActivity(GalvaRexUnityActivity.class, next).setup().get();
        System.out.println("Unity activity: " + (UnityPlayer.currentActivity == unity ? "current" : "not current"));

        UnityPlayer.RegisterGameObject("StoreListener", new UnityPlayer.MessageReceiver()
        {
            @Override
            public void OnMessage(String method, String message)
            {
                System.out.println("StoreListener." + method + Payload(method, store.GetInterface()));
            }
        });
        store = new AndroidStore("StoreListener", false);
        shadowOf(Looper.getMainLooper()).idle();

        store.RequestProductInfo(new String[] { "gems_100", "gems_500" }, new String[] { "vip_month" });
        store.Purchase("gems_100", "inapp", "player-1");
        Device.FinishPurchase(unity);
        store.RequestPurchaseInfo("inapp");
        store.Consume("token-not-owned", "gems_100", "order-0");
    }

    static String Payload(String method, AndroidStoreInterface storeInterface)
    {
        switch (method)
        {
            case "RequestProductInfoReceived":
                AndroidStoreInterface.ProductInfoHolder info = storeInterface.GetProductInfo();
                return ": inapp " + Arrays.toString(info.GetIap().GetStrings()) + ", subs " + Arrays.toString(info.GetSubs().GetStrings());
            case "RequestProductInfoFailed":
                return ": " + storeInterface.GetProductInfoFailedMessage();
            case "RequestPurchaseSuccess":
                return ": " + storeInterface.GetSinglePurchaseData().GetPurchaseData();
            case "RequestPurchaseFailed":
                return ": " + storeInterface.GetPurchaseFailedMessage();
            case "RequestPurchaseInfoReceived":
                return ": owned " + Arrays.toString(storeInterface.GetPurchasesInfo().GetPurchaseItemList().GetStrings());
            case "RequestPurchaseInfoFailed":
                return ": " + storeInterface.GetPurchaseInfoFailedMessage();
            case "RequestConsumeSuccess":
                return ": " + storeInterface.GetConsumeData().GetProductId();
            case "RequestConsumeFailed":
                return ": " + storeInterface.GetConsumeFailedMessage();
            default:
                return "";
        }
    }
}
