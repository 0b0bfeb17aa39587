/*
 * Opens the Unity activity only when Google Play services is usable on the device. onCreate runs
 * checkPlayServices, and only a SUCCESS result starts GalvaRexUnityActivity and finishes this
 * activity. When the problem is one the user can resolve, the library's own error dialog is shown,
 * and cancelling it leads to showNoGooglePlayDialog. That explanatory dialog is also shown
 * directly when no resolution is possible, and it finishes the activity on OK or cancel.
 */
package com.galvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import galvarex.com.core.R;

public class GalvaRexLaunchActivity extends Activity
{
    private static final String TAG = "GalvaRexLaunchActivity";

    /**
     * Passed to getErrorDialog as the request code for any resolution activity that the error
     * dialog starts.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST_CODE = 4564;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A false result covers both a dialog still waiting on the user and no help being
        // possible, so this activity stays open and the dialogs decide what happens next.
        if (checkPlayServices())
        {
            Intent intent = new Intent(this,  GalvaRexUnityActivity.class);
            // With CLEAR_TOP, a GalvaRexUnityActivity already in the task is brought forward and
            // the activities above it are closed, instead of a second copy being stacked; finish
            // then drops this launcher so Back does not return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private boolean checkPlayServices()
    {
        // Stays false on every path except SUCCESS, including the path where the resolvable-error
        // dialog is shown.
        boolean result = false;
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS)
        {
            result = true;
        }
        else if (availability.isUserResolvableError(resultCode))
        {
            // The listener only handles the dialog being cancelled, for example by Back; pressing
            // the dialog's own button starts the resolution flow under the request code instead.
            Dialog gpsErrorDialog = availability.getErrorDialog(this,
                    resultCode,
                    PLAY_SERVICES_RESOLUTION_REQUEST_CODE,
                    new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            Log.i(TAG, "User skipped Google Play services install/update.");
                            showNoGooglePlayDialog();
                        }
                    });

            // getErrorDialog can return null for a code it cannot present, and that case gets the
            // same fallback as an unresolvable error.
            if (gpsErrorDialog != null)
            {
                gpsErrorDialog.show();
            }
            else
            {
                Log.i(TAG, "No Google Play services available and not recoverable.");
                showNoGooglePlayDialog();
            }
        }
        else
        {
            Log.i(TAG, "No Google Play services available and not recoverable.");
            showNoGooglePlayDialog();
        }

        return result;
    }

    /**
     * Builds and shows the fallback dialog, which ends the activity through either of its two
     * listeners, so the app does not continue without Play services.
     */
    private void showNoGooglePlayDialog()
    {
        // Either button or cancel closes the activity
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder .setMessage(R.string.no_gpgs_dialog_message)
            .setTitle(R.string.no_gpgs_dialog_title)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    finish();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialogInterface)
                {
                    finish();
                }
            })
            .show();
    }
}
