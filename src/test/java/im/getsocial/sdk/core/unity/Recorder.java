/*
 * Turns every callback outcome into one string, appended in arrival order, so tests can compare
 * whole sequences. A plain success gives "success", string data is stored as is, ranks become
 * "rank N", replacements get a "replaced " prefix and failures "failure: " plus the message. One
 * instance implements all four callback interfaces, so the same object can be passed to any bridge
 * call.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.callback.OperationVoidCallback;
import im.getsocial.sdk.core.unity.proxy.AddUserIdentityObserverProxy;
import im.getsocial.sdk.core.unity.proxy.SubmitLeaderboardScoreListener;
import im.getsocial.sdk.core.unity.proxy.callback.OperationStringCallbackProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Unity's side of every callback: records each outcome as a line.
 */
class Recorder implements OperationVoidCallback, OperationStringCallbackProxy, AddUserIdentityObserverProxy, SubmitLeaderboardScoreListener {

    final List<String> results = new ArrayList<>();

    /**
     * Throws when nothing has been recorded yet.
     */
    String last() {
        return results.get(results.size() - 1);
    }

    @Override
    public void onSuccess() {
        results.add("success");
    }

    @Override
    public void onSuccess(String data) {
        results.add(data);
    }

    @Override
    public void onSuccess(int newRank) {
        results.add("rank " + newRank);
    }

    @Override
    public void onSuccessAndReplaceUser(String serializedReplacedUser) {
        results.add("replaced " + serializedReplacedUser);
    }

    @Override
    public void onFailure(Exception exception) {
        results.add("failure: " + exception.getMessage());
    }

    @Override
    public void onFailure(String errorMessage) {
        results.add("failure: " + errorMessage);
    }
}
