/*
 * Checks the launcher's two paths. With Play services installed through Device, it starts the
 * Unity activity and finishes. Without them, it shows Play services' dialog; once that is
 * cancelled, it shows an app dialog with the no_gpgs texts, and that dialog's positive button
 * finishes the launcher without starting anything.
 */
package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalvaRexLaunchActivityTest
{
    @Test
    public void playServicesReadyStartsUnityActivityAndFinishes() throws Exception
    {
        // The launcher decides inside setup(), so the packages must be installed before it is
        // built.
        Device.InstallPlayServices();
        GalvaRexLaunchActivity launcher = Robolectric.buildActivity(GalvaRexLaunchActivity.class).setup().get();

        assertEquals(GalvaRexUnityActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void missingPlayServicesShowsTheirDialogThenTheAppsWhichCloses()
    {
        GalvaRexLaunchActivity launcher = Robolectric.buildActivity(GalvaRexLaunchActivity.class).setup().get();
        Dialog playServicesDialog = ShadowDialog.getLatestDialog();
        assertTrue(playServicesDialog.isShowing());
        assertFalse(launcher.isFinishing());

        playServicesDialog.cancel();
        // Runs the work posted after the cancel, which is what brings up the app's own dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog appDialog = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog shows the cancelled one was replaced, not merely still the latest.
        assertNotSame(playServicesDialog, appDialog);
        assertEquals(launcher.getString(galvarex.com.core.R.string.no_gpgs_dialog_title), shadowOf(appDialog).getTitle());
        assertEquals(launcher.getString(galvarex.com.core.R.string.no_gpgs_dialog_message), shadowOf(appDialog).getMessage());
        assertFalse(launcher.isFinishing());

        appDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        // Nothing was started, so closing the dialog ends the app.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }
}
