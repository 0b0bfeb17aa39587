package im.getsocial.sdk.core;

import android.app.Activity;

/**
 * Keeps the activity that the SDK uses as its context and shows its views over.
 */
public class SubsystemHelper {

    private static Activity activity;

    public static void preInit(Activity activity) {
        SubsystemHelper.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }
}
