/*
 * Checks under Robolectric that the text given to a CustomProgressDialog's setMessage appears in
 * its id_tv_loadingmsg view, both after show and when a second dialog has since been built from
 * the same activity.
 */
package com.torritro.f.ch.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomProgressDialogTest {

    @Test
    public void showsTheMessageOnTheLastDialogBuilt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomProgressDialog dialog = CustomProgressDialog.createDialog(activity);
        dialog.setMessage("Saving");
        dialog.show();
        // Calls the focus callback directly, so any work the dialog does when its window gains
        // focus has run before the text is read.
        dialog.onWindowFocusChanged(true);
        assertEquals("Saving", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
    }

    @Test
    public void aDialogKeepsItsOwnMessageWhenAnotherIsBuilt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomProgressDialog first = CustomProgressDialog.createDialog(activity);
        // The second dialog is built and then ignored, so the assertion shows that setMessage on
        // first writes into first's own view, not into the newest dialog's.
        CustomProgressDialog.createDialog(activity);
        first.setMessage("Exporting");
        assertEquals("Exporting", ((TextView) first.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
    }
}
