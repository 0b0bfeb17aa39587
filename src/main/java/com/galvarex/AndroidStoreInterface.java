/*
 * Receives billing results from the Java side, stores each result in a thread-safe queue of its
 * own kind, and then notifies a Unity game object with UnitySendMessage. Each callback puts its
 * payload in its queue before it sends the message, so a Get call made while that message is
 * handled already finds the entry. The Get methods remove and return the oldest entry, or null
 * when that queue is empty. The four support callbacks only send a message and queue nothing. The
 * eight queues are separate, so reading one kind of result never consumes another kind.
 */
package com.galvarex;

import com.unity3d.player.UnityPlayer;

public class AndroidStoreInterface
{
    /**
     * Pairs the in-app product array with the subscription array passed to ProductInfoReceived,
     * keeping the same references it was given.
     */
    public class ProductInfoHolder
    {
        private ArrayHolder m_iap;
        private ArrayHolder m_subs;

        public ProductInfoHolder(ArrayHolder iap, ArrayHolder subs)
        {
            m_iap = iap;
            m_subs = subs;
        }

        public ArrayHolder GetIap()  { return m_iap; }
        public ArrayHolder GetSubs() { return m_subs; }
    }

    /**
     * One purchase's data string and its signature from PurchaseSuccess; the constructor always
     * overwrites the field initializers, so a null argument is stored as null.
     */
    public class SinglePurchaseDataHolder
    {
        private String m_purchaseData  = "";
        private String m_dataSignature = "";

        public SinglePurchaseDataHolder(String data, String signature)
        {
            m_purchaseData  = data;
            m_dataSignature = signature;
        }

        public String GetPurchaseData()  { return m_purchaseData; }
        public String GetDataSignature() { return m_dataSignature; }
    }

    /**
     * Three lists from one PurchaseInfoReceived call, kept in one holder so a reader always gets
     * the items, data and signatures of the same response together.
     */
    public class PurchasesInfoHolder
    {
        private ArrayHolder m_purchaseItemList;
        private ArrayHolder m_purchaseDataList;
        private ArrayHolder m_purchaseSignatureList;

        public PurchasesInfoHolder(ArrayHolder purchaseItemList, ArrayHolder purchaseDataList, ArrayHolder purchaseSignatureList)
        {
            m_purchaseItemList     = purchaseItemList;
            m_purchaseDataList     = purchaseDataList;
            m_purchaseSignatureList = purchaseSignatureList;
        }

        public ArrayHolder GetPurchaseItemList()      { return m_purchaseItemList; }
        public ArrayHolder GetPurchaseDataList()      { return m_purchaseDataList; }
        public ArrayHolder GetPurchaseSignatureList() { return m_purchaseSignatureList; }
    }

    /**
     * Token, product id and transaction id of one consume reported through ConsumeSuccess.
     */
    public class ConsumeHolder
    {
        private String m_purchaseToken = "";
        private String m_productId     = "";
        private String m_transactionId = "";

        public ConsumeHolder(String purchaseToken, String productId, String transactionId)
        {
            m_purchaseToken = purchaseToken;
            m_productId     = productId;
            m_transactionId = transactionId;
        }

        public String GetPurchaseToken() { return m_purchaseToken; }
        public String GetProductId()     { return m_productId; }
        public String GetTransactionId() { return m_transactionId; }
    }

    /**
     * gameObjectName is the Unity object that receives every notification, and store is used only
     * to log in SendRequest; every queue is created here, so no Put or Get can meet a null queue.
     */
    public AndroidStoreInterface(String gameObjectName, AndroidStore store)
    {
        m_gameObjectName = gameObjectName;
        m_store          = store;
        
        m_purchasesInfo                 = new LockedQueue<PurchasesInfoHolder>();
        m_productInfo                   = new LockedQueue<ProductInfoHolder>();
        m_productInfoFailedMessages     = new LockedQueue<String>();
        m_purchaseFailedMessages        = new LockedQueue<String>();
        m_singlePurchases               = new LockedQueue<SinglePurchaseDataHolder>();
        m_purchaseInfoFailedMessages    = new LockedQueue<String>();
        m_consumeFailedMessages         = new LockedQueue<String>();
        m_consumeData                   = new LockedQueue<ConsumeHolder>();
    }

    /**
     * Queue first, then notify; if the order were reversed, Unity could call GetProductInfo before
     * the entry exists and get null.
     */
    public void ProductInfoReceived(ArrayHolder iap, ArrayHolder subs)
    {
        ProductInfoHolder holder = new ProductInfoHolder(iap, subs);
        m_productInfo.Put(holder);
        SendRequest ("RequestProductInfoReceived");
    }
    /**
     * Removes the entry it returns, so two calls after one notification give the entry and then
     * null, unless another result has arrived.
     */
    public ProductInfoHolder GetProductInfo()
    {
        ProductInfoHolder info = m_productInfo.Get();
        return info;
    }

    /**
     * The failure text goes in its own queue, so it never mixes with successful product info.
     */
    public void ProductInfoFailed(String message)
    {
        m_productInfoFailedMessages.Put(message);
        SendRequest ("RequestProductInfoFailed");
    }
    /**
     * Returns null when no failure message is waiting.
     */
    public String GetProductInfoFailedMessage()
    {
        String msg = m_productInfoFailedMessages.Get();
        return msg;
    }

    /**
     * Same queue-then-notify order as the other callbacks, with the message text as the payload.
     */
    public void PurchaseFailed(String message)
    {
        m_purchaseFailedMessages.Put(message);
        SendRequest ("RequestPurchaseFailed");
    }
    public String GetPurchaseFailedMessage()
    {
        String msg = m_purchaseFailedMessages.Get();
        return msg;
    }

    /**
     * Wraps the data and signature together so Unity always reads the matching pair in one Get.
     */
    public void PurchaseSuccess(String data, String signature)
    {
        SinglePurchaseDataHolder holder = new SinglePurchaseDataHolder(data, signature);
        m_singlePurchases.Put(holder);
        SendRequest ("RequestPurchaseSuccess");
    }
    /**
     * Returns null if no purchase is waiting, for example on a second call after a single
     * notification.
     */
    public SinglePurchaseDataHolder GetSinglePurchaseData()
    {
        SinglePurchaseDataHolder packet = m_singlePurchases.Get();
        return packet;
    }

    /**
     * The support callbacks carry no payload: the message name alone tells Unity the result.
     */
    public void OnIAPSupported()
    {
        SendRequest ("RequestOnIAPSupported");
    }
    public void OnSubsSupported()
    {
        SendRequest ("RequestOnSubsSupported");
    }
    public void OnIAPNotSupported()
    {
        SendRequest ("RequestOnIAPNotSupported");
    }
    public void OnSubsNotSupported()
    {
        SendRequest ("RequestOnSubsNotSupported");
    }

    /**
     * Stores the three lists as one entry before notifying, like the other callbacks.
     */
    public void PurchaseInfoReceived(ArrayHolder purchaseItemList, ArrayHolder purchaseDataList, ArrayHolder purchaseSignatureList)
    {
        PurchasesInfoHolder holder = new PurchasesInfoHolder(purchaseItemList, purchaseDataList, purchaseSignatureList);
        m_purchasesInfo.Put(holder);
        
        SendRequest ("RequestPurchaseInfoReceived");
    }
    /**
     * Oldest queued result, or null when none is waiting.
     */
    public PurchasesInfoHolder GetPurchasesInfo()
    {
        PurchasesInfoHolder info = m_purchasesInfo.Get();
        return info;
    }

    /**
     * Failures of the owned-purchases query have their own queue, apart from purchase failures.
     */
    public void PurchaseInfoFailed(String message)
    {
        m_purchaseInfoFailedMessages.Put(message);
        SendRequest("RequestPurchaseInfoFailed");
    }
    public String GetPurchaseInfoFailedMessage()
    {
        String msg = m_purchaseInfoFailedMessages.Get();
        return msg;
    }

    public void ConsumeFailed(String message)
    {
        m_consumeFailedMessages.Put(message);
        SendRequest("RequestConsumeFailed");
    }
    public String GetConsumeFailedMessage()
    {
        String msg = m_consumeFailedMessages.Get();
        return msg;
    }

    /**
     * Keeps the three consume values together so a reader gets them from the same consume.
     */
    public void ConsumeSuccess(String purchaseToken, String productId, String transactionId)
    {
        ConsumeHolder holder = new ConsumeHolder(purchaseToken, productId, transactionId);
        m_consumeData.Put(holder);
        SendRequest("RequestConsumeSuccess");
    }
    public ConsumeHolder GetConsumeData()
    {
        ConsumeHolder packet = m_consumeData.Get();
        return packet;
    }

    
    /**
     * name is the method invoked on the Unity game object, and the message argument is always
     * empty because the payload is read back through the matching Get method.
     */
    private void SendRequest(String name)
    {
        UnityPlayer.UnitySendMessage(m_gameObjectName, name, "");
        m_store.Log("Sent Unity Message \"" + name + "\" to game object \"" + m_gameObjectName);
    }
    
    
    private String m_gameObjectName;
    private AndroidStore m_store;
    
    /**
     * One queue per result kind; entries of a kind come out in the order they were put.
     */
    private LockedQueue<PurchasesInfoHolder> m_purchasesInfo;
    private LockedQueue<ProductInfoHolder> m_productInfo;
    private LockedQueue<String> m_productInfoFailedMessages;
    private LockedQueue<String> m_purchaseFailedMessages;
    private LockedQueue<SinglePurchaseDataHolder> m_singlePurchases;
    private LockedQueue<String> m_purchaseInfoFailedMessages;
    private LockedQueue<String> m_consumeFailedMessages;
    private LockedQueue<ConsumeHolder> m_consumeData;
}
