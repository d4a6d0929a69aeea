/*
 * Lists the folders under the app's external-files "Export" directory as a three-column grid and
 * opens a folder's exported files when one is tapped. onCreateView inflates the layout once and
 * reuses it, but wires the navigation bar, grid and adapter on every call. onResume then rescans
 * the directory into folderList, which the adapter and the click handler share, and switches
 * between the grid and a no-data message.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.data.activity.ExportFileListActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.bleLogger.main.adapter.FolderAdapter;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 本地导出文件夹列表
 * */
public class FileDirListFragment extends BaseFragment {
    private View view;

    private NavigationBar mNav;

    private TextView tv_no_data;
    private RecyclerView rcv_data;

    private List<String> folderList = new ArrayList<>();
    private FolderAdapter adapter;

    private void initView(View view) {
        mNav = view.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_file));
        // The back arrow casts the host to LoggerMainActivity and calls its onCheckedChanged with
        // 0, so this fragment only works inside that activity.
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoggerMainActivity) getActivity()).onCheckedChanged(0);
            }
        });
        tv_no_data = view.findViewById(R.id.tv_no_data);
        rcv_data = view.findViewById(R.id.rcv_data);
        rcv_data.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new FolderAdapter(getActivity());
        adapter.setData(folderList);
        rcv_data.setAdapter(adapter);
        // position indexes folderList directly, the same list given to the adapter, and the folder
        // name is passed on under the key "sn".
        adapter.setOnItemClickListener(new FolderAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Map<String, Object> map = new HashMap<>();
                map.put("sn", folderList.get(position));
                IntentUtil.startActivity(mContext, ExportFileListActivity.class, map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_file_dir_list, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // initView runs on every call, including for a reused view, so a new adapter is created
        // and set each time.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getExternalFilesDir can return null when shared storage is unavailable; then the scan is
        // skipped and folderList keeps its previous contents.
        File filesDir = getActivity().getExternalFilesDir(null);
        if (filesDir != null) {
            List<String> foldList = new ArrayList<>();
            String fileFolder = filesDir.getPath() + "/Export";
            File dirFile = new File(fileFolder);
            File[] fileList = dirFile.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    // Entries whose names contain no dot are taken as folders, so "A1" is kept
                    // while "A1.csv" is dropped. listFiles returns null when the directory does
                    // not exist, which leaves the list empty.
                    if (!file.getName().contains(".")) {
                        foldList.add(file.getName());
                    }
                }
            }
            // The list is replaced by each scan, so an empty scan leaves it empty.
            folderList.clear();
            if (foldList.size() > 0) {
                // String.compareTo orders names by UTF-16 code unit, so "B2" comes before "a1".
                Collections.sort(foldList, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return lhs.compareTo(rhs);
                    }
                });
                folderList.addAll(foldList);
            }
        }
        // The grid is shown only when at least one folder was found; otherwise the no-data text
        // takes its place.
        adapter.setData(folderList);
        adapter.notifyDataSetChanged();
        if (folderList.size() > 0) {
            rcv_data.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rcv_data.setVisibility(View.GONE);
        }
    }

    public static FileDirListFragment getInstance() {
        return new FileDirListFragment();
    }
}
