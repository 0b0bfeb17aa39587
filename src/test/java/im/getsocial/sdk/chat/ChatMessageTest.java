/*
 * Checks ChatMessage.fromJson for each content type and for null input, and checks wasSentByMe
 * against the user signed in through TestSession.
 */
package im.getsocial.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import im.getsocial.sdk.core.TestSession;
import im.getsocial.sdk.core.resources.PresenceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    /**
     * Content is spliced in unquoted, so it must itself be valid JSON; every other field is fixed,
     * with sent_on 2.
     */
    static JsonElement message(String senderGuid, String type, String content) {
        return JsonParser.parseString("{\"id\":\"m1\",\"sent_on\":2,\"topic\":\"public:lobby\",\"type\":\"" + type
                + "\",\"system\":false,\"sender\":{\"guid\":\"" + senderGuid + "\",\"display_name\":\"Ada\",\"avatar\":\"a.png\"},\"content\":" + content + "}");
    }

    @Test
    public void fromJsonReadsEachType() {
        ChatMessage text = ChatMessage.fromJson(message("ada", "text", "{\"text\":\"hi\"}"));
        assertEquals("hi", text.getContent().getText());
        // sent_on is read as seconds: 2 becomes 2000 milliseconds.
        assertEquals(2000, text.getTimestamp().getTime());
        assertEquals("Ada", text.getSender().getDisplayName());

        assertFalse(ChatMessage.fromJson(message("ada", "status", "{\"status\":1,\"timeout\":5}")).getContent().hasText());
        // Status 2 maps to AWAY, and a number with no presence of its own, such as 9, falls back
        // to OFFLINE.
        assertEquals(PresenceType.AWAY, ChatMessage.fromJson(message("ada", "presence", "{\"status\":2}")).getContent().getPresenceType());
        assertEquals(PresenceType.OFFLINE, PresenceType.fromInt(9));
        // An unknown type keeps the message but leaves its content null.
        assertNull(ChatMessage.fromJson(message("ada", "image", "{}")).getContent());
        assertNull(ChatMessage.fromJson(JsonNull.INSTANCE));
        assertNull(ChatMessage.fromJson(null));
    }

    @Test
    public void wasSentByMeComparesWithTheSessionUser() {
        // The sender guid "me" counts as mine only because the session user was signed in with it.
        TestSession.signIn("me");
        assertTrue(ChatMessage.fromJson(message("me", "text", "{\"text\":\"hi\"}")).wasSentByMe());
        assertFalse(ChatMessage.fromJson(message("ada", "text", "{\"text\":\"hi\"}")).wasSentByMe());
    }
}
