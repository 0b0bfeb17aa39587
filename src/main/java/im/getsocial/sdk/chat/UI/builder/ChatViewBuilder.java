/*
 * Describes which chat to open and turns that into a Chat view for the ViewBuilder framework. The
 * chat can be a user, a user on a provider, a named room or a topic, and each static factory fills
 * the matching fields. onSerialize and onDeserialize save and restore those four fields under
 * their JSON keys. getContentView picks a source, works out whether the chat is private, and hands
 * the Chat to the listener. If the app registered an action listener, that listener can first
 * refuse the chat through OPEN_PRIVATE_CHAT or OPEN_PUBLIC_CHAT.
 */
package im.getsocial.sdk.chat.UI.builder;

import android.content.Context;

import com.google.gson.JsonObject;

import im.getsocial.sdk.chat.ChatManager;
import im.getsocial.sdk.chat.UI.content.Chat;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.util.GsonHelper;

public class ChatViewBuilder extends ViewBuilder
{
    private String userId;
    private String providerId;
    private String chatRoomTopic;
    private String roomName;
    /**
     * Not serialized; getContentView recomputes it on every call before using it.
     */
    private boolean isPrivateChat;

    public static ChatViewBuilder constructWithUserId(String userId)
    {
        ChatViewBuilder builder = new ChatViewBuilder();
        builder.userId = userId;
        return builder;
    }

    public static ChatViewBuilder constructWithUserIdAndProviderId(String userId, String providerId)
    {
        ChatViewBuilder builder = new ChatViewBuilder();
        builder.userId = userId;
        builder.providerId = providerId;
        return builder;
    }

    public static ChatViewBuilder constructWithChatRoomTopic(String chatRoomTopic)
    {
        ChatViewBuilder builder = new ChatViewBuilder();
        builder.chatRoomTopic = chatRoomTopic;
        return builder;
    }

    public static ChatViewBuilder constructWithRoomName(String roomName)
    {
        ChatViewBuilder builder = new ChatViewBuilder();
        builder.roomName = roomName;
        return builder;
    }

    protected ChatViewBuilder() {
    }

    @Override
    public ChatViewBuilder setTitle(String title)
    {
        super.setTitle(title);
        return this;
    }

    @Override
    public void onSerialize(JsonObject jsonObject)
    {
        super.onSerialize(jsonObject);
        // The JSON keys differ from the field names: providerId is stored as "provider" and
        // chatRoomTopic as "conversationId", and onDeserialize must read the same keys.
        GsonHelper.putOptProperty(jsonObject, "userId", userId);
        GsonHelper.putOptProperty(jsonObject, "provider", providerId);
        GsonHelper.putOptProperty(jsonObject, "conversationId", chatRoomTopic);
        GsonHelper.putOptProperty(jsonObject, "roomName", roomName);
    }

    @Override
    public void onDeserialize(JsonObject root)
    {
        super.onDeserialize(root);
        // A missing key restores the field as null through the given default.
        userId = GsonHelper.asString(root.get("userId"), null);
        providerId = GsonHelper.asString(root.get("provider"), null);
        chatRoomTopic = GsonHelper.asString(root.get("conversationId"), null);
        roomName = GsonHelper.asString(root.get("roomName"), null);
    }

    @Override
    protected void getContentView(Context context, final OnContentViewListener onContentViewListener)
    {
        final Chat chat;
        // Starts as true; only the room-name and topic branches change it.
        isPrivateChat = true;

        // Precedence is provider with user, then user alone, then room name, then topic. The first
        // non-null source wins.
        if (providerId != null)
        {
            chat = Chat.constructWithUserIdAndProviderId(context, userId, providerId);
        }
        else if (userId != null)
        {
            chat = Chat.constructWithUserId(context, userId);
        }
        else if (roomName != null) {

            // Named rooms are always treated as public, and only this branch passes the builder's
            // title on to the Chat.
            isPrivateChat = false;
            chat = Chat.constructForRoomName(context, roomName);

            if (getTitle() != null)
            {
                chat.setTitle(getTitle());
            }
        }
        else if (chatRoomTopic != null)
        {
            // Whether a topic is private is decided by ChatManager.isPrivateTopic.
            isPrivateChat = ChatManager.isPrivateTopic(chatRoomTopic);
            chat = Chat.constructWithChatRoomTopic(context, chatRoomTopic);
        }
        else
        {
            // With no source set, null is delivered at once and the action listener is not asked.
            onContentViewListener.onContentView(null);
            return;
        }

        if (GetSocial.getInstance().getOnActionPerformListener() != null)
        {
            // The action sent to the listener follows isPrivateChat, and the listener's answer
            // decides whether the chat or null reaches onContentViewListener.
            GetSocial.getInstance().getOnActionPerformListener().onActionPerform(isPrivateChat ? GetSocial.Action.OPEN_PRIVATE_CHAT :
                                                                                                 GetSocial.Action.OPEN_PUBLIC_CHAT,
                                                                                   new GetSocial.OnActionPerformListener.ActionFinalizer()
            {
                @Override
                public void finalize(boolean answer)
                {
                    if (answer)
                    {
                        onContentViewListener.onContentView(chat);
                    }
                    else
                    {
                        onContentViewListener.onContentView(null);
                    }
                }
            });
        }
        else
        {
            onContentViewListener.onContentView(chat);
        }
    }
}
