package im.getsocial.sdk.core.unity.proxy;

/**
 * Implemented by Unity: returns the content to use in place of what the user wrote.
 */
public interface OnUserGeneratedContentListenerProxy {

    String onUserGeneratedContent(int source, String content);
}
