/*
 * Feeds a ListView of chat rooms. Each row is filled from the room's other participant or room
 * name, its last text message, the participant's presence and the room's unread state. The
 * constructor copies ChatManager's current private rooms, and setChatRooms and setPresences
 * replace that data and trigger a redraw with notifyDataSetChanged. The adapter is also the click
 * listener for each row's avatar: it reads the room back from the row tag and passes the other
 * participant to GetSocial.
 */
package im.getsocial.sdk.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import im.getsocial.sdk.chat.UI.components.ChatListRow;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.User;
import im.getsocial.sdk.core.resources.PresenceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * setChatRooms may swap this reference for the caller's list, so getChatRooms returns
     * whichever list is current, not a copy.
     */
    private List<PrivateChatRoom> chatRooms = new ArrayList<>();
    /**
     * Keyed by the other participant's guid; a room with no entry is drawn as OFFLINE.
     */
    private Map<String, PresenceType> presences = new HashMap<>();

    public ChatAdapter() {
        // The size check only skips addAll when the list is empty; getPrivateChatRooms is called
        // once for the check and again for the copy.
        if (ChatManager.getInstance().getPrivateChatRooms().size() > 0) {
            chatRooms.addAll(ChatManager.getInstance().getPrivateChatRooms());
        }
    }

    @Override
    public int getCount() {
        return chatRooms.size();
    }

    @Override
    public ChatRoom getItem(int position) {
        return chatRooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatListRow row = null;
        // The avatar listener is attached only to new rows, because recycled rows already carry
        // it; the cast assumes every convertView was created by this method.
        if (convertView == null) {
            row = new ChatListRow(parent.getContext());
            row.setAvatarClickListener(this);
        } else {
            row = (ChatListRow) convertView;
        }

        ChatRoom chatRoom = getItem(position);

        // onClick later reads this tag back to find the room behind a tapped avatar.
        row.setTag(chatRoom);
        ChatMessage message = chatRoom.getLastMessage();

        if (chatRoom instanceof PrivateChatRoom) {
            PrivateChatRoom privateChatRoom = (PrivateChatRoom) chatRoom;
            row.setUsername(privateChatRoom.getOtherParticipant().getDisplayName());
            row.setAvatar(privateChatRoom.getOtherParticipant().getAvatarUrl());
            PresenceType presenceType = PresenceType.OFFLINE;
            // For example, with presences holding {"g1": ONLINE}, a room whose other participant
            // is "g1" shows ONLINE and every other room shows OFFLINE.
            if (presences.containsKey(privateChatRoom.getOtherParticipant().getGuid())) {
                presenceType = presences.get(privateChatRoom.getOtherParticipant().getGuid());
            }
            row.setPresence(presenceType);
            // Date and last message are shown only for text content, and cleared otherwise so a
            // recycled row does not keep the previous room's values.
            if (message != null && message.getContent() != null && message.getContent().hasText()) {
                row.setDate(message.getTimestamp().getTime());
                row.setLastMessage(message.getContent().getText());
            } else {
                row.clearLastMessage();
            }
        } else if (chatRoom instanceof PublicChatRoom) {
            PublicChatRoom publicChatRoom = (PublicChatRoom) chatRoom;
            row.setUsername(publicChatRoom.getName());
            if (message != null && message.getContent() != null && message.getContent().hasText()) {
                row.setDate(message.getTimestamp().getTime());
                row.setLastMessage(message.getContent().getText());
            } else {
                row.clearLastMessage();
            }
        }

        // Both colours are read from the GetSocial configuration on every getView call and then
        // picked by isUnread.
        int unreadColor = GetSocial.getConfiguration().getColor("notification-list-item.bg-color-unread");
        int readColor = GetSocial.getConfiguration().getColor("notification-list-item.bg-color-read");

        row.setBackgroundColor(chatRoom.isUnread() ? unreadColor : readColor);

        return row;
    }

    @Override
    public void onClick(View v) {
        if (isClickedOnAvatarView(v)) {
            ChatListRow parent = (ChatListRow) v.getParent();
            // The room comes from the tag set in getView; the list holds PrivateChatRoom entries,
            // which is what this cast expects.
            PrivateChatRoom chatRoom = (PrivateChatRoom) parent.getTag();
            User user = chatRoom.getOtherParticipant();
            GetSocial.getInstance().onUserAvatarClickIntent(user);
        }
    }

    public List<PrivateChatRoom> getChatRooms() {
        return chatRooms;
    }

    /**
     * A null argument empties the current list in place; any other list is adopted by reference,
     * so later changes the caller makes appear on the next redraw.
     */
    public void setChatRooms(List<PrivateChatRoom> chatRooms) {
        if (chatRooms == null) {
            this.chatRooms.clear();
        } else {
            this.chatRooms = chatRooms;
        }
        notifyDataSetChanged();
    }

    public Map<String, PresenceType> getPresences() {
        return presences;
    }

    /**
     * Same rule as setChatRooms: null clears the current map and any other map replaces it by
     * reference.
     */
    public void setPresences(Map<String, PresenceType> presences) {
        if (presences == null) {
            this.presences.clear();
        } else {
            this.presences = presences;
        }
        notifyDataSetChanged();
    }

    /**
     * Matches only an AvatarView whose direct parent is a ChatListRow, so the parent cast in
     * onClick holds.
     */
    private boolean isClickedOnAvatarView(View v) {
        return v instanceof AvatarView && v.getParent() != null && v.getParent() instanceof ChatListRow;
    }
}
