package im.getsocial.sdk.chat;

import im.getsocial.sdk.core.resources.PresenceType;

/**
 * What a chat message carries: a text, a typing status with its timeout, or a presence.
 */
public class ChatMessageContent {

    private String text;
    private TypingStatus typingStatus;
    private int typingTimeout;
    private PresenceType presenceType;

    public static ChatMessageContent createWithText(String text) {
        ChatMessageContent content = new ChatMessageContent();
        content.text = text;
        return content;
    }

    public static ChatMessageContent createWithTypingStatus(TypingStatus typingStatus, int timeout) {
        ChatMessageContent content = new ChatMessageContent();
        content.typingStatus = typingStatus;
        content.typingTimeout = timeout;
        return content;
    }

    public static ChatMessageContent createWithPresenceType(PresenceType presenceType) {
        ChatMessageContent content = new ChatMessageContent();
        content.presenceType = presenceType;
        return content;
    }

    public boolean hasText() {
        return text != null;
    }

    public String getText() {
        return text;
    }

    public PresenceType getPresenceType() {
        return presenceType;
    }
}
