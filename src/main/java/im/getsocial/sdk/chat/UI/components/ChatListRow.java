package im.getsocial.sdk.chat.UI.components;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.resources.PresenceType;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the chat list: the avatar, then the name with the presence, the last text and its date.
 */
public class ChatListRow extends LinearLayout {

    private final AvatarView avatar;
    private final TextView username;
    private final TextView presence;
    private final TextView lastMessage;
    private final TextView date;

    public ChatListRow(Context context) {
        super(context);
        int avatarSize = (int) (48 * getResources().getDisplayMetrics().density);
        avatar = new AvatarView(context);
        addView(avatar, new LayoutParams(avatarSize, avatarSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(avatarSize / 4, 0, 0, 0);
        username = addText(texts);
        presence = addText(texts);
        lastMessage = addText(texts);
        date = addText(texts);
        addView(texts);
    }

    private static TextView addText(LinearLayout parent) {
        TextView text = new TextView(parent.getContext());
        text.setTextColor(Color.BLACK);
        parent.addView(text);
        return text;
    }

    public void setAvatarClickListener(OnClickListener listener) {
        avatar.setOnClickListener(listener);
    }

    public void setUsername(String name) {
        username.setText(name);
    }

    /**
     * The placeholder shows no image; the URL becomes its description.
     */
    public void setAvatar(String avatarUrl) {
        avatar.setContentDescription(avatarUrl);
    }

    public void setPresence(PresenceType presenceType) {
        presence.setText(presenceType.name().toLowerCase(Locale.ROOT));
    }

    public void setDate(long time) {
        date.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time)));
    }

    public void setLastMessage(String text) {
        lastMessage.setText(text);
    }

    public void clearLastMessage() {
        lastMessage.setText(null);
        date.setText(null);
    }
}
