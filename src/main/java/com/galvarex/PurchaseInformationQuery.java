/*
 * Asks the Play billing service for the owned items of one product type, starting from a given
 * continuation token, and keeps the returned Bundle. RequestPurchaseInfo must run first: every
 * getter reads the stored bundle, and the three list getters call methods on it directly. Query
 * accepts a response only when the bundle is not null and has a response code of 0; otherwise it
 * returns null, and RequestPurchaseInfo reports false. Logging goes through Log and happens only
 * when logging was enabled in the constructor.
 */
package com.galvarex;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class PurchaseInformationQuery
{
    IInAppBillingService service = null;
    private Activity unityActivity=null;

    private boolean logEnabled = false;
    final static private String TAG = "PurchaseInformationQuery";
    private String productType ="";
    private String continuationTokenForThis;
    
    /**
     * The Unity activity is taken once here, and Query later uses its package name;
     * inContinuationToken is passed unchanged to getPurchases.
     */
    PurchaseInformationQuery(String inProductType, IInAppBillingService inService, boolean enableLog, String inContinuationToken)
    {
        logEnabled = enableLog;
        productType = inProductType;
        service = inService;
        unityActivity = UnityPlayer.currentActivity;
        continuationTokenForThis = inContinuationToken;
    }
    
    private Bundle purchasedItems = null;
    
    /**
     * Returns true only when Query returned a bundle, which means the response code was 0; on
     * false, purchasedItems is null.
     */
    public boolean RequestPurchaseInfo()
    {
        Log("Requesting " + productType + " owned items");
        purchasedItems = Query(productType);
        
        return (purchasedItems != null);
    }
    
    /**
     * Every failure path returns null, so a caller only ever gets a validated bundle or nothing.
     */
    private Bundle Query(String IapType)
    {
        Bundle ownedItems = null;
        try
        {
            // A null service or activity throws NullPointerException, which is caught below and
            // reported as a failed query.
            ownedItems = service.getPurchases(AndroidStore.BILLING_API_VERSION, unityActivity.getPackageName(), IapType, continuationTokenForThis);
            // getPurchases can return a bundle that carries an error code, so its result is
            // checked before the bundle is accepted.
            boolean validItems = CheckProductInfoValid(ownedItems);
            if (validItems == true)
            {
                return ownedItems;
            }
        }
        catch (NullPointerException | RemoteException e)
        {
            Log ("Query owned products of type " + IapType + " failed " + e.toString());
            return null;
        }
        Log ("Query owned products of type " + IapType + " failed ");
        return null;
    }

    
    public static final String INAPP_CONTINUATION_TOKEN     = "INAPP_CONTINUATION_TOKEN";
    /**
     * Returns null when no request succeeded or the response has no token key; a non-null value
     * can be passed as the token of a new query to read the next set of items.
     */
    public String GetReturnedContinuationToken()
    {
        if(purchasedItems!=null)
        {
        if(purchasedItems.containsKey(INAPP_CONTINUATION_TOKEN)==true)
            {
                return purchasedItems.getString(INAPP_CONTINUATION_TOKEN); 
            }
        }
        return null;
    }

    
    /**
     * Throws NullPointerException when bundle is null, which happens when a getter runs before a
     * successful RequestPurchaseInfo.
     */
    private ArrayList<String> GetStringArrayListFromBundle(Bundle bundle, String tag)
    {
        return bundle.getStringArrayList(tag);
    }
    
    /**
     * The items, data and signature lists come from the same response bundle, so they are read
     * together after one successful request.
     */
    public static final String INAPP_PURCHASE_ITEM_LIST     = "INAPP_PURCHASE_ITEM_LIST";
    public ArrayList<String> GetPurchasedItemsArray()
    {
        return GetStringArrayListFromBundle(purchasedItems, INAPP_PURCHASE_ITEM_LIST);
    }
    public static final String INAPP_PURCHASE_DATA_LIST     = "INAPP_PURCHASE_DATA_LIST";
    public ArrayList<String> GetPurchasedDataArray()
    {
        return GetStringArrayListFromBundle(purchasedItems,INAPP_PURCHASE_DATA_LIST);
    }
    public static final String INAPP_DATA_SIGNATURE_LIST     = "INAPP_DATA_SIGNATURE_LIST";
    public ArrayList<String> GetDataSignatureArray()
    {
        return GetStringArrayListFromBundle(purchasedItems, INAPP_DATA_SIGNATURE_LIST);
    }
    

    /**
     * Checks logEnabled itself, so when logging is off it skips iterating over the keys entirely.
     */
    private void LogBundle(Bundle bundle)
    {
        if (logEnabled == true)
        {
            Log ("Bundle contents: ");
            if (bundle == null)
            {
                Log ("Null bundle");
            }
            else
            {
                Set<String> keys = bundle.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext())
                {
                    String key = it.next();
                    Log (key + " => " + bundle.get(key));
                }
            }
        }
    }
    
    public static final String RESPONSE_CODE_KEY     = "RESPONSE_CODE";
    /**
     * A bundle is valid only when it exists, contains RESPONSE_CODE and that value is 0; for
     * example, a bundle whose code is 3 is logged with that code and rejected.
     */
    private boolean CheckProductInfoValid(Bundle iapProductInfo)
    {
        LogBundle(iapProductInfo);
        boolean valid = false; // default to invalid
        
        if(iapProductInfo == null)
        {
            Log ("Null product info bundle");
        }
        else if(iapProductInfo.containsKey(RESPONSE_CODE_KEY)==false)
        {
            Log ("No response code in bundle");
        }
        else
        {
            int response = iapProductInfo.getInt(RESPONSE_CODE_KEY);
            if (response == 0)
            {
                valid = true;
            }
            else
            {
                Log ("Product info request response returned code " + response);
            }
        }
        return valid;
    }
    
    /**
     * Every log line in this class passes through here, and none is written unless logEnabled was
     * true at construction.
     */
    private void Log(String message)
    {
        if (logEnabled == true)
        {
            Log.d(TAG, message);
        }
    }
}
