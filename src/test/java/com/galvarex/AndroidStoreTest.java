/*
 * Drives the store bridge under Robolectric the way Unity would: a billing service with three
 * in-app products and one subscription is bound to the device, the activity is built, and a
 * receiver registered as the Store game object records each method name it is sent. Each test
 * calls the store, checks the last method name, and reads the payload back through the store's
 * interface. Most tests first let the main looper run so the service connects, then clear the
 * messages that connecting produced.
 */
package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each store request seen as Unity sees it: the message sent to the game object, then its payload.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidStoreTest
{
    /**
     * Holds method names only, in the order they were sent; payloads are read through m_interface
     * instead.
     */
    private final List<String> m_messages = new ArrayList<String>();
    /**
     * Returned by the billing override's Paid(); purchases succeed when a test sets it to true.
     */
    private boolean m_paid = false;
    private GalvaRexUnityActivity m_unity;
    private AndroidStore m_store;
    private AndroidStoreInterface m_interface;

    @Before
    public void SetUp()
    {
        BillingServiceStandIn billing = new BillingServiceStandIn(RuntimeEnvironment.getApplication())
        {
            @Override
            protected boolean Paid()
            {
                return m_paid;
            }
        };
        billing.AddProduct("gems", "inapp", "Gems", "1 EUR");
        billing.AddProduct("coins", "inapp", "Coins", "2 EUR");
        billing.AddProduct("sword", "inapp", "Sword", "3 EUR");
        billing.AddProduct("vip", "subs", "VIP", "5 EUR");
        Device.BindBilling(billing);
        m_unity = Robolectric.buildActivity(GalvaRexUnityActivity.class).setup().get();
        // Registered before the store is made, so no message the store sends is missed.
        UnityPlayer.RegisterGameObject("Store", new UnityPlayer.MessageReceiver()
        {
            @Override
            public void OnMessage(String method, String message)
            {
                m_messages.add(method);
            }
        });
        m_store = new AndroidStore("Store", true);
        m_interface = m_store.GetInterface();
    }

    private void Connect()
    {
        // Runs queued main-thread work, which connects the service and sends the two support-check
        // messages; clearing them leaves only what the test itself causes.
        shadowOf(Looper.getMainLooper()).idle();
        m_messages.clear();
    }

    private String LastMessage()
    {
        // Throws when nothing was sent, so it is called only after a request.
        return m_messages.get(m_messages.size() - 1);
    }

    @Test
    public void supportCheckOnConnect()
    {
        shadowOf(Looper.getMainLooper()).idle();
        // Both checks are expected in this exact order.
        assertEquals(Arrays.asList("RequestOnIAPSupported", "RequestOnSubsSupported"), m_messages);
    }

    @Test
    public void productInfoByType()
    {
        Connect();
        // The first array lists in-app ids and the second subscription ids; only gems is expected
        // in the in-app list, because vip was added as a subscription and unknown was never added.
        m_store.RequestProductInfo(new String[] { "gems", "vip", "unknown" }, new String[] { "vip" });
        assertEquals("RequestProductInfoReceived", LastMessage());
        AndroidStoreInterface.ProductInfoHolder info = m_interface.GetProductInfo();
        assertEquals(1, info.GetIap().GetStrings().length);
        assertEquals("gems", JsonParser.parseString(info.GetIap().GetStrings()[0]).getAsJsonObject().get("productId").getAsString());
        assertEquals("VIP", JsonParser.parseString(info.GetSubs().GetStrings()[0]).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void callsBeforeTheServiceConnectsFail()
    {
        // The looper is not run here, so the service has not connected and each of the four calls
        // is expected to fail at once, in call order.
        m_store.RequestProductInfo(new String[] { "gems" }, new String[0]);
        m_store.Purchase("gems", "inapp", "");
        m_store.Consume("token", "gems", "order");
        m_store.RequestPurchaseInfo("inapp");
        assertEquals(Arrays.asList("RequestProductInfoFailed", "RequestPurchaseFailed", "RequestConsumeFailed", "RequestPurchaseInfoFailed"), m_messages);
        assertTrue(m_interface.GetProductInfoFailedMessage().contains("NullPointerException"));
    }

    @Test
    public void unpaidPurchaseFailsAndOwnsNothing()
    {
        Connect();
        m_store.Purchase("gems", "inapp", "payload");
        // Completes the purchase flow started on the activity; with m_paid false it ends unpaid.
        Device.FinishPurchase(m_unity);
        assertEquals("RequestPurchaseFailed", LastMessage());
        assertEquals("Purchase ended with result 0, response code 1", m_interface.GetPurchaseFailedMessage());

        m_store.RequestPurchaseInfo("inapp");
        // An unpaid purchase leaves no owned in-app items.
        assertEquals(0, m_interface.GetPurchasesInfo().GetPurchaseItemList().GetStrings().length);
    }

    @Test
    public void paidPurchaseIsOwnedThenConsumed()
    {
        // Set before Connect so the billing service reports purchases as paid.
        m_paid = true;
        Connect();
        m_store.Purchase("gems", "inapp", "payload");
        Device.FinishPurchase(m_unity);
        assertEquals("RequestPurchaseSuccess", LastMessage());
        AndroidStoreInterface.SinglePurchaseDataHolder purchase = m_interface.GetSinglePurchaseData();
        // The token from the purchase JSON is needed to consume the item later.
        String token = JsonParser.parseString(purchase.GetPurchaseData()).getAsJsonObject().get("purchaseToken").getAsString();

        m_store.RequestPurchaseInfo("inapp");
        AndroidStoreInterface.PurchasesInfoHolder owned = m_interface.GetPurchasesInfo();
        assertArrayEquals(new String[] { "gems" }, owned.GetPurchaseItemList().GetStrings());
        // The owned list carries the same signature that the purchase returned.
        assertArrayEquals(new String[] { purchase.GetDataSignature() }, owned.GetPurchaseSignatureList().GetStrings());

        // Buying gems again while it is still owned fails with code 7, without FinishPurchase
        // being called.
        m_store.Purchase("gems", "inapp", "again");
        assertEquals("Purchase of gems returned code 7", m_interface.GetPurchaseFailedMessage());

        // The first consume succeeds and echoes the token; consuming the same token again then
        // fails with code 8.
        m_store.Consume(token, "gems", "order.1");
        assertEquals("RequestConsumeSuccess", LastMessage());
        assertEquals(token, m_interface.GetConsumeData().GetPurchaseToken());
        m_store.Consume(token, "gems", "order.1");
        assertEquals("RequestConsumeFailed", LastMessage());
        assertEquals("Consume of gems returned code 8", m_interface.GetConsumeFailedMessage());
    }

    @Test
    public void ownedPurchasesArePagedAndJoined()
    {
        m_paid = true;
        Connect();
        for (String id : new String[] { "gems", "coins", "sword" })
        {
            // Each purchase is finished before the next one starts.
            m_store.Purchase(id, "inapp", "");
            Device.FinishPurchase(m_unity);
        }
        m_store.RequestPurchaseInfo("inapp");
        assertEquals("RequestPurchaseInfoReceived", LastMessage());
        AndroidStoreInterface.PurchasesInfoHolder owned = m_interface.GetPurchasesInfo();
        // All three are expected back in the order they were bought, with one data string for
        // each.
        assertArrayEquals(new String[] { "gems", "coins", "sword" }, owned.GetPurchaseItemList().GetStrings());
        assertEquals(3, owned.GetPurchaseDataList().GetStrings().length);
    }

    @Test
    public void failedPageReportsFailure()
    {
        Connect();
        // An unknown item type makes the owned-items query fail, with a message that names the
        // type.
        m_store.RequestPurchaseInfo("bogus");
        assertEquals("RequestPurchaseInfoFailed", LastMessage());
        assertEquals("Query of owned bogus items failed", m_interface.GetPurchaseInfoFailedMessage());
    }
}
