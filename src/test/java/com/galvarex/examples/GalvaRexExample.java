package com.galvarex.examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.galvarex.AndroidStore;
import com.galvarex.AndroidStoreInterface;
import com.galvarex.Device;
import com.galvarex.GalvaRexLaunchActivity;
import com.galvarex.GalvaRexUnityActivity;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import im.getsocial.backend.GetSocialBackend;
import im.getsocial.sdk.chat.UI.builder.ChatListViewBuilder;
import im.getsocial.sdk.chat.UI.builder.ChatViewBuilder;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.callback.OperationVoidCallback;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.unity.GetSocialUnityBridge;
import im.getsocial.sdk.core.unity.proxy.AddUserIdentityObserverProxy;
import im.getsocial.sdk.core.unity.proxy.SubmitLeaderboardScoreListener;
import im.getsocial.sdk.core.unity.proxy.UnityInvitePlugin;
import im.getsocial.sdk.core.unity.proxy.callback.OperationStringCallbackProxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Starts the game as a device would and then does the part of Unity's scripts: the store on the
 * game object "StoreListener", each message's payload read with the matching Get and printed, then
 * the social SDK's bridge.
 */
public class GalvaRexExample
{
    /**
     * Static so the anonymous receiver in main can read it; it is set only after that receiver is
     * registered, and is read each time a message arrives.
     */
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
        // The intent the launcher started is reused to build the Unity activity, as the system
        // would deliver it.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launch: started " + next.getComponent().getClassName() + ", launcher finishing: " + launcher.isFinishing());
        GalvaRexUnityActivity unity = Robolectric.buildActivity(GalvaRexUnityActivity.class, next).setup().get();
        System.out.println("Unity activity: " + (UnityPlayer.currentActivity == unity ? "current" : "not current"));

        // Registered under the name the store is created with below; each message prints as the
        // method name followed by what Payload reads for it, e.g.
        // "StoreListener.RequestConsumeFailed: " and the failure text.
        UnityPlayer.RegisterGameObject("StoreListener", new UnityPlayer.MessageReceiver()
        {
            @Override
            public void OnMessage(String method, String message)
            {
                System.out.println("StoreListener." + method + Payload(method, store.GetInterface()));
            }
        });
        store = new AndroidStore("StoreListener", false);
        // Drains the main looper so that work posted while the store starts, such as a service
        // connection, runs before the first request.
        Idle();

        // In-app ids come first and subscription ids second, matching the types the products were
        // added with; Payload prints them in the same two groups.
        store.RequestProductInfo(new String[] { "gems_100", "gems_500" }, new String[] { "vip_month" });
        store.Purchase("gems_100", "inapp", "player-1");
        // The purchase screen was started from the Unity activity, so its result is delivered
        // there.
        Device.FinishPurchase(unity);
        store.RequestPurchaseInfo("inapp");
        // Consumes with a token that no purchase above returned.
        store.Consume("token-not-owned", "gems_100", "order-0");

        SocialPart();
    }

    /**
     * The part of Unity's scripts for the social SDK's bridge; the console made a leaderboard.
     */
    static void SocialPart()
    {
        GetSocialBackend server = GetSocialBackend.getInstance();
        // Only "weekly" is created, so the later request for "monthly" names a leaderboard the
        // backend never had.
        server.createLeaderboard("weekly", "Weekly high scores");
        final GetSocialUnityBridge bridge = GetSocialUnityBridge.initBridge();
        System.out.println("bridge: SDK " + bridge.getVersion() + ", environment " + bridge.getEnvironment() + ", API " + bridge.getApiVersion());
        bridge.init("galvarex", new Printer("init"));
        // Drains posted work, including any left by init, before the user's fields are read.
        Idle();
        System.out.println("user: " + bridge.getUserGuid() + ", anonymous " + bridge.isUserAnonymous() + ", language " + bridge.getLanguage());
        bridge.setUserDisplayName("Rex", new Printer("setUserDisplayName"));
        bridge.addUserIdentity("{\"provider\":\"facebook\",\"userId\":\"fb-42\",\"accessToken\":\"token\"}", new Printer("addUserIdentity"));
        bridge.save("{\"level\":3}");
        bridge.getLastSave(new Printer("getLastSave"));
        bridge.postActivity("Reached level 3", null, "Play", "open-level-3", "progress", new Printer("postActivity"));
        bridge.submitLeaderboardScore("weekly", 1200, new Printer("submitLeaderboardScore"));
        bridge.getLeaderboardScores("weekly", 0, 10, 0, new Printer("getLeaderboardScores"));
        bridge.getLeaderboard("monthly", new Printer("getLeaderboard monthly"));
        // Registered under "messenger", the provider name the invite below uses, so that invite
        // reaches this plug-in and prints its arguments.
        bridge.registerInvitePlugin("messenger", new UnityInvitePlugin()
        {
            @Override
            public void inviteFriends(Context context, String subject, String text, String referralDataUrl, Bitmap image, InvitePlugin.InviteFriendsObserver callback)
            {
                System.out.println("invite plug-in: " + subject + " / " + text + " / " + referralDataUrl);
            }
        });
        bridge.inviteFriendsUsingProvider("messenger", "Join me", "Play GalvaRex with me", null, "{\"from\":\"Rex\"}");
        Idle();
        System.out.println("user: " + bridge.getUserDisplayName() + ", identities " + Arrays.toString(bridge.getUserIdentities())
                + ", invite providers " + Arrays.toString(bridge.getSupportedInviteProviders()));

        // A second user authenticated for the same app plays the friend who writes to the player.
        String friend = server.authenticate("galvarex").getGuid();
        server.updateUser(friend, "Ada", null);
        JsonObject text = new JsonObject();
        text.addProperty("text", "Hi Rex!");
        // The private topic names both guids, the friend's first and the player's second, in the
        // same form the chat tests use.
        server.sendChatMessage(friend, "private:" + friend + ":" + bridge.getUserGuid(), "text", text);
        // onResume followed by Idle runs the bridge's resume work before the unread count is read.
        bridge.onResume();
        Idle();
        System.out.println("unread notifications: " + bridge.getNumberOfUnreadNotifications());

        JsonObject presence = new JsonObject();
        presence.addProperty("status", 1);
        server.sendChatMessage(friend, "presence", "presence", presence);
        bridge.onResume();
        ViewGroup content = (ViewGroup) UnityPlayer.currentActivity.findViewById(android.R.id.content);
        bridge.showSerializedView(ChatListViewBuilder.construct().setTitle("Chats").serialize(), new Opened("chat list"));
        Idle();
        System.out.println("chat list shows:" + Shows(content.getChildAt(content.getChildCount() - 1)));
        bridge.showSerializedView(ChatViewBuilder.constructWithUserId(friend).serialize(), new Opened("private chat"));
        Idle();
        System.out.println("private chat shows:" + Shows(content.getChildAt(content.getChildCount() - 1)));
        // Closes without keeping state; closeView(true) would keep it for a later restoreView.
        bridge.closeView(false);
        Idle();
    }

    /**
     * Prints whether showSerializedView opened the view, labelled with the view's name.
     */
    static class Opened implements ViewBuilder.ViewBuilderActionObserver
    {
        final String m_view;

        Opened(String view)
        {
            m_view = view;
        }

        public void onViewBuilderAction(boolean opened)
        {
            System.out.println(m_view + (opened ? ": opened" : ": not opened"));
        }
    }

    /**
     * The texts a view shows, a list's rows included.
     */
    static String Shows(View view)
    {
        // A TextView, buttons included, ends the descent and gives " | " plus its text.
        if (view instanceof TextView)
        {
            return " | " + ((TextView) view).getText();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ListView)
        {
            // Rows come from the adapter, with no view to reuse, rather than from the children,
            // since a ListView holds only the rows it has laid out. A layout holding a TextView
            // "Chats" and a list with one row "Ada: hi" gives " | Chats | Ada: hi".
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++)
            {
                texts.append(Shows(adapter.getView(i, null, (ListView) view)));
            }
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                texts.append(Shows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    static void Idle()
    {
        // Runs the tasks queued on the main looper, including ones those tasks post, before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unity's side of the bridge's callbacks: prints each outcome.
     */
    static class Printer implements OperationVoidCallback, OperationStringCallbackProxy, AddUserIdentityObserverProxy, SubmitLeaderboardScoreListener
    {
        /**
         * One Printer per call, with this label as the prefix of each line; it implements all four
         * callback kinds, so each bridge method above can take it.
         */
        final String m_call;

        Printer(String call)
        {
            m_call = call;
        }

        public void onSuccess()                        { System.out.println(m_call + ": success"); }
        public void onSuccess(String data)             { System.out.println(m_call + ": " + data); }
        public void onSuccess(int newRank)             { System.out.println(m_call + ": rank " + newRank); }
        public void onSuccessAndReplaceUser(String user) { System.out.println(m_call + ": success, replaced " + user); }
        public void onFailure(Exception exception)     { System.out.println(m_call + ": failed, " + exception.getMessage()); }
        public void onFailure(String errorMessage)     { System.out.println(m_call + ": failed, " + errorMessage); }
    }

    /**
     * Picks the store interface getter that matches the message name; a name not listed gives "",
     * so only the name is printed.
     */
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
