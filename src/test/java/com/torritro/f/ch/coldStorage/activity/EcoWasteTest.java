/*
 * Tests EcoWasteActivity, built from an eco bean as the statistics tab would build it. The first
 * test checks the waste totals for device 7 and that, with bill 9 due, open leads through a dialog
 * to EcoBillDetailActivity. The second reaches the contact MaterialDialog from the success prompt;
 * the dialog refuses empty input, then sends the contact with updateEnergy and closes the screen.
 * The third shows that after a default-settings reply with no data, the open button still shows
 * its dialog.
 */
package com.torritro.f.ch.coldStorage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.ColdScreenTest;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** The waste of a storage with energy saving off: its days and amounts, and an unpaid bill to settle before it opens again. */
@RunWith(RobolectricTestRunner.class)
public class EcoWasteTest extends ColdScreenTest {

    @Test
    public void theWasteIsShownAndAnUnpaidBillLeadsToItsDetail() {
        // billMoney 19.9 and billId 9 describe a bill that is due.
        EcoInfoResponse.DataBean ecoData = JsonUtils.fromJson("{\"deviceId\": 7, \"ecoPayType\": 2, \"billMoney\": 19.9, \"billId\": 9}", EcoInfoResponse.DataBean.class);
        // As the statistics tab's waste report opens it.
        EcoWasteActivity waste = Robolectric.buildActivity(EcoWasteActivity.class, new Intent().putExtra("ecoData", ecoData)).setup().get();
        // A filled money total marks that the waste figures have loaded.
        ApiRule.waitFor("waste.tv_money_all.getText().length() > 0", () -> waste.tv_money_all.getText().length() > 0);
        assertEquals("12天", waste.tv_day_all.getText().toString());
        assertEquals("356.8元", waste.tv_money_all.getText().toString());
        assertEquals("41.5元", waste.tv_money_last_month.getText().toString());

        // A bill is due, so opening energy saving first asks for it: bill 9 is unpaid.
        waste.btn_open.performClick();
        // The condition requires the latest dialog to hold tv_ok, not merely to exist.
        ApiRule.waitFor("ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent bill = shadowOf(waste).getNextStartedActivity();
        assertEquals(EcoBillDetailActivity.class.getName(), bill.getComponent().getClassName());
        // billId arrives as an int extra, the type the bill detail screen is given.
        assertEquals(9, bill.getIntExtra("billId", 0));
    }

    @Test
    public void theContactFormStaysOpenUntilItsInputIsValidThenSavesAndCloses() {
        // With billMoney 0 there is no bill due, so open goes straight on to the success prompt.
        EcoInfoResponse.DataBean ecoData = JsonUtils.fromJson("{\"deviceId\": 7, \"id\": 3, \"ecoPayType\": 2, \"billMoney\": 0}", EcoInfoResponse.DataBean.class);
        EcoWasteActivity waste = Robolectric.buildActivity(EcoWasteActivity.class, new Intent().putExtra("ecoData", ecoData)).setup().get();
        waste.btn_open.performClick();
        ApiRule.waitFor("ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_close) != null", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_close) != null);
        // No contact yet, so closing the success prompt asks for one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        // The contact form is the latest dialog, and it is cast to MaterialDialog to reach its
        // action buttons.
        MaterialDialog contact = (MaterialDialog) ShadowDialog.getLatestDialog();

        // Confirming with empty fields gives the name toast, and the form and the screen both stay
        // open.
        contact.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("请输入50个字以内的联系人名称！", ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isShowing());
        assertFalse(waste.isFinishing());

        ((EditText) contact.findViewById(R.id.et_name)).setText("王五");
        ((EditText) contact.findViewById(R.id.et_phone)).setText("13812345678");
        // With a name and an 11-digit phone number, confirming saves the contact.
        contact.getActionButton(DialogAction.POSITIVE).performClick();
        ApiRule.waitFor("waste.isFinishing()", waste::isFinishing);
        // The name is sent as the contact parameter of the energy update.
        assertEquals("王五", lastRequestTo("/api/device/DeviceEnergyBaseInfo/updateEnergy").params.get("contact"));
    }

    @Test
    public void defaultSettingsThatComeWithoutDataLeaveTheOpenButtonWorking() {
        // Device 25 with ecoPayType 1 and no temperatures, so open asks how to set them.
        EcoInfoResponse.DataBean ecoData = JsonUtils.fromJson("{\"deviceId\": 25, \"ecoPayType\": 1}", EcoInfoResponse.DataBean.class);
        EcoWasteActivity waste = Robolectric.buildActivity(EcoWasteActivity.class, new Intent().putExtra("ecoData", ecoData)).setup().get();
        // No business-hours temperatures yet, so opening asks to set them; the default's reply has no data.
        waste.btn_open.performClick();
        // The use-default choice requests the defaults, and their reply carries no data.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_use_default).performClick();
        // The toast reporting missing eco info marks that the empty reply was handled.
        ApiRule.waitFor("'未获取到节能信息，请刷新重试！'.equals(ShadowToast.getTextOfLatestToast())", () -> "未获取到节能信息，请刷新重试！".equals(ShadowToast.getTextOfLatestToast()));

        waste.btn_open.performClick();
        // A second press still shows the dialog with the use-default choice.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_use_default));
    }
}
