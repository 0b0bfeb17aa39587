package im.getsocial.sdk.core.notification;

/**
 * Holds the last unread notifications count that the server gave.
 */
public class UnreadNotificationsCountMonitor {

    private static final UnreadNotificationsCountMonitor instance = new UnreadNotificationsCountMonitor();
    private int number;

    public static UnreadNotificationsCountMonitor getInstance() {
        return instance;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
