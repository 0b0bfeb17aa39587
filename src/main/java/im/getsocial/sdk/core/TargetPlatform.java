package im.getsocial.sdk.core;

/**
 * The platform the SDK is embedded in, reported with analytics.
 */
public enum TargetPlatform {
    ANDROID, UNITY
}
