/*
 * These tests cover the video device list and its menu and delete dialog, the play screens it
 * opens, and the record list screen. Most of them start from the list: they wait for the two
 * served devices and tap a row. Then they check the intent that was started, and they check either
 * the screen built from that intent or the requests the server logged. Private members such as the
 * popup and the delete dialog are reached through reflection. Surfaces are brought up by calling
 * their holder callbacks by hand. Texts are read by walking the view tree for visible TextViews.
 */
package com.torritro.f.ch.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.camera.model.ChannelLocalInfo;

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
import unnamed.CameraConfig;

/** The video device list, the Dahua record list and the play screens. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest extends CameraStandInTest {

    /**
     * Both rows are read through their visible texts, so the test checks what the user sees rather
     * than the adapter data.
     */
    @Test
    public void theDeviceListShowsEachDeviceItsStateAndWhetherItPlaysBack() {
        VideoDeviceListActivity list = Robolectric.buildActivity(VideoDeviceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        ApiRule.waitFor("rows.getAdapter().getItemCount() == 2", () -> rows.getAdapter().getItemCount() == 2);
        List<String> first = rowTexts(rows, 0);
        assertTrue(first.toString(), first.contains("仓库海康") && first.contains("在线"));
        List<String> second = rowTexts(rows, 1);
        // The playback label is absent from the second row's visible texts, while that row shows
        // the offline state.
        assertTrue(second.toString(), second.contains("门口大华") && second.contains("离线") && !second.contains("回放"));

        ((EditText) list.findViewById(R.id.et_search_name)).setText("门口");
        // The search sends the typed name as the deviceName parameter of the page query, and the
        // answer leaves one row.
        list.findViewById(R.id.tv_search).performClick();
        ApiRule.waitFor("rows.getAdapter().getItemCount() == 1", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("门口", sent("/api/video/VideoDevice/pageList").params.get("deviceName"));
    }

    @Test
    public void theListsMenuOpensThePlatformAndDeviceFormsAndTheGroups() throws Exception {
        VideoDeviceListActivity list = Robolectric.buildActivity(VideoDeviceListActivity.class).setup().get();
        String[][] entries = {{"新增视频平台", AddVideoPlatformActivity.class.getName()},
                {"新增视频设备", AddVideoDeviceActivity.class.getName()}, {"分组管理", GroupTreeActivity.class.getName()}};
        for (String[] entry : entries) {
            // setPopup is called on every pass, and the private popup field is read after it. So
            // each entry is looked up in the menu that this call leaves.
            list.setPopup(list.findViewById(R.id.nav_bar));
            Field popup = VideoDeviceListActivity.class.getDeclaredField("popup");
            popup.setAccessible(true);
            View menu = ((android.widget.PopupWindow) popup.get(list)).getContentView();
            menuItem(menu, entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only what
            // its own click started.
            assertEquals(entry[1], shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Searches depth-first for the first TextView whose whole text equals the given text. It
     * returns null if there is none.
     */
    private static View menuItem(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menuItem(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aDeviceIsDeletedFromTheListAfterConfirming() throws Exception {
        VideoDeviceListActivity list = Robolectric.buildActivity(VideoDeviceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        ApiRule.waitFor("rows.getAdapter().getItemCount() == 2", () -> rows.getAdapter().getItemCount() == 2);
        // The delete dialog is opened through the private method for position 0, with no long
        // press or swipe, and then confirmed.
        java.lang.reflect.Method delete = VideoDeviceListActivity.class.getDeclaredMethod("showDeleteDialog", int.class);
        delete.setAccessible(true);
        delete.invoke(list, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ApiRule.waitFor("rows.getAdapter().getItemCount() == 1", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("/api/video/VideoDevice/delete", sent("/api/video/VideoDevice/delete").path);
        // Position 0 is expected to be sent as pk "1", and the list should reload with one row.
        assertEquals("1", sent("/api/video/VideoDevice/delete").params.get("pk"));
    }

    /**
     * Before live view opens, the screen asks for the channel with videoType "1", and the cloud
     * account call carries the token from the cloud's sign-in answer.
     */
    @Test
    public void aHikvisionDeviceOpensLiveViewOnItsFirstChannelOnceTheCloudSignsIn() {
        Intent live = openFromTheList(false);
        assertEquals(HikVisionVideoRealPlayActivity.class.getName(), live.getComponent().getClassName());
        // The chosen device and channel are kept in static fields of CameraConfig, and the play
        // screen reads them from there.
        assertEquals("HK001", CameraConfig.deviceNumber);
        assertEquals(2, CameraConfig.channelNo);
        assertEquals("1", sent("/api/video/VideoDevice/selectVideoChannelUrl").params.get("videoType"));
        assertEquals("bearer hik-token", sent("/v1/ezviz/account/info").headers.get("authorization"));
    }

    @Test
    public void aDahuaDeviceOpensLiveViewWithTheChannelOfItsPlayInfo() {
        VideoDeviceListActivity list = Robolectric.buildActivity(VideoDeviceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        ApiRule.waitFor("rows.getAdapter().getItemCount() == 2", () -> rows.getAdapter().getItemCount() == 2);
        // Row 1 is the second served device, and its play info gives the channel handed on in the
        // channelInfo extra.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ApiRule.waitFor("shadowOf(list).peekNextStartedActivity() != null", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent live = shadowOf(list).getNextStartedActivity();
        assertEquals(DaHuaMediaPlayActivity.class.getName(), live.getComponent().getClassName());
        ChannelLocalInfo channel = (ChannelLocalInfo) live.getSerializableExtra("channelInfo");
        assertEquals("DH01", channel.getDeviceId());

        // The play screen is built from the same intent the list started. It should show a
        // failed-play message when connecting to the device fails.
        DaHuaMediaPlayActivity play = Robolectric.buildActivity(DaHuaMediaPlayActivity.class, live).setup().get();
        assertTrue(texts(play).toString(), texts(play).contains("实时 Gate：播放失败，无法连接设备"));
    }

    /**
     * The record list asks for today's records from 00:00:00 to 23:59:59, shows each record as a
     * start-to-end time, and starts playback of the tapped one.
     */
    @Test
    public void theRecordListShowsTheDaysRecordingsAndPlaysTheTappedOne() {
        DaHuaRecordListActivity records = Robolectric.buildActivity(DaHuaRecordListActivity.class, channel("DH01")).setup().get();
        ListView list = records.findViewById(R.id.list_records);
        ApiRule.waitFor("list.getAdapter().getCount() == 2", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        String shown = ((TextView) row.findViewById(R.id.list_record_time)).getText().toString();
        // Each row's time reads HH:mm:ss--HH:mm:ss, for example 08:00:00--08:30:00.
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d:\\d\\d--\\d\\d:\\d\\d:\\d\\d"));

        // Tapping position 1 starts playback of the second record, with type 2 and the record ID
        // "R2".
        list.performItemClick(row, 1, 1);
        Intent play = shadowOf(records).getNextStartedActivity();
        assertEquals(DaHuaMediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("type", 0));
        assertEquals("R2", play.getStringExtra("ID"));
        ApiServer.Logged page = sent("/openapi/queryRecordsPage");
        // The page query asks for records 1 to 2, and that matches the two rows shown.
        assertEquals("1", page.params.get("beginIndex"));
        assertEquals("2", page.params.get("endIndex"));
        // Today is formatted in the default time zone, the same way the screen builds its day
        // range.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today + " 00:00:00", page.params.get("beginTime"));
        assertEquals(today + " 23:59:59", page.params.get("endTime"));
    }

    @Test
    public void aDeviceWithoutACardSaysSoAndListsNothing() {
        DaHuaRecordListActivity records = Robolectric.buildActivity(DaHuaRecordListActivity.class, channel("DH02")).setup().get();
        // For this device the server answer leads to the no-storage-card toast, and the list stays
        // empty.
        ApiRule.waitFor("'设备未插入存储卡'.equals(ShadowToast.getTextOfLatestToast())", () -> "设备未插入存储卡".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) records.findViewById(R.id.list_records)).getAdapter().getCount());
    }

    @Test
    public void cloudRecordingsQueryNothingSoNoLoadingIsShown() {
        // TYPE 3 replaces the 2 that channel() sets, and in this mode the screen is expected to
        // query nothing.
        DaHuaRecordListActivity records = Robolectric.buildActivity(DaHuaRecordListActivity.class, channel("DH01").putExtra("TYPE", 3)).setup().get();
        View loading = records.findViewById(R.id.query_load);
        assertEquals(View.GONE, loading.getVisibility());

        // Opening the time picker and clicking the view at that spot inside it changes the search
        // time. Even so, no loading indicator appears and no records query is sent.
        records.findViewById(R.id.nav_imgBtn_to).performClick();
        ViewGroup picker = (ViewGroup) ((ViewGroup) records.findViewById(R.id.timerContainer)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(View.GONE, loading.getVisibility());
        idle();
        assertEquals(null, sent("/openapi/queryRecords"));
    }

    @Test
    public void liveViewReportsTheFailedPlayOfTheDevice() {
        HikVisionVideoRealPlayActivity live = Robolectric.buildActivity(HikVisionVideoRealPlayActivity.class, openFromTheList(false)).setup().get();
        // Clearing the toasts means the wait below sees only toasts shown after the surface comes
        // up.
        ShadowToast.reset();
        createSurface(live.findViewById(R.id.realplay_id_surface_v));
        ApiRule.waitFor("'EZVIZ cloud is not available'.equals(ShadowToast.getTextOfLatestToast())", () -> "EZVIZ cloud is not available".equals(ShadowToast.getTextOfLatestToast()));
        live.findViewById(R.id.player_play_btn).performClick();
        // Pressing play brings an errorCode toast, and the progress indicator is hidden again.
        ApiRule.waitFor("ShadowToast.getTextOfLatestToast().startsWith('errorCode')", () -> ShadowToast.getTextOfLatestToast().startsWith("errorCode"));
        assertEquals(View.GONE, live.findViewById(R.id.realplay_id_pb).getVisibility());
    }

    @Test
    public void soundAndTalkControlsBeforeLiveViewPlaysDoNothing() {
        HikVisionVideoRealPlayActivity live = Robolectric.buildActivity(HikVisionVideoRealPlayActivity.class, openFromTheList(false)).setup().get();
        live.findViewById(R.id.realplay_id_talk_stop_btn).performClick();
        live.findViewById(R.id.realplay_id_sound_start_btn).performClick();
        // Talk and sound are tapped before anything plays, and the sound button reports that it
        // failed to turn on.
        assertEquals("声音开启失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackReportsThatTheDevicesRecordingsCannotBeSearched() {
        HikVisionVideoBackPlayActivity back = Robolectric.buildActivity(HikVisionVideoBackPlayActivity.class, openFromTheList(true)).setup().get();
        createSurface(back.findViewById(R.id.backplay_id_surface_v));
        // The playback screen searches for records once its surface exists, and the test polls for
        // the failure text.
        ApiRule.waitFor("texts(back).toString().contains('录像查询失败')", () -> texts(back).toString().contains("录像查询失败"));
    }

    /** Taps the Hikvision device's row (or its playback) in the list and gives the screen it starts. */
    private Intent openFromTheList(boolean playback) {
        VideoDeviceListActivity list = Robolectric.buildActivity(VideoDeviceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        ApiRule.waitFor("rows.getAdapter().getItemCount() == 2", () -> rows.getAdapter().getItemCount() == 2);
        // Position 0 is the first served device, whose number the live test expects to be HK001.
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        (playback ? row.findViewById(R.id.tv_playback) : row).performClick();
        ApiRule.waitFor("shadowOf(list).peekNextStartedActivity() != null", () -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    /** The host's part: the player's surface comes up. */
    private static void createSurface(android.view.SurfaceView surface) {
        // Robolectric does not create surfaces on its own, so each callback registered on the fake
        // holder is told that the surface was created.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private static Intent channel(String deviceId) {
        // Gson builds the channel from JSON that sets only deviceId, and every other field keeps
        // its default. TYPE 2 is the record type used unless a test replaces it.
        ChannelLocalInfo info = new com.google.gson.Gson().fromJson("{\"deviceId\": \"" + deviceId + "\"}", ChannelLocalInfo.class);
        return new Intent().putExtra("channelInfo", info).putExtra("TYPE", 2);
    }

    /**
     * Needs the row's view holder to be bound, as the list tests wait for before calling this.
     */
    private static List<String> rowTexts(RecyclerView rows, int position) {
        List<String> texts = new ArrayList<>();
        collect(rows.findViewHolderForAdapterPosition(position).itemView, texts);
        return texts;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Only each view's own visibility is checked, not its parents'. So a visible TextView inside a
     * hidden group is still collected.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
