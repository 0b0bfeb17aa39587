package im.getsocial.sdk.chat;

/**
 * Whether a chat participant is typing, as the server numbers it.
 */
public enum TypingStatus {
    NOT_TYPING, TYPING;

    /**
     * An unknown number reads as NOT_TYPING.
     */
    public static TypingStatus fromInt(int value) {
        return value == 1 ? TYPING : NOT_TYPING;
    }
}
