package im.getsocial.sdk.core.unity.proxy.callback;

/**
 * Implemented by Unity: a string result, or an error message.
 */
public interface OperationStringCallbackProxy {

    void onSuccess(String data);

    void onFailure(String errorMessage);
}
