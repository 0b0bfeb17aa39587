/*
 * Holds one user exactly as the server describes it, and serves as the session's USER entity
 * through its guid.
 */
package im.getsocial.sdk.core.resources.entities;

import im.getsocial.sdk.core.Session;

import java.util.Collections;
import java.util.Map;

/**
 * A user as the server describes it. Identities map provider ids to the user's id there.
 */
public class InternalUser implements Session.Entity {

    private final String guid;
    private final String displayName;
    private final String avatarUrl;
    /**
     * Never null after construction, so User and other callers can call isEmpty, containsKey or
     * get on it directly.
     */
    private final Map<String, String> identities;

    public InternalUser(String guid, String displayName, String avatarUrl, Map<String, String> identities) {
        this.guid = guid;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        // The empty map that replaces null cannot be modified, so a user built without identities
        // cannot gain any through this map.
        this.identities = identities == null ? Collections.<String, String>emptyMap() : identities;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Map<String, String> getIdentities() {
        return identities;
    }
}
