package im.getsocial.sdk.core.UI;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import im.getsocial.sdk.core.util.GsonHelper;

import java.lang.reflect.Constructor;

/**
 * Describes a view of the SDK. A builder serializes to JSON that names its class, so that it can
 * be made again, for example from Unity.
 */
public abstract class ViewBuilder {

    public interface OnContentViewListener {

        /**
         * Receives the view to show, or null when nothing is to open.
         */
        void onContentView(View view);
    }

    public interface ViewBuilderActionObserver {

        void onViewBuilderAction(boolean opened);
    }

    private String title;

    public ViewBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void onSerialize(JsonObject jsonObject) {
        jsonObject.addProperty("class", getClass().getName());
        GsonHelper.putOptProperty(jsonObject, "title", title);
    }

    public void onDeserialize(JsonObject root) {
        title = GsonHelper.asString(root.get("title"), null);
    }

    protected abstract void getContentView(Context context, OnContentViewListener onContentViewListener);

    public String serialize() {
        JsonObject jsonObject = new JsonObject();
        onSerialize(jsonObject);
        return jsonObject.toString();
    }

    public static ViewBuilder deserialize(String serialized) throws ReflectiveOperationException {
        JsonObject root = JsonParser.parseString(serialized).getAsJsonObject();
        Constructor<?> constructor = Class.forName(root.get("class").getAsString()).getDeclaredConstructor();
        constructor.setAccessible(true);
        ViewBuilder builder = (ViewBuilder) constructor.newInstance();
        builder.onDeserialize(root);
        return builder;
    }

    /**
     * Lets GetSocial, in another package, ask for the content view.
     */
    public static void getContentView(ViewBuilder builder, Context context, OnContentViewListener onContentViewListener) {
        builder.getContentView(context, onContentViewListener);
    }
}
