/*
 * Drives the renewal screens under Robolectric, with ApiRule answering and logging their requests.
 * The first test puts MoreFragment in a bare AppCompatActivity, reads the account level, then
 * opens AdvanceAccountActivity as that fragment does and checks how the total follows the chosen
 * duration. The second walks an expiring device from ExpireDeviceListActivity through
 * ServiceNewActivity to RechargeServiceActivity, building each screen from the intent the one
 * before it recorded. Each pay tap is expected to end at a toast with no order request logged. The
 * last tests cover a level load that fails, discounted prices and a basket with nothing chosen.
 */
package com.torritro.f.ch.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.ApiRule.waitFor;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.iot.main.ExpireDeviceListActivity;
import com.torritro.f.ch.iot.more.MoreFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** Renewal and account level: the More tab's advanced account services, and a device's service renewed from the expiring list. */
@RunWith(RobolectricTestRunner.class)
public class RenewalJobsTest {

    /**
     * Serves the "home" data to every request these screens make and keeps a log of them, read
     * back through last and requests.
     */
    @Rule
    public ApiRule api = new ApiRule("home");

    /**
     * Toast the pay step shows when the payment app can't be started; each pay tap in these tests
     * is expected to end here, before any order request goes out.
     */
    private static final String NO_WECHAT = "支付调起失败，请先安装微信客户端！";

    @Test
    public void theMoreTabShowsTheAccountLevelAndItsServicesArePricedAndStayUnpaid() {
        // A plain activity hosts the fragment, so the test needs none of the app's own main
        // screen.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // The theme is set before the fragment is added, so its views inflate under an AppCompat
        // theme; commitNow attaches it at once, so the lookups below find its views.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MoreFragment.getInstance()).commitNow();
        TextView level = host.findViewById(R.id.tv_account_type);
        // The level text arrives with the account request's answer, so the checks below wait for
        // it first.
        waitFor("the account level", () -> "高级账户".equals(level.getText().toString()));
        assertEquals("续费", ((TextView) host.findViewById(R.id.tv_renewal)).getText().toString());
        assertEquals("共2项服务即将到期/已到期", ((TextView) host.findViewById(R.id.tv_tip)).getText().toString());

        // As MoreFragment's 续费/开通 opens it: no extras, so every service but the big screen (type 1) starts chosen.
        Intent fromMore = new Intent(host, AdvanceAccountActivity.class);
        AdvanceAccountActivity screen = Robolectric.buildActivity(AdvanceAccountActivity.class, fromMore).setup().get();
        // Three services are listed and two of them start chosen, as the next checks show.
        waitFor("the services listed", () -> screen.rv_service.getAdapter().getItemCount() == 3);
        assertEquals("1年", screen.tv_select_time.getText().toString());
        assertEquals("2", screen.tv_service_count.getText().toString());
        assertEquals("298.50", screen.tv_total_fee.getText().toString());
        assertEquals("省199.50元", screen.tv_save_fee.getText().toString());

        // Opens the duration picker; its rows are built asynchronously, hence the wait for two
        // children before one is clicked.
        screen.ll_select_time.performClick();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor("the durations listed", () -> picker.getRecyclerView().getChildCount() == 2);
        // Picking the second duration reprices the same two services: the total and the saving
        // both change at once.
        picker.getRecyclerView().getChildAt(1).performClick();
        assertEquals("540", screen.tv_total_fee.getText().toString());
        assertEquals("省456元", screen.tv_save_fee.getText().toString());

        // Tapping pay must stop at the toast: the null check proves the premium order was never
        // requested.
        screen.tv_charge.performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        assertNull(api.last("/api/payment/PayOrder/createPremiumMemberOrder"));
    }

    @Test
    public void anExpiringDeviceOpensItsServiceAndTheRenewalStaysUnpaid() {
        // The expiring list starts on the month's devices.
        ExpireDeviceListActivity list = Robolectric.buildActivity(ExpireDeviceListActivity.class).setup().get();
        // The list view is the container's first child.
        android.widget.ListView rows = (android.widget.ListView) ((android.view.ViewGroup) list.findViewById(R.id.container)).getChildAt(0);
        // Adapter counts include header and footer views, so two device rows give two plus those.
        waitFor("the month's expiring devices listed", () -> rows.getAdapter().getCount() == 2 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        list.findViewById(R.id.tv_week_expire).performClick();
        // The week tab asks again with expiredFlag 1; the wait is on that request, not on the
        // rows.
        waitFor("the week's expiring devices asked for", () -> "1".equals(api.last("/api/device/Device/getExpiredServiceDevice").params.get("expiredFlag")));
        // ListView positions count header views too, so position 2 is not simply the second
        // device; it is the row whose device id is 22.
        rows.performItemClick(null, 2, 2);
        Intent service = shadowOf(list).getNextStartedActivity();
        assertEquals(22L, service.getLongExtra("deviceId", 0));

        ServiceNewActivity levels = Robolectric.buildActivity(ServiceNewActivity.class, service).setup().get();
        // One tab per service level; the button shows the first tab's price until another tab is
        // chosen.
        waitFor("the service levels as tabs", () -> levels.tabLayout.getTabCount() == 2);
        assertEquals("109元/年  订购服务", levels.btn_subscribe.getText().toString());
        levels.btn_subscribe.performClick();
        Intent order = shadowOf(levels).getNextStartedActivity();
        assertEquals(RechargeServiceActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the id of the level on the current tab.
        assertEquals(2, order.getIntExtra("levelId", 0));

        RechargeServiceActivity pay = Robolectric.buildActivity(RechargeServiceActivity.class, order).setup().get();
        Button recharge = pay.findViewById(R.id.btn_recharge);
        // The button's price comes from the loaded terms, hence the wait.
        waitFor("the first term's price on the button", () -> recharge.getText().toString().equals("立即充值109元"));
        recharge.performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        // No deposit order is created and the screen stays open, so the user can try again.
        assertNull(api.last("/api/payment/app/PayService/createDeviceDeposit"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void subscribingWhileTheServiceCannotBeLoadedOpensNothing() {
        // With the server stopped the level request fails, so no level is ever loaded.
        api.server.stop();
        Intent service = new Intent(RuntimeEnvironment.getApplication(), ServiceNewActivity.class).putExtra("deviceId", 21L);
        ServiceNewActivity levels = Robolectric.buildActivity(ServiceNewActivity.class, service).setup().get();
        // The progress dialog hides when the request ends, failed or not; only then is the tap
        // meaningful.
        waitFor("the levels' request ended", () -> !levels.progressDialog.isShowing());
        levels.btn_subscribe.performClick();
        // Without a loaded level, subscribing starts no activity.
        assertNull(shadowOf(levels).getNextStartedActivity());
    }

    @Test
    public void aDiscountedFirstTermIsPricedOnTheButtonAsOnItsTile() {
        Intent order = new Intent(RuntimeEnvironment.getApplication(), RechargeServiceActivity.class).putExtra("deviceId", 22L).putExtra("levelId", 3);
        RechargeServiceActivity pay = Robolectric.buildActivity(RechargeServiceActivity.class, order).setup().get();
        Button recharge = pay.findViewById(R.id.btn_recharge);
        // (99.50 + 10) yuan at 85 % is 93.07, cut to whole yuan once.
        waitFor("the first term's price on the button", () -> recharge.getText().toString().equals("立即充值93元"));
    }

    @Test
    public void aDiscountedLevelIsPricedAtItsDiscountAndNoServiceChosenCannotBePaid() {
        Intent service = new Intent(RuntimeEnvironment.getApplication(), ServiceNewActivity.class).putExtra("deviceId", 21L);
        ServiceNewActivity levels = Robolectric.buildActivity(ServiceNewActivity.class, service).setup().get();
        waitFor("the service levels as tabs", () -> levels.tabLayout.getTabCount() == 2);
        // The second tab holds the discounted level; moving to it rewrites the button.
        levels.view_pager.setCurrentItem(1);
        // (199 + 10) yuan at 85 %, cut to whole yuan.
        assertEquals("177元/年 限时8.5折 订购服务", levels.btn_subscribe.getText().toString());

        // Opened without extras, as from the More tab, so the same two services start chosen.
        AdvanceAccountActivity account = Robolectric.buildActivity(AdvanceAccountActivity.class).setup().get();
        RecyclerView.Adapter services = account.rv_service.getAdapter();
        waitFor("the services listed", () -> services.getItemCount() == 3);
        // Both chosen services unticked: nothing is left to pay for.
        for (int row = 1; row < 3; row++) {
            // Each holder is created and bound by hand, so its tick can be clicked without the
            // list having laid out the row.
            RecyclerView.ViewHolder holder = services.createViewHolder(account.rv_service, services.getItemViewType(row));
            services.bindViewHolder(holder, row);
            holder.itemView.findViewById(R.id.iv_select).performClick();
        }
        // With the count at zero the pay button is disabled, so there is no order to start.
        assertEquals("0", account.tv_service_count.getText().toString());
        assertFalse(account.tv_charge.isEnabled());
    }
}
