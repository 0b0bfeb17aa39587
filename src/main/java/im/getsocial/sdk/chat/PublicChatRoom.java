package im.getsocial.sdk.chat;

/**
 * A chat room open to every user, known by its name.
 */
public class PublicChatRoom extends ChatRoom {

    private final String name;

    PublicChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
