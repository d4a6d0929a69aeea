/*
 * Drives the wallet screens through their UI against served answers: the wallet overview and its
 * income list, the withdrawal form's amount checks, the bank-card and contractor-application
 * forms, the income ranking with its share card, and the WeChat entry screen's answers. Each test
 * builds its screen and waits with ApiRule.waitFor for the asynchronous answers to show. It then
 * acts through clicks and typed text, and reads toasts, started intents, result codes and the
 * parameters of logged requests. texts and collect read text from the view tree, and held reads a
 * private field by reflection where a screen keeps an answer that no view shows.
 */
package com.torritro.f.ch.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torritro.f.ch.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;
import standin.api.ApiServer;

/** The wallet, withdrawal, bank card, contractor and ranking screens against the API stand-in serving src/test/resources/api/wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    /**
     * Each test gets the "wallet" answers afresh; api.last gives the latest logged request to a
     * path, or null if there is none.
     */
    @Rule
    public ApiRule api = new ApiRule("wallet");

    @Test
    public void theWalletShowsItsTotalsRankingAndIncomeAndGoesOnToWithdraw() {
        MyWalletActivityNew wallet = Robolectric.buildActivity(MyWalletActivityNew.class).setup().get();
        ApiRule.waitFor("texts(wallet).contains('¥12345.67')", () -> texts(wallet).contains("¥12345.67"));
        ApiRule.waitFor("texts(wallet).contains('+¥123.45')", () -> texts(wallet).contains("+¥123.45"));
        // Both figures are waited for, so the screen is read only once both have arrived.
        List<String> shown = texts(wallet);
        assertTrue(shown.toString(), shown.contains("¥300.00"));
        // The ranking summary is a single TextView holding both entries, each followed by two
        // spaces, so it must match as a whole.
        assertTrue(shown.toString(), shown.contains("当月收益第1名 甲冷链 ¥500.0  第2名 乙冷链 ¥300.0  "));
        android.widget.ListView incomes = wallet.findViewById(R.id.xl_alarm);
        List<String> rows = new ArrayList<>();
        // Rows are built from the list's adapter, so every row counts whether or not it is
        // attached as a child.
        for (int i = 0; i < incomes.getAdapter().getCount(); i++) {
            collect(incomes.getAdapter().getView(i, null, incomes), rows);
        }
        assertTrue(rows.toString(), rows.contains("-¥5.00") && rows.contains("+¥0.05") && rows.contains("节能激励"));
        assertTrue(shown.toString(), shown.contains("绑定银行卡 >"));

        wallet.findViewById(R.id.tv_applyWithdraw).performClick();
        // getNextStartedActivity also takes this intent off Robolectric's queue of started
        // activities.
        Intent withdraw = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WalletWithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // Handing RESULT_OK back as if the form had finished makes the wallet switch its pager to
        // page 1 and request the withdrawal records.
        shadowOf(wallet).receiveResult(withdraw, Activity.RESULT_OK, null);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) wallet.findViewById(R.id.viewpager)).getCurrentItem());
        ApiRule.waitFor("last('/api/base/BaseContractorWithdraw/selectAccountWithdraw') != null", () -> api.last("/api/base/BaseContractorWithdraw/selectAccountWithdraw") != null);
    }

    @Test
    public void aContractorNameTheFormTakesIsEnoughToWithdraw() throws ReflectiveOperationException {
        MyWalletActivityNew wallet = Robolectric.buildActivity(MyWalletActivityNew.class).setup().get();
        // Waits until the answer is held, since setting a field on a null bean would fail.
        ApiRule.waitFor("the contractor's info held by the wallet", () -> held(wallet, "dataBean") != null);
        Field name = held(wallet, "dataBean").getClass().getDeclaredField("contractorName");
        name.setAccessible(true);
        // Filling in only contractorName on the held answer is enough for the withdraw click below
        // to open the form.
        name.set(held(wallet, "dataBean"), "某某冷链公司");

        wallet.findViewById(R.id.tv_applyWithdraw).performClick();
        assertEquals(WalletWithdrawActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWithdrawalWithinTheLimitsIsSentInCents() {
        WalletWithdrawActivity form = Robolectric.buildActivity(WalletWithdrawActivity.class).setup().get();
        // The 300.00 balance must be on screen before typing, because the amount is checked
        // against it.
        ApiRule.waitFor("text(form, R.id.tv_balance).startsWith('当前钱包余额300.00元')", () -> text(form, R.id.tv_balance).startsWith("当前钱包余额300.00元"));
        type(form, R.id.et_withdraw_value, "150");
        form.findViewById(R.id.btn_withdraw).performClick();

        ApiRule.waitFor("form::isFinishing", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The amount is sent in cents: 150 yuan × 100 gives "15000".
        assertEquals("15000", api.last("/api/base/BaseContractorWithdraw/applyWithdraw").params.get("withdrawAmount"));
    }

    @Test
    public void withdrawalsOutsideTheLimitsOrTheBalanceAreRefused() {
        WalletWithdrawActivity form = Robolectric.buildActivity(WalletWithdrawActivity.class).setup().get();
        ApiRule.waitFor("text(form, R.id.tv_balance).startsWith('当前钱包余额')", () -> text(form, R.id.tv_balance).startsWith("当前钱包余额"));

        // Each case pairs an amount with its expected toast: empty, 99.99 below the 100 minimum,
        // 500.01 above the 500 cap per withdrawal, and 400, which is inside both limits but above
        // the 300.00 balance.
        String[][] cases = {{"", "请输入提现金额！"}, {"99.99", "提现金额必须大于等于100元！"},
                {"500.01", "单次提现金额不能大于500元！"}, {"400", "当前余额不足，无法提现！"}};
        for (String[] c : cases) {
            type(form, R.id.et_withdraw_value, c[0]);
            form.findViewById(R.id.btn_withdraw).performClick();
            // c[0] is the assertion's message, so a failure names the amount that caused it.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // Running the main looper's pending tasks first means any request queued by a click would
        // already be logged before the null check.
        idle();
        assertNull(api.last("/api/base/BaseContractorWithdraw/applyWithdraw"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aCardIsBoundOnlyWithAValidNumberAndAllItsFields() {
        BindCardActivity form = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        // Waits for the contractor info to arrive and its loading dialog to close before typing
        // into the form.
        ApiRule.waitFor("the contractor's info loaded, its loading dialog gone", () -> api.last("/api/base/BaseContractorInfo/getContractorInfo") != null
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        // This number differs from the next one only in its last digit; the form refuses it before
        // looking at any other field.
        type(form, R.id.et_cardNo, "4111111111111112");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的银行账号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_cardNo, "4111111111111111");
        form.findViewById(R.id.btn_save).performClick();
        // The valid number passes, so the empty bank field is now the first one refused.
        assertEquals("请输入开户银行", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_bandName, "招商银行");
        type(form, R.id.et_userName, "张三");
        form.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("form::isFinishing", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The saved card is sent to updateBankInfo as bankAccount and bankDeposit.
        ApiServer.Logged update = api.last("/api/base/BaseContractorInfo/updateBankInfo");
        assertEquals("4111111111111111", update.params.get("bankAccount"));
        assertEquals("招商银行", update.params.get("bankDeposit"));
    }

    @Test
    public void aContractorApplicationNeedsACompanyNameAndTheAgreement() {
        ApplyContractorActivity form = Robolectric.buildActivity(ApplyContractorActivity.class).setup().get();
        // A name this short is refused as not a proper company name.
        type(form, R.id.et_contractorName, "某公司");
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("请输入正确的公司名称", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_contractorName, "上海某某冷链科技有限公司");
        type(form, R.id.et_contactName, "张三");
        type(form, R.id.et_contactPhone, "13812345678");
        ((CheckBox) form.findViewById(R.id.cb_agree)).setChecked(false);
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("请先阅读下方协议，并勾选", ShadowToast.getTextOfLatestToast());
        // Flushes queued work, so a request the refused click had queued would show up in the
        // check below.
        idle();
        assertNull(api.last("/api/base/BaseContractorInfo/applyContractor"));

        ((CheckBox) form.findViewById(R.id.cb_agree)).setChecked(true);
        form.findViewById(R.id.btn_apply).performClick();
        // The success toast comes after the answer, and the request logged for it carries the
        // typed phone number.
        ApiRule.waitFor("'提交成功'.equals(ShadowToast.getTextOfLatestToast())", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13812345678", api.last("/api/base/BaseContractorInfo/applyContractor").params.get("contactPhone"));
    }

    @Test
    public void theRankingShowsBothPeriodsAndTheirLists() {
        IncomeTopListActivity ranking = Robolectric.buildActivity(IncomeTopListActivity.class).setup().get();
        ApiRule.waitFor("texts(ranking).contains('甲冷链')", () -> texts(ranking).contains("甲冷链"));
        List<String> shown = texts(ranking);
        assertTrue(shown.toString(), shown.contains("500.0元"));
        androidx.viewpager.widget.ViewPager pager = ranking.findViewById(R.id.viewpager);
        // Both pager pages have fixed titles: the last 30 days and all time.
        assertEquals("近 30 天收入排名", pager.getAdapter().getPageTitle(0));
        assertEquals("累计收入排名", pager.getAdapter().getPageTitle(1));

        // The share card is filled from the held dataDTO, so the click waits until that answer is
        // in.
        ApiRule.waitFor("the share card's data held by the ranking", () -> held(ranking, "dataDTO") != null);
        ranking.findViewById(R.id.nav_imgBtn_to).performClick();
        // The share card is the latest dialog; its texts are collected from its own decor view.
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> onCard = new ArrayList<>();
        collect(card.getWindow().getDecorView(), onCard);
        assertTrue(onCard.toString(), onCard.contains("¥9000.0") && onCard.contains("累计收入排行第 1 名") && onCard.contains("未上榜"));
        // Runs queued main-looper work so the card is settled before its share button is tapped.
        idle();
        card.findViewById(R.id.ll_share).performClick();
        assertFalse(card.isShowing());
        // Tapping share closes the card and records 2 as the app-wide WX type.
        assertEquals(2, com.torritro.f.ch.ApplicationEx.getInstance().getWxType());
    }

    @Test
    public void weChatsAuthorisationGoesBackToTheWalletWhichBindsTheAccount() {
        // With WX type 1, an answer with errCode 0 and a code sends the entry screen back to the
        // wallet and closes it. The wallet, handed that intent, binds the code through bindOpenId.
        com.torritro.f.ch.ApplicationEx.getInstance().setWxType(1);
        com.priteren.iot.contractor.wxapi.WXEntryActivity entry =
                Robolectric.buildActivity(com.priteren.iot.contractor.wxapi.WXEntryActivity.class).setup().get();
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code";
        entry.onResp(resp);
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(MyWalletActivityNew.class.getName(), back.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        MyWalletActivityNew wallet = Robolectric.buildActivity(MyWalletActivityNew.class).setup().get();
        // onNewIntent is called directly, the way a running wallet is handed the returning intent.
        wallet.onNewIntent(back);
        ApiRule.waitFor("last('/api/payment/payment/bindOpenId') != null", () -> api.last("/api/payment/payment/bindOpenId") != null);
        assertEquals("auth-code", api.last("/api/payment/payment/bindOpenId").params.get("code"));
    }

    @Test
    public void weChatsAnswerToTheWalletsAccountBindingClosesTheEntryScreen() {
        // With WX type -1, a cancelled answer closes the entry screen.
        com.torritro.f.ch.ApplicationEx.getInstance().setWxType(-1);
        com.priteren.iot.contractor.wxapi.WXEntryActivity entry =
                Robolectric.buildActivity(com.priteren.iot.contractor.wxapi.WXEntryActivity.class).setup().get();
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    private static void type(Activity activity, int viewId, String value) {
        ((EditText) activity.findViewById(viewId)).setText(value);
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The texts of every shown TextView of the screen. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * A TextView counts if it is shown, or if it has no window token because it was built but
     * never attached to a window, such as a row from an adapter's getView. Every ViewGroup's
     * children are walked, hidden or not.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && (view.isShown() || view.getWindowToken() == null)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Runs every task queued on the main looper right away.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a screen holds in a field of its own, such as an answer it keeps. */
    private static Object held(Activity screen, String field) {
        try {
            Field held = screen.getClass().getDeclaredField(field);
            held.setAccessible(true);
            return held.get(screen);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion, not as a checked exception.
            throw new AssertionError(e);
        }
    }
}
