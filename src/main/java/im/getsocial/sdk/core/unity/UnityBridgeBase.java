package im.getsocial.sdk.core.unity;

import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.callback.OperationVoidCallback;

/**
 * What every Unity bridge shares: Unity calls from its own thread, and the SDK runs on the main
 * thread.
 */
public class UnityBridgeBase {

    protected void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onPause() {
        GetSocial.getInstance().onPause();
    }

    public void onResume() {
        GetSocial.getInstance().onResume();
    }

    /**
     * Marks the bridge initialized on success, so a later init returns at once, and forwards both
     * outcomes.
     */
    protected OperationVoidCallback createInitOperationVoidCallback(final OperationVoidCallback callback) {
        return new OperationVoidCallback() {
            @Override
            public void onSuccess() {
                ((GetSocialUnityBridge) UnityBridgeBase.this).isInitialized = true;
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        };
    }
}
