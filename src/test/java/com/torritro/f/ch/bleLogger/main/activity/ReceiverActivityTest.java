/*
 * Checks the receiver picker against its database. Two receivers are saved through the DAO and
 * must be listed newest first. Deleting the top one through its swipe button and confirm dialog
 * must remove it from both the list and the database. Tapping the remaining row returns it as the
 * result and finishes the screen.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import static com.torritro.f.ch.bleLogger.LoggerTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The receiver picker: saved receivers listed newest first, a swipe's delete, a tap returning the receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverActivityTest {

    @Test
    public void savedReceiversAreListedDeletedBySwipeAndPickedByTap() throws Exception {
        BaseDaoImpl<Receiver, Integer> dao = new BaseDaoImpl<>(RuntimeEnvironment.getApplication(), Receiver.class);
        dao.save(new Receiver("华东仓"));
        dao.save(new Receiver("华南仓"));
        Activity screen = Robolectric.buildActivity(ReceiverActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_config);
        // Saved second, 华南仓 is listed first; rows joins each row's text with a trailing newline.
        assertEquals("华南仓\n华东仓\n", rows(list));

        // The row's second child holds the swipe buttons, and the first of them deletes after a
        // confirm dialog.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("华东仓\n", rows(list));
        // The delete reaches the database as well as the list.
        assertEquals(1, dao.queryAll().size());

        // A tap returns the receiver under "result" with RESULT_OK and finishes the screen.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("华东仓", ((Receiver) shadowOf(screen).getResultIntent().getSerializableExtra("result")).getName());
        assertTrue(screen.isFinishing());
    }
}
