package im.getsocial.sdk.core.unity.proxy;

import im.getsocial.sdk.core.GetSocial;

/**
 * Implemented by Unity: asked before the SDK performs an action, answered through the finalizer.
 */
public interface OnActionPerformListenerProxy {

    void onActionPerform(int action, GetSocial.OnActionPerformListener.ActionFinalizer actionFinalizer);
}
