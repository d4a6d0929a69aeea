/*
 * Opens MainActivityOld with tab 0 against the API rule built on "oldplatform", and follows where
 * its parts lead. These are the notice dialog's image, the tab bar, the project list, and the
 * quick-search entry with typed and scanned input. Every test starts through openMain, which waits
 * until the devices page is showing and the wallet status is loaded. Then it rebuilds each screen
 * that the main screen starts from the recorded intent. The shown helper finds the visible page,
 * so waits can check which tab is on screen.
 */
package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.main.QuickSearchInputActivity;
import com.torritro.f.ch.waybill.QuickSearchListActivity;
import com.torritro.f.ch.unit.device.DeviceListFragmentOld;
import com.torritro.f.ch.unit.project.ProjectDetailActivityOld;
import com.torritro.f.ch.unit.project.ProjectListFragmentOld;
import com.torritro.f.ch.util.widget.TabBarViewNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** The old platform's main screen, as the splash opens it for an old-platform account, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class OldPlatformTest {

    @Rule
    public ApiRule api = new ApiRule("oldplatform");

    /**
     * Waits for both the devices page and the wallet status, so the status is loaded before any
     * test taps the tabs.
     */
    private MainActivityOld openMain() {
        MainActivityOld main = Robolectric.buildActivity(MainActivityOld.class,
                new Intent().putExtra("indexCnt", 0)).setup().get();
        ApiRule.waitFor("the devices tab and the account's wallet state", () -> shown(main) instanceof DeviceListFragmentOld
                && ApplicationEx.getInstance().getWalletStatus() != null);
        return main;
    }

    @Test
    public void theDevicesTabShowsTheNoticeWhoseImageOpensFullSize() {
        MainActivityOld main = openMain();
        // The notice dialog appears once the devices page has loaded. Tapping its image starts
        // AdvImageActivity, whose title comes from the notice.
        ApiRule.waitFor("the notice dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog adv = ShadowDialog.getLatestDialog();
        adv.findViewById(R.id.iv_adv).performClick();
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvImageActivity.class.getName(), image.getComponent().getClassName());

        AdvImageActivity full = Robolectric.buildActivity(AdvImageActivity.class, image).setup().get();
        assertEquals("冷库节能活动", ((TextView) full.findViewById(R.id.nav_title)).getText().toString());
    }

    @Test
    public void theTabsSwitchPagesAndTheWalletWaitsForTheContractorReview() {
        MainActivityOld main = openMain();
        TabBarViewNew tabs = main.findViewById(R.id.iot_tab_bar_view);
        // Tab 2 shows the project list page.
        tabs.getChildAt(2).performClick();
        ApiRule.waitFor("the projects tab", () -> shown(main) instanceof ProjectListFragmentOld);

        // For this account, tab 3 only toasts the review message. The projects page stays on
        // screen and no activity is started.
        tabs.getChildAt(3).performClick();
        assertEquals("信息正在审核中，审核需要1~2个工作日，请耐心等待！", ShadowToast.getTextOfLatestToast());
        ApiRule.waitFor("the projects tab again", () -> shown(main) instanceof ProjectListFragmentOld);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aTappedProjectOpensWithItsOwnData() {
        MainActivityOld main = openMain();
        ((TabBarViewNew) main.findViewById(R.id.iot_tab_bar_view)).getChildAt(2).performClick();
        ApiRule.waitFor("the projects listed", () -> shown(main) instanceof ProjectListFragmentOld
                && ((ProjectListFragmentOld) shown(main)).mListAdapter.getCount() == 2);
        ((ProjectListFragmentOld) shown(main)).getListView().performItemClick(null, 2, 0);
        // The detail screen is built from the tapped row's intent, so its title shows that
        // project's data.
        Intent detail = shadowOf(main).getNextStartedActivity();
        ProjectDetailActivityOld project = Robolectric.buildActivity(ProjectDetailActivityOld.class, detail).setup().get();
        // The detail title is the first child of the content view.
        TextView title = (TextView) ((ViewGroup) project.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("项目详情：二号冷库", title.getText().toString());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void theQuickSearchEntryTakesATypedOrScannedNumberToTheSearchList() {
        MainActivityOld main = openMain();
        RecyclerView services = main.findViewById(R.id.rcv_app_service);
        RecyclerView.Adapter adapter = services.getAdapter();
        // A holder for item 1 is created and bound by hand, so its ll_service view runs the
        // adapter's click handler without the list being laid out.
        RecyclerView.ViewHolder entry = adapter.createViewHolder(services, adapter.getItemViewType(1));
        adapter.bindViewHolder(entry, 1);
        entry.itemView.findViewById(R.id.ll_service).performClick();
        Intent input = shadowOf(main).getNextStartedActivity();
        QuickSearchInputActivity search = Robolectric.buildActivity(QuickSearchInputActivity.class, input).setup().get();

        // With the field empty, the next button only toasts a prompt and starts nothing.
        search.findViewById(R.id.acb_next).performClick();
        assertEquals("请输入设备GUID或运单号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_guid_orderId)).setText("YD20261218");
        search.findViewById(R.id.acb_next).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(QuickSearchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("YD20261218", list.getStringExtra("guid_orderId"));

        // The scan icon starts ScanQRActivity. The "result" returned through receiveResult is
        // passed on in the same "guid_orderId" extra.
        search.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(search).getNextStartedActivity();
        assertEquals(ScanQRActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "GUID-0042"));
        assertEquals("GUID-0042", shadowOf(search).getNextStartedActivity().getStringExtra("guid_orderId"));
    }

    /** The tab that the main screen shows. */
    private static Fragment shown(MainActivityOld main) {
        // Returns the first fragment in the manager's list that is added, not hidden and has a
        // view, or null when none is showing. The instanceof checks in the waits therefore stay
        // false until a page appears.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }
}
