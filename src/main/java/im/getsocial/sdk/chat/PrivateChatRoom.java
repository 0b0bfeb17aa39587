package im.getsocial.sdk.chat;

import im.getsocial.sdk.core.User;

/**
 * The chat between the current user and one other user.
 */
public class PrivateChatRoom extends ChatRoom {

    private User otherParticipant;

    PrivateChatRoom(User otherParticipant) {
        this.otherParticipant = otherParticipant;
    }

    public User getOtherParticipant() {
        return otherParticipant;
    }

    void setOtherParticipant(User otherParticipant) {
        this.otherParticipant = otherParticipant;
    }
}
