package im.getsocial.sdk.core.unity.proxy;

/**
 * Implemented by Unity: the user's new rank, or why the score was not taken.
 */
public interface SubmitLeaderboardScoreListener {

    void onSuccess(int newRank);

    void onFailure(Exception error);
}
