package im.getsocial.sdk.chat;

import com.google.gson.JsonArray;

import im.getsocial.sdk.core.User;
import im.getsocial.sdk.core.resources.PresenceType;
import im.getsocial.sdk.core.resources.entities.InternalUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Files the current user's chat messages from the server into rooms by topic, and keeps the
 * presences that presence messages give. A private topic is "private:" and the two users' guids;
 * any other topic is a public room named by what follows its first ':'.
 */
public class ChatManager {

    private static final String PRIVATE = "private:";
    private static final ChatManager instance = new ChatManager();

    private final Map<String, ChatRoom> chatRooms = new LinkedHashMap<>();
    private final Map<String, PresenceType> presences = new HashMap<>();
    private String userGuid;
    private int filedMessages;

    public static ChatManager getInstance() {
        return instance;
    }

    /**
     * Takes the user's messages, oldest first, of which those after the ones filed before are new.
     */
    public void refresh(String userGuid, JsonArray messages) {
        if (!userGuid.equals(this.userGuid)) {
            this.userGuid = userGuid;
            chatRooms.clear();
            presences.clear();
            filedMessages = 0;
        }
        for (; filedMessages < messages.size(); filedMessages++) {
            file(ChatMessage.fromJson(messages.get(filedMessages)));
        }
    }

    private void file(ChatMessage message) {
        if (message == null || message.getContent() == null) {
            return;
        }
        if (message.getContent().getPresenceType() != null) {
            presences.put(message.getSender().getGuid(), message.getContent().getPresenceType());
            return;
        }
        String topic = message.getTopic();
        ChatRoom chatRoom = chatRooms.get(topic);
        if (chatRoom == null) {
            if (isPrivateTopic(topic)) {
                String[] guids = topic.substring(PRIVATE.length()).split(":");
                String otherGuid = guids[0].equals(userGuid) ? guids[1] : guids[0];
                chatRoom = new PrivateChatRoom(new User(new InternalUser(otherGuid, "", "", null)));
            } else {
                chatRoom = new PublicChatRoom(topic.substring(topic.indexOf(':') + 1));
            }
            chatRooms.put(topic, chatRoom);
        }
        if (chatRoom instanceof PrivateChatRoom && !message.wasSentByMe()) {
            ((PrivateChatRoom) chatRoom).setOtherParticipant(message.getSender());
        }
        chatRoom.addMessage(message);
    }

    public static boolean isPrivateTopic(String topic) {
        return topic.startsWith(PRIVATE);
    }

    /**
     * The room of this topic, or null.
     */
    public ChatRoom getChatRoom(String topic) {
        return chatRooms.get(topic);
    }

    public List<PrivateChatRoom> getPrivateChatRooms() {
        List<PrivateChatRoom> privateChatRooms = new ArrayList<>();
        for (ChatRoom chatRoom : chatRooms.values()) {
            if (chatRoom instanceof PrivateChatRoom) {
                privateChatRooms.add((PrivateChatRoom) chatRoom);
            }
        }
        return privateChatRooms;
    }

    /**
     * The private room with the user of this guid, or null.
     */
    public PrivateChatRoom getPrivateChatRoom(String guid) {
        for (PrivateChatRoom chatRoom : getPrivateChatRooms()) {
            if (chatRoom.getOtherParticipant().getGuid().equals(guid)) {
                return chatRoom;
            }
        }
        return null;
    }

    /**
     * The public room of this name, or null.
     */
    public PublicChatRoom getPublicChatRoom(String name) {
        for (ChatRoom chatRoom : chatRooms.values()) {
            if (chatRoom instanceof PublicChatRoom && ((PublicChatRoom) chatRoom).getName().equals(name)) {
                return (PublicChatRoom) chatRoom;
            }
        }
        return null;
    }

    public Map<String, PresenceType> getPresences() {
        return presences;
    }
}
