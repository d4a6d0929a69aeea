/*
 * Builds its layout in code, works out the day's span from the "day" argument, and queries the
 * device's card on a new thread. The result is posted back to the UI thread, where records and the
 * adapter rows are refilled together, so a clicked list position indexes straight into records. A
 * click casts the host activity to OnBackPlayFileSelected, so the host has to implement it.
 * mTimeRulerView is public so the host can move its pointer during playback.
 */
package com.torritro.f.ch.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torritro.f.ch.camera.OnBackPlayFileSelected;
import com.torritro.f.ch.camera.TimeRulerView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The recordings of one device channel for a day, from the device's card: a time line and a list;
 * a tap on a recording hands it to the playback screen (an OnBackPlayFileSelected).
 */
public class BackPlayFragment extends Fragment {

    /**
     * Set in onCreateView and null before it runs.
     */
    public TimeRulerView mTimeRulerView;

    /**
     * Runs parallel to the adapter rows: row n shows the span of records.get(n).
     */
    private final List<EZDeviceRecordFile> records = new ArrayList<>();
    private TextView stateView;

    /** dayMillis 0 means today. */
    public static BackPlayFragment newInstance(String deviceSerial, int channelNo, long dayMillis) {
        BackPlayFragment fragment = new BackPlayFragment();
        Bundle arguments = new Bundle();
        arguments.putString("deviceSerial", deviceSerial);
        arguments.putInt("channelNo", channelNo);
        arguments.putLong("day", dayMillis);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final Calendar start = Calendar.getInstance();
        // A value of 0 or less keeps the current time, so the day is today.
        if (getArguments().getLong("day") > 0) {
            start.setTimeInMillis(getArguments().getLong("day"));
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // End is one day after start minus one second, so a start of 00:00:00 gives 23:59:59 on
        // the same day.
        final Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.SECOND, -1);

        TextView dayView = new TextView(getContext());
        dayView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(start.getTime()));
        root.addView(dayView);
        mTimeRulerView = new TimeRulerView(getContext());
        // The ruler holds this same start Calendar, not a copy.
        mTimeRulerView.setTime(start);
        root.addView(mTimeRulerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        stateView = new TextView(getContext());
        stateView.setText("正在查询录像...");
        root.addView(stateView);
        ListView list = new ListView(getContext());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // The cast happens at click time, so a host that does not implement the interface fails
        // only when a row is tapped.
        list.setOnItemClickListener((parent, view, position, id) ->
                ((OnBackPlayFileSelected) getActivity()).onLocalBackFileSelected(records, records.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        final String serial = getArguments().getString("deviceSerial");
        final int channelNo = getArguments().getInt("channelNo");
        // The query runs on its own thread and hands its outcome back through root.post, because
        // views may be changed only on the UI thread.
        new Thread(() -> {
            List<EZDeviceRecordFile> found = null;
            String failure = null;
            try {
                found = EZOpenSDK.getInstance().searchRecordFileFromDevice(serial, channelNo, start, end);
            } catch (BaseException e) {
                // On failure the message carries the SDK's error code and found stays null.
                failure = "录像查询失败：" + e.getErrorCode();
            }
            // Final copies for the lambda, since found and failure are reassigned.
            final List<EZDeviceRecordFile> result = found;
            final String message = failure;
            root.post(() -> {
                // Both lists are emptied and refilled in one step so their indexes stay aligned.
                records.clear();
                adapter.clear();
                // A null result, from a failure or from the SDK, leaves the list empty.
                if (result != null) {
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                    for (EZDeviceRecordFile file : result) {
                        records.add(file);
                        adapter.add(format.format(file.getStartTime().getTime()) + "--" + format.format(file.getStopTime().getTime()));
                    }
                }
                // A failure message wins; otherwise an empty list shows the no-recordings text and
                // a non-empty one clears the state line.
                stateView.setText(message != null ? message : records.isEmpty() ? "暂无录像" : "");
            });
        }).start();
        return root;
    }
}
