/*
 * Drives the Unity bridge the way game scripts call it, passing one Recorder as every callback and
 * checking the strings it collects in order. Each test starts from a freshly built activity and an
 * uninitialized bridge, and most then call init, which also clears the recorder. Answers arrive
 * through the main looper, so each batch of calls is followed by idle() before any assertion. The
 * backend singleton is never reset between tests, so its users, links and messages pile up, and
 * the assertions compare guids with each other rather than with fixed values.
 */
package im.getsocial.sdk.core.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.galvarex.GalvaRexUnityActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import im.getsocial.backend.GetSocialBackend;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.TestSession;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.unity.proxy.UnityInvitePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The bridge as Unity's scripts call it, one test for each group of related calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GetSocialUnityBridgeTest {

    /**
     * The process-wide backend instance; tests use it directly to create leaderboards and to sign
     * in a second user.
     */
    private final GetSocialBackend server = GetSocialBackend.getInstance();
    private final Recorder unity = new Recorder();
    private GetSocialUnityBridge bridge;

    @Before
    public void setUp() {
        Robolectric.buildActivity(GalvaRexUnityActivity.class).setup();
        TestSession.signOut();
        bridge = GetSocialUnityBridge.initBridge();
        // Reset so that every test begins with an uninitialized bridge, whatever state initBridge
        // hands it back in.
        bridge.isInitialized = false;
    }

    /**
     * Runs every task waiting on the main looper, so outcomes delivered there are recorded before
     * the asserts read them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init() {
        bridge.init("app", unity);
        idle();
        // Drops init's own "success" so that a test's result indices start at 0.
        unity.results.clear();
    }

    @Test
    public void startAndInit() {
        // Before init the bridge answers with defaults rather than failing: an empty guid, not
        // anonymous and no identities.
        assertFalse(bridge.isInitialized());
        assertEquals("", bridge.getUserGuid());
        assertFalse(bridge.isUserAnonymous());
        assertEquals(0, bridge.getUserIdentities().length);
        // Both calls and the empty app id fail, giving three failures in call order; the last one
        // is the backend refusing the empty app id.
        bridge.setUserDisplayName("Ann", unity);
        bridge.getLastSave(unity);
        bridge.init("", unity);
        idle();
        assertEquals(Arrays.asList("failure: GetSocial is not initialized", "failure: GetSocial is not initialized",
                "failure: Unknown app id"), unity.results);

        bridge.init("app", unity);
        idle();
        assertEquals("success", unity.last());
        assertTrue(bridge.isInitialized());
        assertTrue(bridge.isUserAnonymous());
        String guid = bridge.getUserGuid();
        assertFalse(guid.isEmpty());
        // A second init on an initialized bridge records nothing, so the list stays at three
        // failures plus one success, and the same user is kept.
        bridge.init("app", unity);
        idle();
        assertEquals(4, unity.results.size());
        assertEquals(guid, bridge.getUserGuid());

        assertEquals(GetSocial.VERSION, bridge.getVersion());
        assertEquals("master", bridge.getEnvironment());
        assertEquals("1", bridge.getApiVersion());
        bridge.onPause();
        bridge.onResume();
        idle();
        assertTrue(bridge.isInitialized());
    }

    @Test
    public void currentUserProfile() {
        init();
        bridge.setUserDisplayName("Ann", unity);
        bridge.setUserAvatarUrl("https://avatars.invalid/ann.png", unity);
        idle();
        assertEquals("Ann", bridge.getUserDisplayName());
        assertEquals("https://avatars.invalid/ann.png", bridge.getUserAvatarUrl());
    }

    @Test
    public void identities() {
        init();
        String first = bridge.getUserGuid();
        // The first identity has all three fields and succeeds; the second lacks an access token,
        // so the backend refuses it.
        bridge.addUserIdentity("{\"provider\":\"facebook\",\"userId\":\"fb-1\",\"accessToken\":\"t\"}", unity);
        bridge.addUserIdentity("{\"provider\":\"twitter\",\"userId\":\"tw-1\"}", unity);
        idle();
        assertEquals(Arrays.asList("success", "failure: An identity needs a provider, a user id and an access token"), unity.results);
        assertFalse(bridge.isUserAnonymous());
        assertArrayEquals(new String[] {"facebook"}, bridge.getUserIdentities());
        assertTrue(bridge.userHasIdentityForProvider("facebook"));
        assertEquals("fb-1", bridge.getUserIdForProvider("facebook"));

        // Removing the never-added twitter identity fails at index 2; resetUser then signs in a
        // new anonymous user with a different guid.
        bridge.removeUserIdentity("twitter", unity);
        bridge.resetUser(unity);
        idle();
        assertEquals("failure: The user has no identity for twitter", unity.results.get(2));
        String second = bridge.getUserGuid();
        assertNotEquals(first, second);

        // fb-1 still belongs to the first user, so the backend returns that owner; the bridge
        // switches to it and reports the user it replaced, whose JSON follows the nine-character
        // "replaced " prefix.
        bridge.addUserIdentity("{\"provider\":\"facebook\",\"userId\":\"fb-1\",\"accessToken\":\"t\"}", unity);
        idle();
        assertTrue(unity.last().startsWith("replaced "));
        assertEquals(second, JsonParser.parseString(unity.last().substring(9)).getAsJsonObject().get("guid").getAsString());
        assertEquals(first, bridge.getUserGuid());

        bridge.removeUserIdentity("facebook", unity);
        idle();
        assertEquals("success", unity.last());
        assertFalse(bridge.userHasIdentityForProvider("facebook"));
    }

    @Test
    public void cloudSave() {
        init();
        bridge.save("level=3");
        bridge.getLastSave(unity);
        idle();
        assertEquals("level=3", unity.last());
    }

    @Test
    public void postActivityPassesTextThroughContentListener() {
        init();
        // The posted activity holds what the listener returned: a source of 0 and "hello" give
        // "0:HELLO".
        bridge.setOnUserGeneratedContentListener((source, content) -> source + ":" + content.toUpperCase(Locale.ROOT));
        bridge.postActivity("hello", null, "Play", "open-level", "news", unity);
        idle();
        JsonObject posted = JsonParser.parseString(unity.last()).getAsJsonObject();
        assertEquals("0:HELLO", posted.get("text").getAsString());
        assertEquals("open-level", posted.get("action").getAsString());
        assertEquals(bridge.getUserGuid(), posted.getAsJsonObject("author").get("guid").getAsString());
    }

    @Test
    public void leaderboards() {
        // createLeaderboard gives each board an empty score map, so scores from earlier tests on
        // the shared backend cannot leak in.
        server.createLeaderboard("weekly", "Weekly");
        server.createLeaderboard("all-time", "All time");
        init();
        // Trace: the first user's 100 is alone, rank 1; after resetUser the second user's 50
        // trails 100, rank 2; 200 leads, rank 1; 10 is below that user's kept best of 200, so
        // still rank 1.
        bridge.submitLeaderboardScore("weekly", 100, unity);
        bridge.resetUser(unity);
        bridge.submitLeaderboardScore("weekly", 50, unity);
        bridge.submitLeaderboardScore("weekly", 200, unity);
        bridge.submitLeaderboardScore("weekly", 10, unity);
        bridge.submitLeaderboardScore("unknown", 10, unity);
        idle();
        assertEquals(Arrays.asList("rank 1", "success", "rank 2", "rank 1", "rank 1", "failure: Unknown leaderboard unknown"), unity.results);

        // Weekly now holds 200 and 100; skipping the first rank leaves one entry, the first user's
        // 100, and score_count is 2.
        bridge.getLeaderboardScores("weekly", 1, 5, 0, unity);
        bridge.getLeaderboard("weekly", unity);
        // Boards are listed in creation order, weekly then all-time, so offset 1 and count 1
        // select all-time alone, the same answer as asking for it by id.
        bridge.getLeaderboards(Arrays.asList("all-time"), unity);
        bridge.getLeaderboards(1, 1, unity);
        bridge.getLeaderboard("unknown", unity);
        idle();
        // The six results above come first, so the five answers sit at indices 6 to 10.
        List<String> answers = unity.results.subList(6, 11);
        assertEquals(1, JsonParser.parseString(answers.get(0)).getAsJsonArray().size());
        assertEquals(100, JsonParser.parseString(answers.get(0)).getAsJsonArray().get(0).getAsJsonObject().get("score").getAsInt());
        assertEquals(2, JsonParser.parseString(answers.get(1)).getAsJsonObject().get("score_count").getAsInt());
        assertEquals(answers.get(2), answers.get(3));
        assertEquals("failure: Unknown leaderboard unknown", answers.get(4));
    }

    @Test
    public void invitesAndReferralData() {
        final List<String> invited = new ArrayList<>();
        final List<String> heard = new ArrayList<>();
        init();
        // The plugin only records its arguments, so the test can check the subject, text and
        // referral link the bridge passed to it.
        bridge.registerInvitePlugin("messenger", new UnityInvitePlugin() {
            @Override
            public void inviteFriends(Context context, String subject, String text, String referralDataUrl, Bitmap image, InvitePlugin.InviteFriendsObserver callback) {
                invited.addAll(Arrays.asList(subject, text, referralDataUrl));
            }
        });
        bridge.setOnInviteFriendsListener(new GetSocial.InviteFriendsListener() {
            public void onInviteFriendsIntent() {
                heard.add("intent");
            }

            public void onInvitedFriends(int numberOfInvitedFriends) {
                heard.add("invited");
            }

            public void onInviteFriendsCancel() {
                heard.add("cancel");
            }

            public void onInviteFriendsFailure(Exception error) {
                heard.add(error.getMessage());
            }
        });
        bridge.setOnReferralDataReceivedListener(referralData -> heard.add(referralData));
        idle();
        assertTrue(Arrays.asList(bridge.getSupportedInviteProviders()).contains("messenger"));

        // The registered provider fires the intent callback and gets an https referral link; the
        // unknown one reaches the failure callback with its message.
        bridge.inviteFriendsUsingProvider("messenger", "Join", "Play with me", null, "{\"level\":\"7\"}");
        bridge.inviteFriendsUsingProvider("pigeon", "Join", "Play with me", null, null);
        idle();
        assertEquals("Join", invited.get(0));
        assertEquals("Play with me", invited.get(1));
        assertTrue(invited.get(2).startsWith("https://"));
        assertEquals(Arrays.asList("intent", "Invite provider pigeon is not available"), heard);

        // The user created by the reset did not make the link, so it claims the referral data,
        // which arrives as a JSON array after the two earlier entries.
        bridge.resetUser(unity);
        idle();
        assertEquals("[{\"level\":\"7\"}]", heard.get(2));
    }

    @Test
    public void languageAndConfiguration() {
        // Runs without init: the language starts as the device locale's language.
        assertEquals(Locale.getDefault().getLanguage(), bridge.getLanguage());
        bridge.setLanguage("de");
        idle();
        assertEquals("de", bridge.getLanguage());
        assertNotEquals(bridge.getConfiguration().getColor("notification-list-item.bg-color-unread"),
                bridge.getConfiguration().getColor("notification-list-item.bg-color-read"));
    }

    @Test
    public void unreadNotificationsFromPrivateMessages() {
        final List<Integer> counts = new ArrayList<>();
        bridge.setOnUnreadNotificationsCountChangeListener(counts::add);
        init();
        // Signs in a second user directly on the backend, outside the bridge.
        String other = server.authenticate("app").getGuid();
        JsonObject text = new JsonObject();
        text.addProperty("text", "hi");
        // The topic names both guids; each text adds one to the unread count of the guid that is
        // not the sender, so the bridge's user reaches 2.
        server.sendChatMessage(other, "private:" + bridge.getUserGuid() + ":" + other, "text", text);
        server.sendChatMessage(other, "private:" + bridge.getUserGuid() + ":" + other, "text", text);
        // After the resume the bridge's count and the listener's latest value must both be 2.
        bridge.onResume();
        idle();
        assertEquals(2, bridge.getNumberOfUnreadNotifications());
        assertEquals(Integer.valueOf(2), counts.get(counts.size() - 1));
    }
}
