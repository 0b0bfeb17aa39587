package im.getsocial.sdk.chat.UI.content;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.getsocial.sdk.chat.ChatAdapter;
import im.getsocial.sdk.chat.ChatManager;

/**
 * A title over the list of the current user's private chats.
 */
public class ChatList extends LinearLayout {

    private final TextView title;

    public ChatList(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        addView(title);
        ChatAdapter adapter = new ChatAdapter();
        adapter.setPresences(ChatManager.getInstance().getPresences());
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        addView(list);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
