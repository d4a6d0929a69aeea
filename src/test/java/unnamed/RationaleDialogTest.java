/*
 * Checks that a RationaleDialog shows the message it was built with, and that its positive button
 * starts the system's application-details settings screen for this app's own package.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RationaleDialogTest {

    @Test
    public void explainsAndOpensTheAppsSettingsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RationaleDialog.Builder(activity, "Location is needed to scan").build().show();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Location is needed to scan", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that any work the click posted runs before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings screen needs a package: URI that names this app, so the expected value is
        // built from getPackageName.
        assertEquals("package:" + activity.getPackageName(), started.getData().toString());
    }
}
