/*
 * Three service screens are driven through their dialogs and checked against the requests the
 * ApiRule logs. The agreement screen ends a signed agreement for device 42 and sets the payResult
 * preference. The order history shows each order's state and applies for a paid order's invoice
 * with bill id 3. The invoice title list refuses an empty title without sending anything, then
 * inserts a filled one. The confirm helper clicks a dialog's positive button and drains the main
 * looper, so the work posted by the click runs before the next check.
 */
package com.torritro.f.ch.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.DevicesApi;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import standin.ApiRule;
import standin.api.ApiServer;

/** The service agreement, the order history and the invoice titles, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrdersAndInvoicesTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    /**
     * Acts on the latest AlertDialog shown, so it must be called right after the action that
     * opened the dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSignedAgreementIsEndedForTheDevice() {
        Intent intent = new Intent().putExtra("deviceId", 42L);
        ServiceUnAgreementActivity screen = Robolectric.buildActivity(ServiceUnAgreementActivity.class, intent).setup().get();
        View end = screen.findViewById(R.id.btn_un_agreement);
        // The test waits for the end button to become visible, the sign that the agreement state
        // has loaded as signed.
        ApiRule.waitFor("end.getVisibility() == View.VISIBLE", () -> end.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.agreement_signed), ((TextView) screen.findViewById(R.id.tv_agreement_state)).getText().toString());

        end.performClick();
        confirm();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        // Logged params are strings, so the long 42 is compared as "42".
        assertEquals("42", DevicesApi.last(api, "/unAgreement").params.get("deviceId"));
        // Ending the agreement must leave payResult true in preferences.
        assertTrue(PreferenceUtils.getPrefBoolean(screen, "payResult", false));
    }

    @Test
    public void ordersShowTheirStateAndAPaidOneGetsItsInvoiceOnTheDefaultTitle() {
        OrderHistoryActivity screen = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        ListView list = findList(screen.findViewById(R.id.container));
        ApiRule.waitFor("list.getAdapter().getCount() > 3", () -> list.getAdapter().getCount() > 3);
        View first = list.getAdapter().getView(1, null, list);
        // The first order shows its money as ¥360.00, with the yuan sign and two decimals.
        assertEquals("¥360.00", ((TextView) first.findViewById(R.id.tv_order_money)).getText().toString());
        // Rows 1 to 3 cover the paid, unpaid and invoiced states, in that order.
        assertEquals(screen.getString(R.string.account_order_paid), state(list, 1));
        assertEquals(screen.getString(R.string.account_order_unpaid), state(list, 2));
        assertEquals(screen.getString(R.string.account_order_invoiced), state(list, 3));

        // Tapping the paid order asks for confirmation, and confirming applies for its invoice.
        list.performItemClick(first, 1, 1);
        confirm();
        ApiRule.waitFor("last('/applyBatchInvoice') != null", () -> DevicesApi.last(api, "/applyBatchInvoice") != null);
        ApiServer.Logged apply = DevicesApi.last(api, "/applyBatchInvoice");
        // orderIds is sent as a bracketed list holding the one order id, 7. billId 3 is the title
        // the test name calls the default.
        assertEquals("[7]", apply.params.get("orderIds"));
        assertEquals("3", apply.params.get("billId"));
    }

    @Test
    public void invoiceTitlesAreListedAddedAndAnEmptyTitleIsRefused() {
        InvoiceListActivity screen = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_bill);
        // Exactly two invoice titles are expected, and the first row's default badge is visible.
        ApiRule.waitFor("list.getAdapter().getCount() == 2", () -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_default).getVisibility());

        screen.findViewById(R.id.nav_tv_right_text).performClick();
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button is pressed with both fields left empty.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.toast_bill_title_empty), ShadowToast.getTextOfLatestToast());
        // No insert was logged, so the empty title is stopped before any request.
        assertNull(DevicesApi.last(api, "/PayBillService/insert"));

        screen.findViewById(R.id.nav_tv_right_text).performClick();
        // getLatestDialog returns the newest dialog shown, so the second form is looked up afresh.
        form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_bill_title)).setText("冷链仓储公司");
        ((EditText) form.findViewById(R.id.et_tax_number)).setText("91440000Y");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The insert is logged only after the dialog's work runs, so the test waits before reading
        // its params.
        ApiRule.waitFor("last('/PayBillService/insert') != null", () -> DevicesApi.last(api, "/PayBillService/insert") != null);
        ApiServer.Logged insert = DevicesApi.last(api, "/PayBillService/insert");
        assertNotNull(insert);
        assertEquals("冷链仓储公司", insert.params.get("billTitle"));
        assertEquals("91440000Y", insert.params.get("taxNumber"));
    }

    private static String state(ListView list, int position) {
        // Builds a fresh row view at the position and reads its state label.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_order_state)).getText().toString();
    }

    private static ListView findList(View container) {
        // The order list is the container's first child, and the container must be a ViewGroup.
        return (ListView) ((android.view.ViewGroup) container).getChildAt(0);
    }
}
