/*
 * Goes from the More tab's download-centre entry to DownloadCenterActivity, rebuilt from the
 * intent that entry starts. It checks that the two listed exports show a download action only when
 * finished, that the pending one shows a generation status, and that downloading the finished one
 * offers two actions. The first action must start a view intent, ask for file 51 and leave the
 * file under the app's external files directory. row draws list rows through the screen's own
 * adapter.
 */
package com.torritro.f.ch.iot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ApiRule.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.more.MoreFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.ApiRule;

/** The download centre from the More tab: the user's exports listed, a finished one downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCenterJobTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    @Test
    public void theExportsAreListedAndAFinishedOneIsDownloadedAndOpened() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // MoreFragment sits in a plain activity, so the route it starts is read from the host's
        // shadow and replayed into a real build of DownloadCenterActivity.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MoreFragment.getInstance()).commitNow();
        host.findViewById(R.id.menu_download_center).performClick();
        Intent route = shadowOf(host).getNextStartedActivity();
        DownloadCenterActivity center = Robolectric.buildActivity(DownloadCenterActivity.class, route).setup().get();

        RecyclerView files = center.findViewById(R.id.recyclerView);
        waitFor("the exports listed", () -> files.getAdapter().getItemCount() == 2);
        View finished = row(files, 0);
        View pending = row(files, 1);
        assertEquals("冷库一号温度报表", ((TextView) finished.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_download).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.tv_download).getVisibility());
        assertEquals(center.getString(R.string.file_generation), ((TextView) pending.findViewById(R.id.tv_status)).getText().toString());

        finished.findViewById(R.id.tv_download).performClick();
        MaterialDialog actions = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The action list fills in later, so its two rows are waited for before the first is
        // clicked.
        waitFor("the open and share actions", () -> actions.getRecyclerView().getChildCount() == 2);
        actions.getRecyclerView().getChildAt(0).performClick();

        // The one-element array lets the lambda keep the intent it took, since a lambda may only
        // use effectively final locals; getNextStartedActivity consumes the intent, so it is read
        // once.
        Intent[] opened = new Intent[1];
        waitFor("the downloaded file opened", () -> (opened[0] = shadowOf(center).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("51", api.last("/api/device/app/FileDownload/downLoadSysFile").params.get("fileId"));
        // The download is saved as Export/51.pdf, named after its file id.
        File saved = new File(center.getExternalFilesDir(null), "Export/51.pdf");
        // The bytes are read as UTF-8 and must contain the report's title, which ties the file to
        // the listed export.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("冷库一号温度报表"));
    }

    /** One row of the list, drawn by the screen's own adapter. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder by hand yields a row at any position, whether or not the
        // RecyclerView has laid it out; the item type picks the matching layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
