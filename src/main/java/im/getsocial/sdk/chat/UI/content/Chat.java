package im.getsocial.sdk.chat.UI.content;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.getsocial.sdk.chat.ChatManager;
import im.getsocial.sdk.chat.ChatMessage;
import im.getsocial.sdk.chat.ChatRoom;
import im.getsocial.sdk.chat.PrivateChatRoom;
import im.getsocial.sdk.chat.PublicChatRoom;
import im.getsocial.sdk.core.GetSocial;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room's texts, oldest first; the current user's own are marked "Me". Showing the room
 * marks it read.
 */
public class Chat extends LinearLayout {

    private final TextView title;

    private Chat(Context context, ChatRoom chatRoom, String titleText) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText(titleText);
        addView(title);
        List<String> lines = new ArrayList<>();
        if (chatRoom != null) {
            for (ChatMessage message : chatRoom.getMessages()) {
                if (message.getContent() != null && message.getContent().hasText()) {
                    lines.add((message.wasSentByMe() ? "Me" : message.getSender().getDisplayName()) + ": " + message.getContent().getText());
                }
            }
            chatRoom.markShown();
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, lines));
        addView(list);
    }

    /**
     * The private chat with the user of this GetSocial user id.
     */
    public static Chat constructWithUserId(Context context, String userId) {
        PrivateChatRoom chatRoom = ChatManager.getInstance().getPrivateChatRoom(userId);
        return new Chat(context, chatRoom, chatRoom == null ? userId : chatRoom.getOtherParticipant().getDisplayName());
    }

    /**
     * The private chat with the user who has this user id at the provider.
     */
    public static Chat constructWithUserIdAndProviderId(Context context, String userId, String providerId) {
        String guid = GetSocial.getInstance().findUserGuid(providerId, userId);
        return constructWithUserId(context, guid == null ? userId : guid);
    }

    /**
     * The chat of this topic, titled by its room's other participant or name.
     */
    public static Chat constructWithChatRoomTopic(Context context, String chatRoomTopic) {
        ChatRoom chatRoom = ChatManager.getInstance().getChatRoom(chatRoomTopic);
        String title = chatRoom instanceof PrivateChatRoom ? ((PrivateChatRoom) chatRoom).getOtherParticipant().getDisplayName()
                : chatRoom instanceof PublicChatRoom ? ((PublicChatRoom) chatRoom).getName() : chatRoomTopic;
        return new Chat(context, chatRoom, title);
    }

    public static Chat constructForRoomName(Context context, String roomName) {
        return new Chat(context, ChatManager.getInstance().getPublicChatRoom(roomName), roomName);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
