package com.galvarex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The billing client that Unity's scripts create and drive. It binds the Play Store's billing
 * service and reports every outcome through its AndroidStoreInterface.
 */
public class AndroidStore
{
    final static private String TAG = "AndroidStore";
    static final int BILLING_API_VERSION = 3;
    private static final int PURCHASE_REQUEST_CODE = 10001;
    public static final String RESPONSE_CODE        = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA  = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    // The store whose purchase flow the Unity activity's results end.
    private static AndroidStore s_current = null;

    public AndroidStore(String gameObjectName, boolean enableLog)
    {
        m_logEnabled = enableLog;
        m_interface  = new AndroidStoreInterface(gameObjectName, this);
        m_activity   = UnityPlayer.currentActivity;
        s_current    = this;

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (!m_activity.bindService(serviceIntent, m_connection, Context.BIND_AUTO_CREATE))
        {
            Log("Billing service not found");
            m_interface.OnIAPNotSupported();
            m_interface.OnSubsNotSupported();
        }
    }

    public AndroidStoreInterface GetInterface()
    {
        return m_interface;
    }

    public void Log(String message)
    {
        if (m_logEnabled == true)
        {
            Log.d(TAG, message);
        }
    }

    private void CheckSupport()
    {
        try
        {
            if (m_service.isBillingSupported(BILLING_API_VERSION, m_activity.getPackageName(), "inapp") == 0)
            {
                m_interface.OnIAPSupported();
            }
            else
            {
                m_interface.OnIAPNotSupported();
            }
            if (m_service.isBillingSupported(BILLING_API_VERSION, m_activity.getPackageName(), "subs") == 0)
            {
                m_interface.OnSubsSupported();
            }
            else
            {
                m_interface.OnSubsNotSupported();
            }
        }
        catch (RemoteException e)
        {
            Log("Billing support check failed " + e.toString());
            m_interface.OnIAPNotSupported();
            m_interface.OnSubsNotSupported();
        }
    }

    public void RequestProductInfo(String[] iapIds, String[] subsIds)
    {
        try
        {
            String[] iap  = QuerySkuDetails("inapp", iapIds);
            String[] subs = QuerySkuDetails("subs", subsIds);
            m_interface.ProductInfoReceived(new ArrayHolder(iap), new ArrayHolder(subs));
        }
        catch (NullPointerException | RemoteException e)
        {
            m_interface.ProductInfoFailed("Product info request failed " + e.toString());
        }
    }

    private String[] QuerySkuDetails(String productType, String[] ids) throws RemoteException
    {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(Arrays.asList(ids)));
        Bundle details = m_service.getSkuDetails(BILLING_API_VERSION, m_activity.getPackageName(), productType, query);
        int response = details.getInt(RESPONSE_CODE);
        if (response != 0)
        {
            throw new RemoteException("getSkuDetails for " + productType + " returned code " + response);
        }
        return ToArray(details.getStringArrayList("DETAILS_LIST"));
    }

    public void Purchase(String productId, String productType, String developerPayload)
    {
        try
        {
            Bundle buyIntent = m_service.getBuyIntent(BILLING_API_VERSION, m_activity.getPackageName(), productId, productType, developerPayload);
            int response = buyIntent.getInt(RESPONSE_CODE);
            if (response != 0)
            {
                m_interface.PurchaseFailed("Purchase of " + productId + " returned code " + response);
                return;
            }
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            m_activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
        }
        catch (NullPointerException | RemoteException | IntentSender.SendIntentException e)
        {
            m_interface.PurchaseFailed("Purchase of " + productId + " failed " + e.toString());
        }
    }

    /**
     * Called by the Unity activity with every activity result; only the purchase flow's are used.
     */
    static void OnActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == PURCHASE_REQUEST_CODE && s_current != null)
        {
            s_current.PurchaseResult(resultCode, data);
        }
    }

    private void PurchaseResult(int resultCode, Intent data)
    {
        int response = (data == null) ? -1 : data.getIntExtra(RESPONSE_CODE, 0);
        if (resultCode == Activity.RESULT_OK && response == 0)
        {
            m_interface.PurchaseSuccess(data.getStringExtra(INAPP_PURCHASE_DATA), data.getStringExtra(INAPP_DATA_SIGNATURE));
        }
        else
        {
            m_interface.PurchaseFailed("Purchase ended with result " + resultCode + ", response code " + response);
        }
    }

    public void Consume(String purchaseToken, String productId, String transactionId)
    {
        try
        {
            int response = m_service.consumePurchase(BILLING_API_VERSION, m_activity.getPackageName(), purchaseToken);
            if (response == 0)
            {
                m_interface.ConsumeSuccess(purchaseToken, productId, transactionId);
                return;
            }
            m_interface.ConsumeFailed("Consume of " + productId + " returned code " + response);
        }
        catch (NullPointerException | RemoteException e)
        {
            m_interface.ConsumeFailed("Consume of " + productId + " failed " + e.toString());
        }
    }

    /**
     * Reads every page of owned purchases, following the continuation token, and reports the
     * joined lists in one message.
     */
    public void RequestPurchaseInfo(String productType)
    {
        ArrayList<String> items      = new ArrayList<String>();
        ArrayList<String> data       = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        String continuationToken = null;
        do
        {
            PurchaseInformationQuery query = new PurchaseInformationQuery(productType, m_service, m_logEnabled, continuationToken);
            if (!query.RequestPurchaseInfo())
            {
                m_interface.PurchaseInfoFailed("Query of owned " + productType + " items failed");
                return;
            }
            items.addAll(query.GetPurchasedItemsArray());
            data.addAll(query.GetPurchasedDataArray());
            signatures.addAll(query.GetDataSignatureArray());
            continuationToken = query.GetReturnedContinuationToken();
        }
        while (continuationToken != null);

        m_interface.PurchaseInfoReceived(new ArrayHolder(ToArray(items)), new ArrayHolder(ToArray(data)), new ArrayHolder(ToArray(signatures)));
    }

    private static String[] ToArray(ArrayList<String> list)
    {
        return list.toArray(new String[list.size()]);
    }

    private ServiceConnection m_connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            m_service = IInAppBillingService.Stub.asInterface(service);
            Log("Billing service connected");
            CheckSupport();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            m_service = null;
        }
    };

    private boolean m_logEnabled;
    private AndroidStoreInterface m_interface;
    private Activity m_activity;
    private IInAppBillingService m_service = null;
}
