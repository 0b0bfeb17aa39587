package com.galvarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The device's part, done through Robolectric's shadows: the Play Store and Play services
 * installed, the billing stand-in bound to the billing intent, the purchase screen's result.
 */
public class Device
{
    public static void InstallPlayServices() throws Exception
    {
        // Reads the static array in field zza reflectively; its element at index 0 supplies the
        // signature bytes, so the array must not be empty.
        Field certificates = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        certificates.setAccessible(true);
        Object google = Array.get(certificates.get(null), 0);
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        // The bytes returned by zzf on that element become the one signature given to both
        // packages below.
        Signature signature = new Signature((byte[]) bytes.invoke(google));
        for (String name : new String[] { "com.android.vending", "com.google.android.gms" })
        {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // This is the version code the client library reports for itself, so a comparison
            // against that constant finds the installed version high enough.
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] { signature };
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    public static void BindBilling(BillingServiceStandIn billing)
    {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    /**
     * Ends the purchase screen that the activity started, with the outcome its buy intent carries.
     */
    public static void FinishPurchase(Activity activity)
    {
        RoboIntentSender sender = (RoboIntentSender) shadowOf(activity).getLastIntentSenderRequest().intentSender;
        Intent outcome = shadowOf(sender.getPendingIntent()).getSavedIntent();
        // RESPONSE_CODE 0 gives RESULT_OK; any other value, or none (read as -1), gives
        // RESULT_CANCELED.
        int resultCode = outcome.getIntExtra("RESPONSE_CODE", -1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // Reuses the request code the activity passed, so its result handler matches the request.
        shadowOf(activity).internalCallDispatchActivityResult(null,
                shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, outcome);
    }
}
