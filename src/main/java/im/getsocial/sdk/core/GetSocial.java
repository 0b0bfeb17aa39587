package im.getsocial.sdk.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;

import im.getsocial.backend.GetSocialBackend;
import im.getsocial.sdk.chat.ChatManager;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.activities.Activity;
import im.getsocial.sdk.core.callback.OperationVoidCallback;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.notification.UnreadNotificationsCountMonitor;
import im.getsocial.sdk.core.plugins.Invite;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.rawdata.OnRawDataListener;
import im.getsocial.sdk.core.resources.entities.InternalUser;
import im.getsocial.sdk.core.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The SDK's entry point. Each remote step goes to the server; calls before initialization fail
 * through their callback.
 */
public class GetSocial {

    public static final String VERSION = "1.0.0";
    /**
     * The view type that avatar clicks report: the chat list is the only view with avatars.
     */
    public static final int VIEW_TYPE_CHAT_LIST = 0;

    private static final String TAG = GetSocial.class.getSimpleName();

    public enum Action {
        OPEN_CHAT_LIST, OPEN_PRIVATE_CHAT, OPEN_PUBLIC_CHAT;

        public int getIntValue() {
            return ordinal();
        }
    }

    public enum ContentSource {
        ACTIVITY;

        public int getIntValue() {
            return ordinal();
        }
    }

    public interface OnActionPerformListener {

        interface ActionFinalizer {

            /**
             * True lets the action go on, false stops it.
             */
            void finalize(boolean perform);
        }

        void onActionPerform(Action action, ActionFinalizer actionFinalizer);
    }

    public interface AddUserIdentityObserver {

        class AddUserIdentityModel {

            private final User replacedUser;

            AddUserIdentityModel(User replacedUser) {
                this.replacedUser = replacedUser;
            }

            /**
             * The user that the session left because the identity belonged to another user, or null.
             */
            public User replacedUser() {
                return replacedUser;
            }
        }

        void onSuccess(AddUserIdentityModel model);

        void onFailure(Exception error);
    }

    public interface OperationObserver {

        void onSuccess(String data);

        void onFailure(String errorMessage);
    }

    public interface OnOperationResultListener<T> {

        void onSuccess(T result);

        void onFailure(Exception error);
    }

    public interface OnUserAvatarClickHandler {

        boolean onUserAvatarClick(User user, int viewType);
    }

    public interface OnUserGeneratedContentListener {

        String onUserGeneratedContent(ContentSource source, String content);
    }

    public interface OnReferralDataReceivedListener {

        void onReferralDataReceived(List<Map<String, String>> referralData);
    }

    public interface OnWindowStateChangeListener {

        void onOpen();

        void onClose();
    }

    public interface InviteFriendsListener {

        void onInviteFriendsIntent();

        void onInvitedFriends(int numberOfInvitedFriends);

        void onInviteFriendsCancel();

        void onInviteFriendsFailure(Exception error);
    }

    public interface OnUnreadNotificationsCountChangedListener {

        void onUnreadNotificationsCountChanged(int unreadNotificationsCount);
    }

    public interface OnActivityActionClickListener {

        void onActivityActionClick(String action);
    }

    public interface OnAppAvatarClickHandler {

        boolean onAppAvatarClick();
    }

    public interface OnInviteButtonClickListener {

        boolean onInviteButtonClick();
    }

    private static final GetSocial instance = new GetSocial();
    private static final Configuration configuration = new Configuration();
    private static final Map<String, InvitePlugin> invitePlugins = new LinkedHashMap<>();

    private static OnActionPerformListener onActionPerformListener;
    private static OnUserAvatarClickHandler onUserAvatarClickHandler;
    private static OnUserGeneratedContentListener onUserGeneratedContentListener;
    private static OnReferralDataReceivedListener onReferralDataReceivedListener;
    private static OnWindowStateChangeListener onWindowStateChangeListener;
    private static InviteFriendsListener inviteFriendsListener;
    private static OnUnreadNotificationsCountChangedListener onUnreadNotificationsCountChangedListener;
    private static OnActivityActionClickListener onActivityActionClickListener;
    private static OnAppAvatarClickHandler onAppAvatarClickHandler;
    private static OnInviteButtonClickListener onInviteButtonClickListener;

    private static View openView;
    private static ViewBuilder openViewBuilder;
    private static ViewBuilder savedViewBuilder;

    private final GetSocialBackend server = GetSocialBackend.getInstance();
    private String appId;
    private String language;

    public static GetSocial getInstance() {
        return instance;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public void initialize(String appId, OperationVoidCallback callback) {
        try {
            authenticate(appId);
        } catch (IllegalArgumentException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess();
    }

    /**
     * Signs in a new anonymous user, then hands on the referral data the server attributes to it.
     */
    private Void authenticate(String appId) {
        InternalUser user = server.authenticate(appId);
        this.appId = appId;
        setUser(user);
        refresh();
        Map<String, String> referralData = server.claimReferralData(user.getGuid());
        if (referralData != null && onReferralDataReceivedListener != null) {
            onReferralDataReceivedListener.onReferralDataReceived(Collections.singletonList(referralData));
        }
        return null;
    }

    /**
     * Reads the chat messages and the unread count from the server.
     */
    private void refresh() {
        ChatManager.getInstance().refresh(guid(), server.getChatMessages(guid()));
        int count = server.getUnreadNotificationsCount(guid());
        UnreadNotificationsCountMonitor monitor = UnreadNotificationsCountMonitor.getInstance();
        if (count != monitor.getNumber()) {
            monitor.setNumber(count);
            if (onUnreadNotificationsCountChangedListener != null) {
                onUnreadNotificationsCountChangedListener.onUnreadNotificationsCountChanged(count);
            }
        }
    }

    /**
     * Nothing refreshes while paused: the SDK refreshes on initialization and on resume only.
     */
    public void onPause() {
    }

    public void onResume() {
        if (isInitialized()) {
            refresh();
        }
    }

    public boolean isInitialized() {
        return Session.getInstance().get(Session.Entity.Type.USER) != null;
    }

    public User getCurrentUser() {
        InternalUser user = (InternalUser) Session.getInstance().get(Session.Entity.Type.USER);
        return user == null ? null : new User(user);
    }

    private String guid() {
        return Session.getInstance().get(Session.Entity.Type.USER).getGuid();
    }

    private void setUser(InternalUser user) {
        Session.getInstance().set(Session.Entity.Type.USER, user);
    }

    /**
     * Runs a remote step once initialized; a step the server refuses, or a call before
     * initialization, ends in onFailure.
     */
    private <T> void call(Supplier<T> step, Consumer<T> onSuccess, Consumer<Exception> onFailure) {
        T result;
        try {
            if (!isInitialized()) {
                throw new IllegalStateException("GetSocial is not initialized");
            }
            result = step.get();
        } catch (IllegalArgumentException | IllegalStateException e) {
            onFailure.accept(e);
            return;
        }
        onSuccess.accept(result);
    }

    private void callRaw(Supplier<JsonElement> step, final OnRawDataListener listener) {
        call(step, data -> listener.onSuccess(data.toString()), e -> listener.onFailure(e.getMessage()));
    }

    public void setUserDisplayName(String displayName, final OperationVoidCallback callback) {
        call(() -> server.updateUser(guid(), displayName, null), user -> {
            setUser(user);
            callback.onSuccess();
        }, callback::onFailure);
    }

    public void setUserAvatarUrl(String avatarUrl, final OperationVoidCallback callback) {
        call(() -> server.updateUser(guid(), null, avatarUrl), user -> {
            setUser(user);
            callback.onSuccess();
        }, callback::onFailure);
    }

    /**
     * When another user owns the identity, the session switches to that user and the model holds
     * the user it left.
     */
    public void addUserIdentity(UserIdentity identity, final AddUserIdentityObserver observer) {
        call(() -> server.addIdentity(guid(), identity.getProvider(), identity.getUserId(), identity.getAccessToken()), owner -> {
            User replacedUser = owner.equals(guid()) ? null : getCurrentUser();
            setUser(server.getUser(owner));
            observer.onSuccess(new AddUserIdentityObserver.AddUserIdentityModel(replacedUser));
        }, observer::onFailure);
    }

    public void removeUserIdentity(String providerId, final OnOperationResultListener<Void> listener) {
        call(() -> {
            server.removeIdentity(guid(), providerId);
            return server.getUser(guid());
        }, user -> {
            setUser(user);
            listener.onSuccess(null);
        }, listener::onFailure);
    }

    public void resetUser(final OperationVoidCallback callback) {
        call(() -> authenticate(appId), done -> callback.onSuccess(), callback::onFailure);
    }

    public void saveInstanceData(String data) {
        call(() -> {
            server.save(guid(), data);
            return null;
        }, done -> { }, e -> Log.e(TAG, e.getMessage()));
    }

    public void loadSavedInstanceData(final OperationObserver observer) {
        call(() -> server.getSave(guid()), observer::onSuccess, e -> observer.onFailure(e.getMessage()));
    }

    /**
     * The text goes through the user-generated-content listener first; the data is the posted
     * activity as JSON.
     */
    public void postActivity(Activity activity, final OperationObserver observer) {
        call(() -> {
            String text = onUserGeneratedContentListener == null ? activity.text
                    : onUserGeneratedContentListener.onUserGeneratedContent(ContentSource.ACTIVITY, activity.text);
            return server.postActivity(guid(), text, activity.buttonText, activity.action, activity.tags);
        }, posted -> observer.onSuccess(posted.toString()), e -> observer.onFailure(e.getMessage()));
    }

    public String getLanguage() {
        return language == null ? Locale.getDefault().getLanguage() : language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void getLeaderboard(String leaderboardId, OnRawDataListener listener) {
        callRaw(() -> server.getLeaderboard(leaderboardId), listener);
    }

    public void getLeaderboards(List<String> leaderboardIds, OnRawDataListener listener) {
        callRaw(() -> server.getLeaderboards(leaderboardIds), listener);
    }

    public void getLeaderboards(int offset, int count, OnRawDataListener listener) {
        callRaw(() -> server.getLeaderboards(offset, count), listener);
    }

    /**
     * The server keeps one world ranking, so every kind of required scores reads it.
     */
    public void getLeaderboardScores(String leaderboardId, int offset, int limit, int requiredScores, OnRawDataListener listener) {
        callRaw(() -> server.getLeaderboardScores(leaderboardId, offset, limit), listener);
    }

    public void submitLeaderboardScore(String leaderboardId, int score, final OnOperationResultListener<Integer> listener) {
        call(() -> server.submitLeaderboardScore(leaderboardId, guid(), score), listener::onSuccess, listener::onFailure);
    }

    /**
     * The ids of the registered invite plug-ins that this device can use.
     */
    public String[] getSupportedInviteProviders() {
        List<String> providers = new ArrayList<>();
        for (Map.Entry<String, InvitePlugin> entry : invitePlugins.entrySet()) {
            if (entry.getValue().isAvailableForDevice(SubsystemHelper.getActivity())) {
                providers.add(entry.getKey());
            }
        }
        return providers.toArray(new String[0]);
    }

    public static void registerInvitePlugin(String providerId, InvitePlugin plugin) {
        invitePlugins.put(providerId, plugin);
    }

    /**
     * Has the server make a referral link for the invite's data, then hands the invite to the
     * provider's plug-in. The invite-friends listener hears it start and how it ended.
     */
    public static void inviteFriendsUsingProvider(String provider, final Invite invite) {
        final InvitePlugin plugin = invitePlugins.get(provider);
        final Context context = SubsystemHelper.getActivity();
        final InviteFriendsListener listener = inviteFriendsListener;
        if (plugin == null || !plugin.isAvailableForDevice(context)) {
            if (listener != null) {
                listener.onInviteFriendsFailure(new IllegalArgumentException("Invite provider " + provider + " is not available"));
            }
            return;
        }
        instance.call(() -> instance.server.createReferralLink(instance.guid(), invite.referralData), referralDataUrl -> {
            if (listener != null) {
                listener.onInviteFriendsIntent();
            }
            plugin.inviteFriends(context, invite.subject, invite.text, referralDataUrl, invite.image, new InvitePlugin.InviteFriendsObserver() {
                @Override
                public void onComplete(int numberOfInvitedFriends) {
                    if (listener != null) {
                        listener.onInvitedFriends(numberOfInvitedFriends);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onInviteFriendsCancel();
                    }
                }

                @Override
                public void onError(Exception error) {
                    if (listener != null) {
                        listener.onInviteFriendsFailure(error);
                    }
                }
            });
        }, error -> {
            if (listener != null) {
                listener.onInviteFriendsFailure(error);
            }
        });
    }

    /**
     * The guid of the user with this identity, or null.
     */
    public String findUserGuid(String providerId, String userId) {
        return server.findUserGuid(providerId, userId);
    }

    public OnActionPerformListener getOnActionPerformListener() {
        return onActionPerformListener;
    }

    public void onUserAvatarClickIntent(User user) {
        if (onUserAvatarClickHandler != null) {
            onUserAvatarClickHandler.onUserAvatarClick(user, VIEW_TYPE_CHAT_LIST);
        }
    }

    /**
     * Makes the builder again from its JSON and shows its content view over the activity; the
     * observer hears whether it opened.
     */
    public static void showSerializedView(String serializedViewBuilder, ViewBuilder.ViewBuilderActionObserver observer) {
        try {
            showView(ViewBuilder.deserialize(serializedViewBuilder), observer);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "Can't show view: " + e);
            if (observer != null) {
                observer.onViewBuilderAction(false);
            }
        }
    }

    private static void showView(final ViewBuilder viewBuilder, final ViewBuilder.ViewBuilderActionObserver observer) {
        final android.app.Activity activity = SubsystemHelper.getActivity();
        ViewBuilder.getContentView(viewBuilder, activity, view -> {
            if (view != null) {
                closeView(false);
                activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                openView = view;
                openViewBuilder = viewBuilder;
                if (onWindowStateChangeListener != null) {
                    onWindowStateChangeListener.onOpen();
                }
            }
            if (observer != null) {
                observer.onViewBuilderAction(view != null);
            }
        });
    }

    /**
     * With saveState, restoreView opens the same view again; without, it is forgotten.
     */
    public static void closeView(boolean saveState) {
        if (openView == null) {
            return;
        }
        ((ViewGroup) openView.getParent()).removeView(openView);
        savedViewBuilder = saveState ? openViewBuilder : null;
        openView = null;
        openViewBuilder = null;
        if (onWindowStateChangeListener != null) {
            onWindowStateChangeListener.onClose();
        }
    }

    public static void restoreView() {
        if (savedViewBuilder != null) {
            ViewBuilder viewBuilder = savedViewBuilder;
            savedViewBuilder = null;
            showView(viewBuilder, null);
        }
    }

    public static void setOnActionPerformListener(OnActionPerformListener listener) {
        onActionPerformListener = listener;
    }

    public static void setOnUserAvatarClickHandler(OnUserAvatarClickHandler handler) {
        onUserAvatarClickHandler = handler;
    }

    public static void setOnUserGeneratedContentListener(OnUserGeneratedContentListener listener) {
        onUserGeneratedContentListener = listener;
    }

    public static void setOnReferralDataReceivedListener(OnReferralDataReceivedListener listener) {
        onReferralDataReceivedListener = listener;
    }

    public static void setOnWindowStateChangeListener(OnWindowStateChangeListener listener) {
        onWindowStateChangeListener = listener;
    }

    public static void setOnInviteFriendsListener(InviteFriendsListener listener) {
        inviteFriendsListener = listener;
    }

    public static void setOnUnreadNotificationsCountChangedListener(OnUnreadNotificationsCountChangedListener listener) {
        onUnreadNotificationsCountChangedListener = listener;
    }

    public static void setOnActivityActionClickListener(OnActivityActionClickListener listener) {
        onActivityActionClickListener = listener;
    }

    public static void setOnAppAvatarClickHandler(OnAppAvatarClickHandler handler) {
        onAppAvatarClickHandler = handler;
    }

    public static void setOnInviteButtonClickListener(OnInviteButtonClickListener listener) {
        onInviteButtonClickListener = listener;
    }
}
