/*
 * Answers in-process from memory held by one shared instance that lasts as long as the process,
 * with nothing persisted and no network. Guids, activity ids, message ids and referral links come
 * from counters and list sizes. A refused request surfaces as IllegalArgumentException rather than
 * as an error response.
 */
package im.getsocial.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import im.getsocial.sdk.core.resources.entities.InternalUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the social SDK's backend server (the server is not part of this project). It keeps
 * users, identities, saves, activities, leaderboards, chat messages, unread notification counts
 * and referral links in memory, and computes every answer from what it was given. A request it
 * refuses throws IllegalArgumentException with the server's message.
 */
public class GetSocialBackend {

    private static final GetSocialBackend instance = new GetSocialBackend();

    private static class Account {
        final String guid;
        String displayName = "";
        String avatarUrl = "";
        final Map<String, String> identities = new LinkedHashMap<>();
        String save = "";
        int unread;

        Account(String guid) {
            this.guid = guid;
        }
    }

    private static class ReferralLink {
        final String inviterGuid;
        final Map<String, String> data;

        ReferralLink(String inviterGuid, Map<String, String> data) {
            this.inviterGuid = inviterGuid;
            this.data = data;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<JsonObject> activities = new ArrayList<>();
    private final Map<String, String> leaderboardNames = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> bestScores = new HashMap<>();
    private final Map<String, ReferralLink> unclaimedLinks = new LinkedHashMap<>();
    private final List<JsonObject> chatMessages = new ArrayList<>();
    private int links;

    public static GetSocialBackend getInstance() {
        return instance;
    }

    /**
     * Signs in a new anonymous user of the app.
     */
    public InternalUser authenticate(String appId) {
        require(appId != null && !appId.isEmpty(), "Unknown app id");
        Account account = new Account("user-" + (accounts.size() + 1));
        accounts.put(account.guid, account);
        return getUser(account.guid);
    }

    public InternalUser getUser(String guid) {
        Account account = accounts.get(guid);
        return new InternalUser(account.guid, account.displayName, account.avatarUrl, new LinkedHashMap<>(account.identities));
    }

    /**
     * Null leaves a field as it is.
     */
    public InternalUser updateUser(String guid, String displayName, String avatarUrl) {
        Account account = accounts.get(guid);
        account.displayName = displayName == null ? account.displayName : displayName;
        account.avatarUrl = avatarUrl == null ? account.avatarUrl : avatarUrl;
        return getUser(guid);
    }

    /**
     * Returns the guid of the user that owns the identity: another user when it is taken already.
     */
    public String addIdentity(String guid, String provider, String userId, String accessToken) {
        require(!isEmpty(provider) && !isEmpty(userId) && !isEmpty(accessToken), "An identity needs a provider, a user id and an access token");
        String owner = findUserGuid(provider, userId);
        if (owner != null) {
            return owner;
        }
        accounts.get(guid).identities.put(provider, userId);
        return guid;
    }

    /**
     * The guid of the user with this identity, or null.
     */
    public String findUserGuid(String provider, String userId) {
        for (Account account : accounts.values()) {
            if (account.identities.containsKey(provider) && account.identities.get(provider).equals(userId)) {
                return account.guid;
            }
        }
        return null;
    }

    public void removeIdentity(String guid, String provider) {
        require(accounts.get(guid).identities.remove(provider) != null, "The user has no identity for " + provider);
    }

    public void save(String guid, String data) {
        accounts.get(guid).save = data;
    }

    public String getSave(String guid) {
        return accounts.get(guid).save;
    }

    public JsonObject postActivity(String guid, String text, String buttonText, String action, String tags) {
        JsonObject activity = new JsonObject();
        activity.addProperty("id", "activity-" + (activities.size() + 1));
        activity.add("author", userJson(guid));
        activity.addProperty("text", text);
        activity.addProperty("button_text", buttonText);
        activity.addProperty("action", action);
        activity.addProperty("tags", tags);
        activities.add(activity);
        return activity;
    }

    public void createLeaderboard(String id, String name) {
        leaderboardNames.put(id, name);
        bestScores.put(id, new HashMap<String, Integer>());
    }

    public JsonObject getLeaderboard(String id) {
        require(leaderboardNames.containsKey(id), "Unknown leaderboard " + id);
        JsonObject leaderboard = new JsonObject();
        leaderboard.addProperty("id", id);
        leaderboard.addProperty("name", leaderboardNames.get(id));
        leaderboard.addProperty("score_count", bestScores.get(id).size());
        return leaderboard;
    }

    public JsonArray getLeaderboards(List<String> ids) {
        JsonArray leaderboards = new JsonArray();
        for (String id : ids) {
            leaderboards.add(getLeaderboard(id));
        }
        return leaderboards;
    }

    public JsonArray getLeaderboards(int offset, int count) {
        List<String> ids = new ArrayList<>(leaderboardNames.keySet());
        int from = Math.min(Math.max(offset, 0), ids.size());
        return getLeaderboards(ids.subList(from, Math.min(from + Math.max(count, 0), ids.size())));
    }

    /**
     * The best scores from rank offset + 1 on, at most limit of them.
     */
    public JsonArray getLeaderboardScores(String id, int offset, int limit) {
        getLeaderboard(id);
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(bestScores.get(id).entrySet());
        ranking.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray scores = new JsonArray();
        for (int rank = Math.max(offset, 0); rank < ranking.size() && scores.size() < limit; rank++) {
            JsonObject score = new JsonObject();
            score.addProperty("rank", rank + 1);
            score.addProperty("score", ranking.get(rank).getValue());
            score.add("user", userJson(ranking.get(rank).getKey()));
            scores.add(score);
        }
        return scores;
    }

    /**
     * Keeps the user's best score and returns the user's 1-based rank.
     */
    public int submitLeaderboardScore(String id, String guid, int score) {
        getLeaderboard(id);
        Map<String, Integer> scores = bestScores.get(id);
        scores.merge(guid, score, Math::max);
        int rank = 1;
        for (int other : scores.values()) {
            rank += other > scores.get(guid) ? 1 : 0;
        }
        return rank;
    }

    public String createReferralLink(String guid, Map<String, String> data) {
        String url = "https://getsocial.invalid/invite/" + (++links);
        unclaimedLinks.put(url, new ReferralLink(guid, data));
        return url;
    }

    /**
     * Install attribution: the data of the oldest link, not the user's own, that nobody has
     * claimed; null when there is none.
     */
    public Map<String, String> claimReferralData(String guid) {
        for (Iterator<ReferralLink> it = unclaimedLinks.values().iterator(); it.hasNext(); ) {
            ReferralLink link = it.next();
            if (!link.inviterGuid.equals(guid)) {
                it.remove();
                return link.data;
            }
        }
        return null;
    }

    /**
     * A private topic is "private:" and the two guids; a text there adds one to the addressee's
     * unread count.
     */
    public void sendChatMessage(String senderGuid, String topic, String type, JsonObject content) {
        JsonObject message = new JsonObject();
        message.addProperty("id", "message-" + (chatMessages.size() + 1));
        message.addProperty("sent_on", System.currentTimeMillis() / 1000);
        message.add("sender", userJson(senderGuid));
        message.addProperty("topic", topic);
        message.addProperty("type", type);
        message.addProperty("system", false);
        message.add("content", content);
        chatMessages.add(message);
        if (topic.startsWith("private:") && "text".equals(type)) {
            for (String guid : topic.substring("private:".length()).split(":")) {
                if (!guid.equals(senderGuid)) {
                    accounts.get(guid).unread++;
                }
            }
        }
    }

    /**
     * The messages the user may read: every public one and the user's private ones, oldest first.
     */
    public JsonArray getChatMessages(String guid) {
        JsonArray messages = new JsonArray();
        for (JsonObject message : chatMessages) {
            String topic = message.get("topic").getAsString();
            if (!topic.startsWith("private:") || Arrays.asList(topic.split(":")).contains(guid)) {
                messages.add(message);
            }
        }
        return messages;
    }

    public int getUnreadNotificationsCount(String guid) {
        return accounts.get(guid).unread;
    }

    private JsonObject userJson(String guid) {
        Account account = accounts.get(guid);
        JsonObject user = new JsonObject();
        user.addProperty("guid", guid);
        user.addProperty("display_name", account.displayName);
        user.addProperty("avatar", account.avatarUrl);
        return user;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
