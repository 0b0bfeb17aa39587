/*
 * Represents one chat message read from server JSON: its topic, sender, id, send time and typed
 * content. fromJson reads the id, the send time, a sender object with guid, display name and
 * avatar, and the topic. It then builds the content from the type string as text, a typing status
 * with a timeout, or a presence. The setters are private or protected, so messages are assembled
 * through fromJson. wasSentByMe compares the sender's guid with that of the user held by Session.
 */
package im.getsocial.sdk.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.User;
import im.getsocial.sdk.core.resources.PresenceType;
import im.getsocial.sdk.core.resources.entities.InternalUser;
import im.getsocial.sdk.core.util.GsonHelper;
import im.getsocial.sdk.core.util.Log;

import java.util.Date;

public class ChatMessage {

    private static final String TAG = ChatMessage.class.getSimpleName();

    private static final String TEXT = "text";
    private static final String IMAGE = "image";
    private static final String STATUS = "status";
    private static final String PRESENCE = "presence";

    private String topic;
    private User sender;
    private String guid;
    private Date timestamp;
    private ChatMessageContent content;

    public User getSender() {
        return sender;
    }

    public String getGuid() {
        return guid;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public ChatMessageContent getContent() {
        return content;
    }

    /**
     * Uses the sender set by fromJson or setSender and the USER entity currently stored in
     * Session; the guids are compared with equals.
     */
    public boolean wasSentByMe() {
        return sender.getGuid().equals(Session.getInstance().get(Session.Entity.Type.USER).getGuid());
    }

    protected String getTopic() {
        return topic;
    }

    private void setTopic(String topic) {
        this.topic = topic;
    }

    protected void setSender(User sender) {
        this.sender = sender;
    }

    private void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    private void setGuid(String guid) {
        this.guid = guid;
    }

    protected void setContent(ChatMessageContent content) {
        this.content = content;
    }

    protected ChatMessage() {
    }

    /**
     * Returns null for a JSON null element. Otherwise every key read below must be present,
     * because Gson's get returns null for a missing key and the getAs call on that null then
     * throws.
     */
    protected static ChatMessage fromJson(JsonElement element) {

        ChatMessage chatMessage = null;
        if (!GsonHelper.isNull(element)) {
            JsonObject params = element.getAsJsonObject();

            String guid = params.get("id").getAsString();
            // sent_on is in seconds, so 1500 becomes 1,500,000 milliseconds for Date.
            Date timestamp = new Date(params.get("sent_on").getAsLong() * 1000);// value is in seconds

            JsonObject senderJson = params.getAsJsonObject("sender");

            String senderGuid = senderJson.get("guid").getAsString();
            String display_name = senderJson.get("display_name").getAsString();
            String avatar = senderJson.get("avatar").getAsString();

            InternalUser internalUser = new InternalUser(senderGuid, display_name, avatar, null);
            User messageSender = new User(internalUser);

            String topic = params.get("topic").getAsString();
            String type = params.get("type").getAsString();
            Boolean system = params.get("system").getAsBoolean();

            chatMessage = new ChatMessage();
            chatMessage.setTopic(topic);
            chatMessage.setSender(messageSender);
            chatMessage.setGuid(guid);
            chatMessage.setTimestamp(timestamp);

            JsonObject contentJson = params.getAsJsonObject("content");

            ChatMessageContent chatMessageContent = null;
            // A String switch compares with equals. Any type other than the three handled cases is
            // logged and leaves the content null, which is why callers such as ChatAdapter check
            // getContent for null.
            switch (type) {
                case TEXT:
                    String text = contentJson.get("text").getAsString();
                    chatMessageContent = ChatMessageContent.createWithText(text);
                    break;
                case STATUS:
                    int typingStatus = contentJson.get("status").getAsInt();
                    int timeout = contentJson.get("timeout").getAsInt();
                    // The integer status goes through TypingStatus.fromInt, and the timeout is
                    // stored as it arrives.
                    chatMessageContent = ChatMessageContent.createWithTypingStatus(TypingStatus.fromInt(typingStatus),
                            timeout);
                    break;
                case PRESENCE:
                    int status = contentJson.get("status").getAsInt();
                    // The presence integer goes through PresenceType.fromInt, the same type
                    // ChatAdapter uses to colour rows.
                    chatMessageContent = ChatMessageContent.createWithPresenceType(PresenceType.fromInt(status));
                    break;
                default:
                    Log.e(TAG, "Undefined chat message type");
                    break;
            }
            chatMessage.setContent(chatMessageContent);
        }

        return chatMessage;
    }
}
