/*
 * Imitates the Play Store's in-app billing service in memory, from a catalogue its caller fills
 * with AddProduct. Unlike the store, it never shows a purchase screen, every purchase ends as
 * canceled unless a subclass makes Paid return true, and a signature is the hex hash code of the
 * data, not an RSA signature.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service (the store itself is not part of this project).
 * It keeps a product catalogue that its caller fills and the purchases owned, in memory. It answers
 * unpaid: a purchase ends canceled and owns nothing. Only a test's subclass makes it paid.
 * The buy intent carries the purchase screen's outcome as its extras.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub
{
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    private static final int PAGE_SIZE = 2;

    private final Context m_context;
    private final Map<String, JsonObject> m_catalogue = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> m_owned = new LinkedHashMap<String, JsonObject>(); // by token
    private int m_orders = 0;

    public BillingServiceStandIn(Context context)
    {
        m_context = context;
    }

    public void AddProduct(String productId, String type, String title, String price)
    {
        JsonObject details = new JsonObject();
        details.addProperty("productId", productId);
        details.addProperty("type", type);
        details.addProperty("title", title);
        details.addProperty("price", price);
        m_catalogue.put(productId, details);
    }

    /**
     * Unpaid, always; only a test's subclass answers paid.
     */
    protected boolean Paid()
    {
        return false;
    }

    private boolean Known(String type)
    {
        return "inapp".equals(type) || "subs".equals(type);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
    {
        // Only API version 3 counts as supported here, while the store also accepts later
        // versions.
        return apiVersion == 3 && Known(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        List<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids == null || !Known(type))
        {
            return Response(DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String id : ids)
        {
            JsonObject product = m_catalogue.get(id);
            if (product != null && type.equals(product.get("type").getAsString()))
            {
                details.add(product.toString());
            }
        }
        Bundle bundle = Response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        JsonObject product = m_catalogue.get(sku);
        if (product == null || !type.equals(product.get("type").getAsString()))
        {
            return Response(ITEM_UNAVAILABLE);
        }
        for (JsonObject purchase : m_owned.values())
        {
            if (sku.equals(purchase.get("productId").getAsString()))
            {
                return Response(ITEM_ALREADY_OWNED);
            }
        }
        // The store's buy intent opens its purchase screen, which returns these extras; here the
        // intent itself carries the outcome the screen would return.
        Intent outcome = new Intent("com.android.vending.billing.PURCHASE");
        if (Paid())
        {
            m_orders++;
            JsonObject purchase = new JsonObject();
            purchase.addProperty("orderId", "order." + m_orders);
            purchase.addProperty("packageName", packageName);
            purchase.addProperty("productId", sku);
            purchase.addProperty("type", type);
            purchase.addProperty("purchaseTime", System.currentTimeMillis());
            purchase.addProperty("purchaseState", 0);
            purchase.addProperty("developerPayload", developerPayload);
            purchase.addProperty("purchaseToken", "token." + m_orders + "." + sku);
            m_owned.put(purchase.get("purchaseToken").getAsString(), purchase);
            outcome.putExtra("RESPONSE_CODE", OK);
            outcome.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
            outcome.putExtra("INAPP_DATA_SIGNATURE", Signature(purchase.toString()));
        }
        else
        {
            outcome.putExtra("RESPONSE_CODE", USER_CANCELED);
        }
        Bundle bundle = Response(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_context, m_orders, outcome, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        if (!Known(type))
        {
            return Response(DEVELOPER_ERROR);
        }
        List<JsonObject> owned = new ArrayList<JsonObject>();
        for (JsonObject purchase : m_owned.values())
        {
            if (type.equals(purchase.get("type").getAsString()))
            {
                owned.add(purchase);
            }
        }
        int start = (continuationToken == null) ? 0 : Integer.parseInt(continuationToken);
        int end = Math.min(start + PAGE_SIZE, owned.size());
        ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
        for (JsonObject purchase : owned.subList(start, end))
        {
            items.add(purchase.get("productId").getAsString());
            data.add(purchase.toString());
            signatures.add(Signature(purchase.toString()));
        }
        Bundle bundle = Response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        if (end < owned.size())
        {
            bundle.putString("INAPP_CONTINUATION_TOKEN", Integer.toString(end));
        }
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
    {
        return m_owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    private static String Signature(String data)
    {
        return Integer.toHexString(data.hashCode());
    }

    private static Bundle Response(int code)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    // The interface's later calls, which this project does not make.
    @Override public int stub(int apiVersion, String packageName, String type) { return BILLING_UNAVAILABLE; }
    /**
     * Unlike the store, each of these calls always answers BILLING_UNAVAILABLE.
     */
    @Override public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) { return Response(BILLING_UNAVAILABLE); }
    @Override public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) { return Response(BILLING_UNAVAILABLE); }
    @Override public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) { return Response(BILLING_UNAVAILABLE); }
    @Override public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) { return BILLING_UNAVAILABLE; }
}
