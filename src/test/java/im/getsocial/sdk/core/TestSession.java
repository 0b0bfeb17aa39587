package im.getsocial.sdk.core;

import im.getsocial.sdk.core.resources.entities.InternalUser;

/**
 * Signs the session out or in directly, since the SDK's singletons outlive a test.
 */
public class TestSession {

    public static void signOut() {
        Session.getInstance().set(Session.Entity.Type.USER, null);
    }

    public static void signIn(String guid) {
        Session.getInstance().set(Session.Entity.Type.USER, new InternalUser(guid, "", "", null));
    }
}
