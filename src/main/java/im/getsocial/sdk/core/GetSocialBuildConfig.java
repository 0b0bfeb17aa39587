package im.getsocial.sdk.core;

/**
 * The environment and server API this build of the SDK talks to.
 */
public class GetSocialBuildConfig {

    public static final String ENVIRONMENT = "master";
    public static final String API_VERSION = "1";

    public static boolean isMasterEnvironment() {
        return "master".equals(ENVIRONMENT);
    }
}
