/*
 * Holds the SDK's colours by key, with two read and unread notification background defaults, plus
 * a flag for input text suggestions.
 */
package im.getsocial.sdk.core.configuration;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's look and behaviour settings.
 */
public class Configuration {

    private final Map<String, Integer> colors = new HashMap<>();
    private boolean inputTextSuggestionsEnabled = true;

    public Configuration() {
        // Color.rgb makes an opaque colour, here 0xFFDDEEFF, so any colour other than 0 that
        // getColor returns for these keys is fully opaque.
        colors.put("notification-list-item.bg-color-unread", Color.rgb(0xDD, 0xEE, 0xFF));
        colors.put("notification-list-item.bg-color-read", Color.WHITE);
    }

    /**
     * Returns 0 (transparent) for an unknown key.
     */
    public int getColor(String key) {
        Integer color = colors.get(key);
        return color == null ? 0 : color;
    }

    public void setInputTextSuggestionsEnabled(boolean enabled) {
        inputTextSuggestionsEnabled = enabled;
    }
}
