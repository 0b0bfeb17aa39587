package im.getsocial.sdk.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import im.getsocial.sdk.core.util.GsonHelper;

/**
 * A user's account at an identity provider, such as a social network.
 */
public class UserIdentity {

    private String provider;
    private String userId;
    private String accessToken;

    /**
     * Reads the JSON that Unity sends: provider, userId and accessToken.
     */
    public static UserIdentity deserialize(String serialized) {
        JsonObject root = JsonParser.parseString(serialized).getAsJsonObject();
        UserIdentity identity = new UserIdentity();
        identity.provider = GsonHelper.asString(root.get("provider"), null);
        identity.userId = GsonHelper.asString(root.get("userId"), null);
        identity.accessToken = GsonHelper.asString(root.get("accessToken"), null);
        return identity;
    }

    public String getProvider() {
        return provider;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
