/*
 * Exposes the GetSocial SDK to Unity scripts through one bridge instance that is created when the
 * class loads, using UnityPlayer.currentActivity. Calls that change state or start requests are
 * wrapped in a Runnable and handed to runOnUiThread, and their results reach the Unity-side proxy
 * or callback rather than the caller; the plain getters read the SDK synchronously. SDK types that
 * Unity cannot take directly are flattened on the way out: users become serialized strings, enums
 * become integers and referral maps become a JSON array string. While there is no current user,
 * the user getters fall back to empty defaults instead of failing.
 */
package im.getsocial.sdk.core.unity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.GetSocialBuildConfig;
import im.getsocial.sdk.core.SubsystemHelper;
import im.getsocial.sdk.core.TargetPlatform;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.User;
import im.getsocial.sdk.core.UserIdentity;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.callback.OperationVoidCallback;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.notification.UnreadNotificationsCountMonitor;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.rawdata.OnRawDataListener;
import im.getsocial.sdk.core.unity.proxy.AddUserIdentityObserverProxy;
import im.getsocial.sdk.core.unity.proxy.OnActionPerformListenerProxy;
import im.getsocial.sdk.core.unity.proxy.OnReferralDataReceivedListener;
import im.getsocial.sdk.core.unity.proxy.OnUserAvatarClickListener;
import im.getsocial.sdk.core.unity.proxy.OnUserGeneratedContentListenerProxy;
import im.getsocial.sdk.core.unity.proxy.SubmitLeaderboardScoreListener;
import im.getsocial.sdk.core.unity.proxy.UnityInvitePlugin;
import im.getsocial.sdk.core.unity.proxy.callback.OperationStringCallbackProxy;
import im.getsocial.sdk.core.util.GsonHelper;
import im.getsocial.sdk.core.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GetSocial Java SDK bridge for Unity3D
 */
public class GetSocialUnityBridge extends UnityBridgeBase {

    /**
     * Returned by the guid, display name and avatar getters in place of null when there is no
     * current user or the field itself is null.
     */
    private static final String EMPTY = "";
    /**
     * Built eagerly during class initialization, so UnityPlayer.currentActivity is read once, at
     * that moment; nothing shown here reassigns the bridge's activity afterwards.
     */
    private static GetSocialUnityBridge instance = new GetSocialUnityBridge(UnityPlayer.currentActivity);
    Activity activity;
    GetSocial getSocial;

    /**
     * Checked by init to skip a repeated initialization request; it is separate from the SDK state
     * that isInitialized() reports.
     */
    boolean isInitialized;

    /**
     * Returns the shared instance created at class load; every call returns the same bridge.
     */
    public static GetSocialUnityBridge initBridge() {
        return instance;
    }

    /**
     * Because the instance is built at class load, these settings are in place before any bridge
     * method can run: analytics is tagged as Unity, log verbosity is raised to level 2 outside the
     * master environment, subsystems are pre-initialized with the activity, and only then is the
     * GetSocial singleton fetched and its input text suggestions turned off.
     */
    private GetSocialUnityBridge(Activity activity) {
        this.activity = activity;
        Analytics.sdk = TargetPlatform.UNITY;

        if (!GetSocialBuildConfig.isMasterEnvironment()) {
            Log.setVerbosityLevel(2);
        }
        SubsystemHelper.preInit(activity);
        getSocial = GetSocial.getInstance();
        GetSocial.getConfiguration().setInputTextSuggestionsEnabled(false);
    }

    @SuppressWarnings("unused")
    public void onPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The qualified GetSocialUnityBridge.super form is needed inside the anonymous
                // Runnable to reach the base implementation; a plain onPause() would resolve to
                // this override and reschedule itself again and again.
                GetSocialUnityBridge.super.onPause();
            }
        });
    }

    @SuppressWarnings("unused")
    public void onResume() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same qualified super call as onPause, for the resume path.
                GetSocialUnityBridge.super.onResume();
            }
        });
    }

    @SuppressWarnings("unused")
    public void init(final String appId, final OperationVoidCallback callback) {
        // When the flag is true the call returns silently, and the callback passed in is never
        // invoked.
        if (isInitialized) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's callback is wrapped by createInitOperationVoidCallback before it
                // reaches the SDK, so the SDK reports the initialize result to that wrapper.
                getSocial.initialize(appId, createInitOperationVoidCallback(callback));
            }
        });
    }

    @SuppressWarnings("unused")
    public String getUserGuid() {
        // Each getter in this group checks for a current user and then for a non-null field,
        // returning EMPTY if either check fails; getCurrentUser() is called again to fetch the
        // value, so the user is read twice.
        return (isCurrentUserInitialized() && getSocial.getCurrentUser().getGuid() != null) ? getSocial.getCurrentUser().getGuid() : EMPTY;
    }

    @SuppressWarnings("unused")
    public String getUserDisplayName() {
        return (isCurrentUserInitialized() && getSocial.getCurrentUser().getDisplayName() != null) ? getSocial.getCurrentUser().getDisplayName() : EMPTY;
    }

    @SuppressWarnings("unused")
    public String getUserAvatarUrl() {
        return (isCurrentUserInitialized() && getSocial.getCurrentUser().getAvatarUrl() != null) ? getSocial.getCurrentUser().getAvatarUrl() : EMPTY;
    }

    @SuppressWarnings("unused")
    public boolean isUserAnonymous() {
        // Returns false both when no user exists and when the user is not anonymous, so this value
        // alone cannot tell those two cases apart.
        return isCurrentUserInitialized() && getSocial.getCurrentUser().isAnonymous();
    }

    @SuppressWarnings("unused")
    public String[] getUserIdentities() {
        if (isCurrentUserInitialized()) {
            // Only the provider ids, which are the map's keys, are returned, while the identity
            // values stay on the Java side; the array order follows the key set's iteration order,
            // and with no user the array has zero length.
            Set<String> identityProviderIds = getSocial.getCurrentUser().getAllIdentities().keySet();
            return identityProviderIds.toArray(new String[identityProviderIds.size()]);
        }
        return new String[0];
    }

    @SuppressWarnings("unused")
    public boolean userHasIdentityForProvider(String identityProviderId) {
        // With no current user this returns false rather than failing.
        return isCurrentUserInitialized() && getSocial.getCurrentUser().hasIdentityForProvider(identityProviderId);
    }

    @SuppressWarnings("unused")
    public String getUserIdForProvider(String identityProviderId) {
        // Without a current user this returns EMPTY; with one, the provider's id is returned as
        // the SDK gives it, without the null substitution that the getters above apply.
        return isCurrentUserInitialized() ? getSocial.getCurrentUser().getUserIdForProvider(identityProviderId) : EMPTY;
    }

    @SuppressWarnings("unused")
    public void addUserIdentity(final String serializedUserIdentity, final AddUserIdentityObserverProxy addUserIdentityObserverProxy) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The serialized identity is deserialized inside the Runnable rather than on the
                // calling thread before scheduling.
                getSocial.addUserIdentity(UserIdentity.deserialize(serializedUserIdentity), new GetSocial.AddUserIdentityObserver() {
                    @Override
                    public void onSuccess(AddUserIdentityModel model) {
                        // A non-null replacedUser selects the replace path, where that user is
                        // serialized for Unity; otherwise the plain onSuccess path runs, so
                        // exactly one success method fires.
                        if (model.replacedUser() != null) {
                            addUserIdentityObserverProxy.onSuccessAndReplaceUser(model.replacedUser().serialize());
                        } else {
                            addUserIdentityObserverProxy.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // The exception object is forwarded as it is, whereas the string-based
                        // observers in this class pass only a message.
                        addUserIdentityObserverProxy.onFailure(error);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void removeUserIdentity(final String providerId, final OperationVoidCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Unity callback is wrapped in a UserCallback<Void> before it reaches the SDK.
                getSocial.removeUserIdentity(providerId, new UserCallback<Void>(callback));
            }
        });
    }

    @SuppressWarnings("unused")
    public void resetUser(final OperationVoidCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The anonymous callback relays both outcomes to the caller's callback unchanged,
                // including the exception on failure.
                getSocial.resetUser(new OperationVoidCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        callback.onFailure(exception);
                    }
                });
            }
        });
    }
    @SuppressWarnings("unused")
    public void getLastSave(final OperationStringCallbackProxy callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saved data and the error message both arrive as strings and are forwarded
                // unchanged to the Unity proxy.
                getSocial.loadSavedInstanceData(new GetSocial.OperationObserver() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onFailure(errorMessage);
                    }
                });
            }
        });
    }



    @SuppressWarnings("unused")
    public void save(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No callback is taken, so the caller has no way to learn whether saving
                // succeeded.
                getSocial.saveInstanceData(data);
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnWindowStateChangeListener(final GetSocial.OnWindowStateChangeListener onWindowStateChangeListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener from Unity is registered as it is, because its type is already the
                // SDK's own interface; the setters further down that take proxy types wrap them in
                // adapters instead.
                GetSocial.setOnWindowStateChangeListener(onWindowStateChangeListener);
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnInviteFriendsListener(final GetSocial.InviteFriendsListener inviteFriendsListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.setOnInviteFriendsListener(inviteFriendsListener);
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnUnreadNotificationsCountChangeListener(final GetSocial.OnUnreadNotificationsCountChangedListener onUnreadNotificationsCountChangedListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.setOnUnreadNotificationsCountChangedListener(onUnreadNotificationsCountChangedListener);
            }
        });
    }

    @SuppressWarnings("unused")
    public void showSerializedView(final String serializedViewBuilder, final ViewBuilder.ViewBuilderActionObserver viewBuilderActionObserver) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view description stays in serialized form and is handed to the SDK together
                // with the observer that receives view builder actions.
                GetSocial.showSerializedView(serializedViewBuilder, viewBuilderActionObserver);
            }
        });
    }

    @SuppressWarnings("unused")
    public void closeView(final boolean saveState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.closeView(saveState);
            }
        });
    }

    @SuppressWarnings("unused")
    public void restoreView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.restoreView();
            }
        });
    }

    @SuppressWarnings("unused")
    public boolean isInitialized() {
        // Reports the SDK's own initialized state, not the bridge field that init checks.
        return getSocial.isInitialized();
    }

    @SuppressWarnings("unused")
    public void setUserDisplayName(final String displayName, final OperationVoidCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Relays the display name update outcome unchanged; setUserAvatarUrl below follows
                // the same relay shape.
                getSocial.setUserDisplayName(displayName, new OperationVoidCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        callback.onFailure(exception);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void setUserAvatarUrl(final String avatarUrl, final OperationVoidCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocial.setUserAvatarUrl(avatarUrl, new OperationVoidCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        callback.onFailure(exception);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void postActivity(String text, byte[] imageData, String buttonText, String action, String tags, final OperationStringCallbackProxy callback) {
        // The activity is built on the calling thread before anything is scheduled, so
        // ActivityHelper.build runs right away; the fully qualified type avoids a clash with the
        // imported android.app.Activity.
        final im.getsocial.sdk.core.activities.Activity newActivity = ActivityHelper.build(
                text, imageData, buttonText,
                action,
                tags);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result and the error both arrive as strings and are forwarded unchanged to
                // the Unity proxy.
                getSocial.postActivity(newActivity, new GetSocial.OperationObserver() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onFailure(errorMessage);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnActionPerformListener(final OnActionPerformListenerProxy onActionPerformListenerProxy) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK gets an adapter that turns the Action enum into its integer value for
                // Unity, while the finalizer object passes through untouched.
                GetSocial.setOnActionPerformListener(new GetSocial.OnActionPerformListener() {
                    @Override
                    public void onActionPerform(GetSocial.Action action, ActionFinalizer actionFinalizer) {
                        onActionPerformListenerProxy.onActionPerform(action.getIntValue(), actionFinalizer);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnActivityActionClickListener(
            final GetSocial.OnActivityActionClickListener activityActionClickListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.setOnActivityActionClickListener(activityActionClickListener);
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnAppAvatarClickHandler(final GetSocial.OnAppAvatarClickHandler onAppAvatarClickHandler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.setOnAppAvatarClickHandler(onAppAvatarClickHandler);
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnUserAvatarClickHandler(final OnUserAvatarClickListener onUserAvatarClickHandler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.setOnUserAvatarClickHandler(new GetSocial.OnUserAvatarClickHandler() {
                    @Override
                    public boolean onUserAvatarClick(User user, int viewType) {
                        // The User is serialized to a string before the Unity handler sees it, and
                        // false is returned to the SDK whatever the handler does.
                        String serializedUser = user.serialize();
                        onUserAvatarClickHandler.onUserAvatarClick(serializedUser, viewType);
                        return false;
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnInviteButtonClickListener(final GetSocial.OnInviteButtonClickListener onInviteButtonClickListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.setOnInviteButtonClickListener(onInviteButtonClickListener);
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnUserGeneratedContentListener(final OnUserGeneratedContentListenerProxy onUserGeneratedContentListenerProxy) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The content source enum becomes its integer value, and the string the proxy
                // returns is handed back to the SDK as the content result.
                GetSocial.setOnUserGeneratedContentListener(new GetSocial.OnUserGeneratedContentListener() {
                    @Override
                    public String onUserGeneratedContent(GetSocial.ContentSource source, String defaultValue) {
                        return onUserGeneratedContentListenerProxy.onUserGeneratedContent(source.getIntValue(), defaultValue);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void setOnReferralDataReceivedListener(final OnReferralDataReceivedListener onReferralDataReceivedListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.setOnReferralDataReceivedListener(new GetSocial.OnReferralDataReceivedListener() {
                    @Override
                    public void onReferralDataReceived(List<Map<String, String>> referralData) {
                        // Each referral map becomes one JSON object, in list order; an empty list
                        // still triggers the call, with an empty JSON array string.
                        JsonArray jsonArray = new JsonArray();
                        for (Map<String, String> referralInfo : referralData) {
                            jsonArray.add(GsonHelper.createJsonObjectFromGenericMap(referralInfo));
                        }

                        onReferralDataReceivedListener.onReferralDataReceived(jsonArray.toString());
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void registerInvitePlugin(final String pluginId, final UnityInvitePlugin unityInvitePlugin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each registration wraps the Unity plugin in a new InvitePluginAdapter, so the
                // SDK receives an InvitePlugin under pluginId.
                GetSocial.registerInvitePlugin(pluginId, new InvitePluginAdapter(unityInvitePlugin));
            }
        });
    }

    @SuppressWarnings("unused")
    public String getLanguage() {
        // Falls back to en when the SDK has no language set; getLanguage is called twice, once for
        // the check and once for the value.
        return getSocial.getLanguage() == null ? "en" : getSocial.getLanguage();
    }

    @SuppressWarnings("unused")
    public void setLanguage(final String language) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The change is applied in the scheduled task, so getLanguage may still return the
                // previous value until that task has run.
                getSocial.setLanguage(language);
            }
        });
    }

    @SuppressWarnings("unused")
    public Configuration getConfiguration() {
        // Read through the same static accessor that the constructor used to turn off input text
        // suggestions.
        return GetSocial.getConfiguration();
    }

    @SuppressWarnings("unused")
    public int getNumberOfUnreadNotifications() {
        // Read synchronously from the notification count monitor singleton, without going through
        // runOnUiThread.
        return UnreadNotificationsCountMonitor.getInstance().getNumber();
    }

    @SuppressWarnings("unused")
    public String[] getSupportedInviteProviders() {
        // Returned straight from the SDK without scheduling.
        return getSocial.getSupportedInviteProviders();
    }

    @SuppressWarnings("unused")
    public void inviteFriendsUsingProvider(final String provider, final String subject, final String text,
                                           final byte[] imageData, final String jsonReferralData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike postActivity, the invite is built with InviteHelper.build inside the
                // Runnable, and since no callback is taken, the outcome never returns through this
                // method.
                GetSocial.inviteFriendsUsingProvider(provider, InviteHelper.build(subject, text,
                        imageData, jsonReferralData
                ));
            }
        });
    }

    @SuppressWarnings("unused")
    public void getLeaderboard(final String leaderboardId, final OperationStringCallbackProxy callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success and failure both deliver a raw string, which is forwarded unchanged; the
                // bridge does no parsing.
                getSocial.getLeaderboard(leaderboardId, new OnRawDataListener() {
                    @Override
                    public void onSuccess(String rawData) {
                        callback.onSuccess(rawData);
                    }

                    @Override
                    public void onFailure(String rawData) {
                        callback.onFailure(rawData);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void getLeaderboards(final List<String> leaderboardIds, final OperationStringCallbackProxy callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Selects leaderboards by an explicit id list; the overload below selects them by
                // position instead.
                getSocial.getLeaderboards(leaderboardIds, new OnRawDataListener() {
                    @Override
                    public void onSuccess(String rawData) {
                        callback.onSuccess(rawData);
                    }

                    @Override
                    public void onFailure(String rawData) {
                        callback.onFailure(rawData);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void getLeaderboards(final int offset, final int count, final OperationStringCallbackProxy callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pages through leaderboards with offset and count, both passed to the SDK
                // unchanged.
                getSocial.getLeaderboards(offset, count, new OnRawDataListener() {
                    @Override
                    public void onSuccess(String rawData) {
                        callback.onSuccess(rawData);
                    }

                    @Override
                    public void onFailure(String rawData) {
                        callback.onFailure(rawData);
                    }
                });
            }
        });
    }


    @SuppressWarnings("unused")
    public void getLeaderboardScores(final String leaderboardId, final int offset, final int limit, final int requiredScores, final OperationStringCallbackProxy callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All four query arguments reach the SDK unchanged; the bridge applies no bounds
                // to offset, limit or requiredScores.
                getSocial.getLeaderboardScores(leaderboardId, offset, limit, requiredScores, new OnRawDataListener() {
                    @Override
                    public void onSuccess(String rawData) {
                        callback.onSuccess(rawData);
                    }

                    @Override
                    public void onFailure(String rawData) {
                        callback.onFailure(rawData);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void submitLeaderboardScore(final String leaderboardId, final int score, final SubmitLeaderboardScoreListener submitLeaderboardScoreListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new rank arrives as an Integer and is forwarded as it is.
                getSocial.submitLeaderboardScore(leaderboardId, score,
                        new GetSocial.OnOperationResultListener<Integer>() {
                            @Override
                            public void onSuccess(Integer newRank) {
                                submitLeaderboardScoreListener.onSuccess(newRank);
                            }

                            @Override
                            public void onFailure(Exception error) {
                                // Each failure is logged with its exception message before being
                                // passed on, so it shows in the log even if the Unity listener
                                // does nothing with it.
                                Log.e(error.getMessage());
                                submitLeaderboardScoreListener.onFailure(error);
                            }
                        }
                );
            }
        });
    }

    @SuppressWarnings("unused")
    public String getVersion() {
        // This getter and the two below return build constants synchronously, with no dependence
        // on initialization.
        return GetSocial.VERSION;
    }

    @SuppressWarnings("unused")
    public String getEnvironment() {
        return GetSocialBuildConfig.ENVIRONMENT;
    }

    @SuppressWarnings("unused")
    public String getApiVersion() {
        return GetSocialBuildConfig.API_VERSION;
    }

    /**
     * Shared guard for the user getters: a null current user makes them return their empty
     * defaults.
     */
    private boolean isCurrentUserInitialized() {
        return getSocial.getCurrentUser() != null;
    }

    // Exposes a Unity-side invite plugin to the SDK as a regular InvitePlugin
    class InvitePluginAdapter extends InvitePlugin {

        /**
         * The Unity-side plugin that receives every invite this adapter is asked to send.
         */
        UnityInvitePlugin unityInvitePlugin;

        public InvitePluginAdapter(UnityInvitePlugin unityInvitePlugin) {
            this.unityInvitePlugin = unityInvitePlugin;
        }

        @Override
        public void inviteFriends(final Context context, final String subject, final String text, final String referralDataUrl, final Bitmap image, final InviteFriendsObserver callback) {
            // Invites are handed to the Unity plugin through runOnUiThread, using the same
            // arguments.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unityInvitePlugin.inviteFriends(context, subject, text, referralDataUrl, image, callback);
                }
            });
        }

        @Override
        public boolean isAvailableForDevice(Context context) {
            // Availability ignores the context and depends only on isEnabled().
            return isEnabled();
        }
    }
}
