/*
 * Builds the list once in onCreate: it resolves the export folder under app-specific external
 * storage, keeps its regular files sorted by modification time, derives a parallel list of names
 * for a plain ArrayAdapter, and shows the empty label when nothing was found. The files field and
 * the adapter's names share one order, so a tapped list position picks the File that is handed to
 * FileShareUtil.
 */
package com.torritro.f.ch.bleLogger.data.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exported report files, newest first: those of the folder named by the "sn" extra under the
 * app's Export folder, or the whole Export folder without it. A tap shares the file.
 */
public class ExportFileListActivity extends BaseActivity {

    private final List<File> files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_file_list);
        String sn = getIntent().getStringExtra("sn");
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(TextUtils.isEmpty(sn) ? getString(R.string.logger_export_files) : sn);
        nav.setBtnRight(-1);

        // getExternalFilesDir returns null when shared storage is unavailable; the list then stays
        // empty and the no-data label shows.
        File filesDir = getExternalFilesDir(null);
        if (filesDir != null) {
            File dir = new File(filesDir.getPath() + "/Export" + (TextUtils.isEmpty(sn) ? "" : "/" + sn));
            // listFiles gives null when the folder does not exist or cannot be read; the filter
            // drops subfolders, so without an sn the per-sn folders themselves are not listed.
            File[] listed = dir.listFiles(File::isFile);
            if (listed != null) {
                // Comparing b to a sorts descending: with a modified at 100 and b at 200,
                // compare(200, 100) is positive, so a goes after b.
                Arrays.sort(listed, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                files.addAll(Arrays.asList(listed));
            }
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        TextView tv_no_data = findViewById(R.id.tv_no_data);
        tv_no_data.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        ListView lv_file = findViewById(R.id.lv_file);
        lv_file.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_file.setOnItemClickListener((parent, view, position, id) -> FileShareUtil.shareFile(this, files.get(position)));
    }
}
