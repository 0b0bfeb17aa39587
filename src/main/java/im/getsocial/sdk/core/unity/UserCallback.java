/*
 * Adapts a typed result listener to Unity's void callback: success drops the result, and failure
 * passes the exception through unchanged.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.callback.OperationVoidCallback;

/**
 * Reports an operation's outcome, without its result, to Unity's callback.
 */
class UserCallback<T> implements GetSocial.OnOperationResultListener<T> {

    /**
     * Receives every outcome this listener is told of.
     */
    private final OperationVoidCallback callback;

    UserCallback(OperationVoidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(T result) {
        callback.onSuccess();
    }

    @Override
    public void onFailure(Exception error) {
        callback.onFailure(error);
    }
}
