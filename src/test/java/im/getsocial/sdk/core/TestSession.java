package im.getsocial.sdk.core;

/**
 * Signs the session out, since the SDK's singletons outlive a test.
 */
public class TestSession {

    public static void signOut() {
        Session.getInstance().set(Session.Entity.Type.USER, null);
    }
}
