/*
 * Small Gson helpers that treat a missing element and a JSON null alike and skip null values when
 * writing.
 */
package im.getsocial.sdk.core.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class GsonHelper {

    public static boolean isNull(JsonElement element) {
        // Covers both a key that is absent, where get returns null, and a key whose value is JSON
        // null.
        return element == null || element.isJsonNull();
    }

    /**
     * Adds the property only when the value is not null.
     */
    public static void putOptProperty(JsonObject jsonObject, String key, String value) {
        if (value != null) {
            jsonObject.addProperty(key, value);
        }
    }

    public static String asString(JsonElement element, String defaultValue) {
        // For example, {"title":null} and {} both give the default, and {"title":"Hi"} gives "Hi".
        return isNull(element) ? defaultValue : element.getAsString();
    }

    public static JsonObject createJsonObjectFromGenericMap(Map<String, String> map) {
        JsonObject jsonObject = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null value is added as JSON null, not skipped as in putOptProperty.
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        }
        return jsonObject;
    }
}
