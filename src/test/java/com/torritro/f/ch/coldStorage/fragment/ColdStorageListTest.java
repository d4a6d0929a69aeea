/*
 * Covers the two cold-storage list fragments: the scene list and a project's control list. Tests
 * find the ListView by walking the hosted view tree, wait for the list to load, and then click
 * rows. They then read the Intent queued for ColdStorageDetailActivity, or the toast shown when a
 * row cannot open. Delete from the control list's long-click menu is checked against the device
 * permission answer.
 */
package com.torritro.f.ch.coldStorage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.ColdScreenTest;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiRule;

/** The scene's cold storage list: a storage opens its detail screen with the permissions the platform grants. */
@RunWith(RobolectricTestRunner.class)
public class ColdStorageListTest extends ColdScreenTest {

    /**
     * Hosts the scene list for typeScenes 2 in a plain AppCompatActivity. The array is an
     * out-parameter: the method returns the host, and the lambda can read list[0] because the
     * array reference itself never changes.
     */
    private AppCompatActivity openList(ListView[] list) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Set before the fragment is added, so its views inflate with an AppCompat theme.
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ColdStorageListFragment.getInstance(2)).commitNow();
        list[0] = findList(host.findViewById(android.R.id.content));
        ApiRule.waitFor("list[0].getAdapter().getCount() > 3", () -> list[0].getAdapter().getCount() > 3);
        return host;
    }

    /**
     * Depth-first search that returns the first ListView under view, testing a view before its
     * children. It returns null when the tree holds none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStorageOpensItsDetailWithItsPermissions() {
        ListView[] list = new ListView[1];
        AppCompatActivity host = openList(list);
        assertEquals("2", lastRequestTo("/api/device/DeviceColdStorage/coldStorageList").params.get("typeScenes"));
        // With a null view, performItemClick passes position 1 and id 1 straight to the item click
        // listener.
        list[0].performItemClick(null, 1, 1);
        // The Intent is not queued at once, so the test peeks until it appears and only then
        // consumes it.
        ApiRule.waitFor("shadowOf(host).peekNextStartedActivity() != null", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ColdStorageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5L, detail.getLongExtra("coldStorageId", 0));
        assertEquals("一号冷库", detail.getStringExtra("deviceName"));
        // The permissions travel as a Serializable list; its first code comes from the API answer.
        List<DevicePermissionResponse.DataBean> permissions = (List<DevicePermissionResponse.DataBean>) detail.getSerializableExtra("permission");
        assertEquals("DEVICE_DATA_GRAPH", permissions.get(0).getPermissionCode());
    }

    @Test
    public void aStorageWithNoDeviceHasNothingToShow() {
        ListView[] list = new ListView[1];
        AppCompatActivity host = openList(list);
        // The row at position 2 has no device, so it gives a toast and starts nothing.
        list[0].performItemClick(null, 2, 2);
        assertEquals(host.getString(R.string.toast_no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aProjectsControlListReloadsOnceAStorageIsAddedAndOpensItsDetail() {
        // Set before hosting. Reading it back below with default true proves the fragment wrote
        // false rather than leaving it unset.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "addColdStorage", true);
        // The project's detail screen adds the list of its cold storages.
        AppCompatActivity host = host(ColdControlStorageListFragment.getInstance(2, 4));
        ListView list = findList(host.findViewById(android.R.id.content));
        ApiRule.waitFor("list.getAdapter().getCount() > 3", () -> list.getAdapter().getCount() > 3);
        // The control list is filtered by projectId 4, the second argument to getInstance.
        assertEquals("4", lastRequestTo("/api/device/DeviceColdStorage/coldStorageList").params.get("projectId"));
        assertFalse(PreferenceUtils.getPrefBoolean(host, "addColdStorage", true));
        list.performItemClick(null, 1, 1);
        ApiRule.waitFor("shadowOf(host).peekNextStartedActivity() != null", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ColdStorageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // From the project list, the Intent carries deviceId 7.
        assertEquals(7L, detail.getLongExtra("deviceId", 0));
    }

    @Test
    public void deletingAStorageAsksForTheDeletePermission() {
        AppCompatActivity host = host(ColdControlStorageListFragment.getInstance(2, 4));
        ListView list = findList(host.findViewById(android.R.id.content));
        ApiRule.waitFor("list.getAdapter().getCount() > 3", () -> list.getAdapter().getCount() > 3);
        // Calls the long-click listener directly with a freshly built row view, which opens a
        // popup menu.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        // getLatestPopupWindow returns the menu just shown, and its delete entry starts the
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        // The platform grants this storage no DEVICE_DETAIL_DELETE.
        ApiRule.waitFor("the permission toast", () -> host.getString(R.string.permission_denied).equals(ShadowToast.getTextOfLatestToast()));
        // The permission lookup names device 7.
        assertEquals("7", lastRequestTo("/api/device/app/DevicePermission/selectDevicePermission").params.get("deviceId"));
    }
}
