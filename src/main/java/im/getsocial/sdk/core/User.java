/*
 * Wraps a server user for public use, answering identity questions from its provider-to-user-id
 * map and turning the user into JSON.
 */
package im.getsocial.sdk.core;

import com.google.gson.JsonObject;

import im.getsocial.sdk.core.resources.entities.InternalUser;
import im.getsocial.sdk.core.util.GsonHelper;

import java.util.Map;

public class User {

    private final InternalUser internalUser;

    public User(InternalUser internalUser) {
        this.internalUser = internalUser;
    }

    public String getGuid() {
        return internalUser.getGuid();
    }

    public String getDisplayName() {
        return internalUser.getDisplayName();
    }

    public String getAvatarUrl() {
        return internalUser.getAvatarUrl();
    }

    /**
     * A user with no identity is anonymous.
     */
    public boolean isAnonymous() {
        // InternalUser turns null identities into an empty map, so a user built without identities
        // is anonymous and the calls here never meet a null map.
        return internalUser.getIdentities().isEmpty();
    }

    public Map<String, String> getAllIdentities() {
        return internalUser.getIdentities();
    }

    public boolean hasIdentityForProvider(String providerId) {
        return internalUser.getIdentities().containsKey(providerId);
    }

    public String getUserIdForProvider(String providerId) {
        return internalUser.getIdentities().get(providerId);
    }

    /**
     * The guid is always added, while displayName and avatarUrl are left out when null; for
     * example, an anonymous user with no name gives guid, avatarUrl and an empty identities
     * object.
     */
    public String serialize() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guid", getGuid());
        GsonHelper.putOptProperty(jsonObject, "displayName", getDisplayName());
        GsonHelper.putOptProperty(jsonObject, "avatarUrl", getAvatarUrl());
        // Identities are always written, as {} when the map is empty.
        jsonObject.add("identities", GsonHelper.createJsonObjectFromGenericMap(getAllIdentities()));
        return jsonObject.toString();
    }
}
