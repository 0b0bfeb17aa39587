/*
 * Adapts the SDK's action listener for its GetSocialUnityBridge$18 owner, reducing the Action enum
 * to its getIntValue() number while the finalizer passes through untouched.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.GetSocial;

class GetSocialUnityBridge$18$1
    implements GetSocial.OnActionPerformListener
{
    final GetSocialUnityBridge$18 owner;

    GetSocialUnityBridge$18$1(GetSocialUnityBridge$18 outer)
    {
        owner = outer;
    }

    public void onActionPerform(GetSocial.Action action, ActionFinalizer actionFinalizer)
    {
        owner.onActionPerformListenerProxy.onActionPerform(action.getIntValue(), actionFinalizer);
    }
}
