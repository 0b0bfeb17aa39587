package im.getsocial.sdk.core.analytics;

import im.getsocial.sdk.core.TargetPlatform;

public class Analytics {

    /**
     * The platform the SDK reports itself as.
     */
    public static TargetPlatform sdk = TargetPlatform.ANDROID;
}
