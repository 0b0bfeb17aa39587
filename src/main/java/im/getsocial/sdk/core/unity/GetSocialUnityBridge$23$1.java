/*
 * Converts the ContentSource enum to its integer value for the owner's proxy and returns that
 * proxy's string verbatim to the SDK as the content result.
 */
package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.GetSocial;

class GetSocialUnityBridge$23$1
    implements GetSocial.OnUserGeneratedContentListener {
    final GetSocialUnityBridge$23 owner;

    GetSocialUnityBridge$23$1(GetSocialUnityBridge$23 outer) {
        owner = outer;
    }

    public String onUserGeneratedContent(GetSocial.ContentSource source, String content)
    {
        return owner.onUserGeneratedContentListenerProxy.onUserGeneratedContent(source.getIntValue(), content);
    }
}
