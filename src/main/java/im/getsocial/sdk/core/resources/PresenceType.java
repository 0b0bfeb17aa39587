package im.getsocial.sdk.core.resources;

/**
 * A chat user's presence, as the server numbers it.
 */
public enum PresenceType {
    OFFLINE, ONLINE, AWAY;

    /**
     * An unknown number reads as OFFLINE.
     */
    public static PresenceType fromInt(int value) {
        return value > 0 && value < values().length ? values()[value] : OFFLINE;
    }
}
