/*
 * Opens chat views through GetSocialUnityBridge and reads back what they show. setUp rebuilds the
 * state each test needs: a signed-out session, a re-initialized bridge, and four backend messages.
 * These are a private text from the friend "Ada", a lobby text, a status in the player's private
 * chat with a nameless stranger, and the friend's presence. setUp also adds a listener that logs
 * window opens and closes into heard. show, openView and texts then open a serialized builder and
 * read the topmost view's title and list.
 */
package im.getsocial.sdk.core.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvarex.GalvaRexUnityActivity;
import com.google.gson.JsonObject;

import im.getsocial.backend.GetSocialBackend;
import im.getsocial.sdk.chat.UI.builder.ChatListViewBuilder;
import im.getsocial.sdk.chat.UI.builder.ChatViewBuilder;
import im.getsocial.sdk.chat.UI.components.ChatListRow;
import im.getsocial.sdk.chat.UI.content.ChatList;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.SubsystemHelper;
import im.getsocial.sdk.core.TestSession;
import im.getsocial.sdk.core.UI.components.AvatarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat views as Unity opens them through the bridge, after a friend wrote to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatViewsTest {

    private final GetSocialBackend server = GetSocialBackend.getInstance();
    /**
     * Window events and show's observer both append here, so their entries interleave in call
     * order.
     */
    private final List<String> heard = new ArrayList<>();
    private GetSocialUnityBridge bridge;
    private String friend;

    @Before
    public void setUp() {
        Robolectric.buildActivity(GalvaRexUnityActivity.class).setup();
        TestSession.signOut();
        bridge = GetSocialUnityBridge.initBridge();
        // Clears the flag so init below runs again instead of treating the bridge as already set
        // up.
        bridge.isInitialized = false;
        bridge.init("app", new Recorder());
        idle();
        friend = server.authenticate("app").getGuid();
        server.updateUser(friend, "Ada", null);
        // The facebook identity "fb-" plus the friend's guid is what
        // constructWithUserIdAndProviderId looks up in the first test.
        server.addIdentity(friend, "facebook", "fb-" + friend, "token");
        send(friend, "private:" + friend + ":" + bridge.getUserGuid(), "text", "text", "hi");
        send(friend, "public:lobby", "text", "text", "welcome");
        String stranger = server.authenticate("app").getGuid();
        // The stranger's private topic lists the player's guid first, while the friend's topic
        // lists it second; both chats reach the chat list.
        send(stranger, "private:" + bridge.getUserGuid() + ":" + stranger, "status", "status", 1);
        send(friend, "presence", "presence", "status", 1);
        bridge.onResume();
        bridge.setOnWindowStateChangeListener(new GetSocial.OnWindowStateChangeListener() {
            public void onOpen() {
                heard.add("open");
            }

            public void onClose() {
                heard.add("close");
            }
        });
    }

    @After
    public void tearDown() {
        // The listener and open view are set through GetSocial's static calls and would otherwise
        // carry into the next test.
        GetSocial.setOnActionPerformListener(null);
        GetSocial.closeView(false);
    }

    /**
     * Values are stored as strings and every message gets timeout 5, e.g. send(friend, "presence",
     * "presence", "status", 1) sends {"status":"1","timeout":5}.
     */
    private void send(String sender, String topic, String type, String key, Object value) {
        JsonObject content = new JsonObject();
        content.addProperty(key, value.toString());
        content.addProperty("timeout", 5);
        server.sendChatMessage(sender, topic, type, content);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String show(String serializedViewBuilder) {
        bridge.showSerializedView(serializedViewBuilder, opened -> heard.add(opened ? "opened" : "not opened"));
        idle();
        // Returns the newest entry, which is the observer's answer when it was called; if nothing
        // was ever heard, get(-1) throws.
        return heard.get(heard.size() - 1);
    }

    private static ViewGroup openView() {
        ViewGroup content = SubsystemHelper.getActivity().findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static List<String> texts() {
        ViewGroup view = openView();
        // Child 0 is the title TextView and child 1 the ListView; each list item contributes its
        // toString(), e.g. "Ada: hi".
        List<String> texts = new ArrayList<>(Arrays.asList(((TextView) view.getChildAt(0)).getText().toString()));
        ListView list = (ListView) view.getChildAt(1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(list.getAdapter().getItem(i).toString());
        }
        return texts;
    }

    @Test
    public void chatBuildersChooseTheRoom() {
        // The title set here is not what shows: a private chat is titled with the friend's name.
        assertEquals("opened", show(ChatViewBuilder.constructWithUserIdAndProviderId("fb-" + friend, "facebook").setTitle("ignored").serialize()));
        assertEquals(Arrays.asList("Ada", "Ada: hi"), texts());
        assertEquals("opened", show(ChatViewBuilder.constructWithUserId(friend).serialize()));
        assertEquals(Arrays.asList("Ada", "Ada: hi"), texts());
        assertEquals("opened", show(ChatViewBuilder.constructWithRoomName("lobby").setTitle("Lobby").serialize()));
        assertEquals("Lobby", texts().get(0));
        assertTrue(texts().contains("Ada: welcome"));
        assertEquals("opened", show(ChatViewBuilder.constructWithChatRoomTopic("private:" + friend + ":" + bridge.getUserGuid()).serialize()));
        assertEquals(Arrays.asList("Ada", "Ada: hi"), texts());
        // A chat builder that names no user, room or topic does not open.
        assertEquals("not opened", show("{\"class\":\"" + ChatViewBuilder.class.getName() + "\",\"title\":\"t\"}"));
    }

    @Test
    public void actionListenerVetoesOrApproves() {
        final List<Integer> actions = new ArrayList<>();
        final boolean[] allow = {false};
        bridge.setOnActionPerformListener((action, finalizer) -> {
            actions.add(action);
            // Finalizing with false vetoes the open; the same listener lets the next one through
            // once allow is true.
            finalizer.finalize(allow[0]);
        });
        assertEquals("not opened", show(ChatListViewBuilder.construct().serialize()));
        allow[0] = true;
        assertEquals("opened", show(ChatViewBuilder.constructWithRoomName("lobby").serialize()));
        assertEquals(Arrays.asList(GetSocial.Action.OPEN_CHAT_LIST.getIntValue(), GetSocial.Action.OPEN_PUBLIC_CHAT.getIntValue()), actions);
    }

    @Test
    public void closeWithSavedStateRestores() {
        show(ChatListViewBuilder.construct().setTitle("Chats").serialize());
        bridge.closeView(true);
        bridge.restoreView();
        idle();
        assertEquals("Chats", texts().get(0));
        bridge.closeView(false);
        bridge.restoreView();
        idle();
        // show adds "open" then "opened"; closeView(true) adds "close"; restoreView adds "open";
        // closeView(false) adds "close"; the last restoreView adds nothing, since no state was
        // kept.
        assertEquals(Arrays.asList("open", "opened", "close", "open", "close"), heard);
    }

    @Test
    public void chatListRowsAndAvatarClick() {
        final List<String> clicked = new ArrayList<>();
        bridge.setOnUserAvatarClickHandler((serializedUser, viewType) -> clicked.add(viewType + " " + serializedUser));
        show(ChatListViewBuilder.construct().serialize());
        ListView list = (ListView) openView().getChildAt(1);
        ChatListRow withFriend = (ChatListRow) list.getAdapter().getView(0, null, list);
        ChatListRow withStranger = (ChatListRow) list.getAdapter().getView(1, null, list);
        // Two rows, one per private chat; the lobby gets none.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Ada", "online", "hi"), rowTexts(withFriend));
        // The stranger has no name or presence, and a status message has no text, so the row shows
        // blanks and "offline".
        assertEquals(Arrays.asList("", "offline", ""), rowTexts(withStranger));
        int unread = GetSocial.getConfiguration().getColor("notification-list-item.bg-color-unread");
        int read = GetSocial.getConfiguration().getColor("notification-list-item.bg-color-read");
        assertEquals(unread, ((ColorDrawable) withFriend.getBackground()).getColor());
        assertEquals(read, ((ColorDrawable) withStranger.getBackground()).getColor());
        // Passing withFriend as the reused view rebinds it to row 1, so the same object now shows
        // the stranger's texts.
        assertEquals(Arrays.asList("", "offline", ""), rowTexts((ChatListRow) list.getAdapter().getView(1, withFriend, list)));
        show(ChatViewBuilder.constructWithUserId(friend).serialize());
        // Opening the friend's chat marks it read, so row 0 turns to the read colour.
        assertEquals(read, ((ColorDrawable) list.getAdapter().getView(0, withFriend, list).getBackground()).getColor());

        withFriend.getChildAt(0).performClick();
        idle();
        assertTrue(withFriend.getChildAt(0) instanceof AvatarView);
        assertEquals(1, clicked.size());
        // The handler gets the chat-list view type and the user serialized as JSON that begins
        // with the friend's guid.
        assertTrue(clicked.get(0).startsWith(GetSocial.VIEW_TYPE_CHAT_LIST + " {\"guid\":\"" + friend + "\""));
    }

    private static List<String> rowTexts(ChatListRow row) {
        // Child 1 of a row holds three TextViews: name, presence and last message; child 0 is the
        // avatar.
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        return Arrays.asList(((TextView) texts.getChildAt(0)).getText().toString(), ((TextView) texts.getChildAt(1)).getText().toString(),
                ((TextView) texts.getChildAt(2)).getText().toString());
    }
}
