/*
 * Lets the user pick, scene by scene, which devices to add to a project, and sends the ticked ones
 * to the server. onCreate reads the scene list and project id from the intent and builds a
 * multiple-choice device list and a scene spinner. Each spinner selection runs queryDevices, whose
 * reply refills the parallel devices and rows lists. The save button runs bindChecked, which maps
 * ticked positions back to device ids. Both requests reuse the inherited paramsObjectMap, so each
 * clears it before filling it.
 */
package com.torritro.f.ch.iot.project.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.main.ServerReply;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.ScenesTypeResponse;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The device picker that a project's detail opens with the extras "scenesList" and "projectId":
 * for the scene picked, it lists the devices that may still be put in the project; the ones ticked
 * are bound to it, and the screen hands back RESULT_OK so the detail reloads.
 */
public class ProjectSelectDeviceListActivity extends BaseActivity {

    /** The reply of the assignable-device query. */
    static class AssignableDevices {
        /**
         * Null when the reply has no data object; queryDevices checks it and its list before
         * reading.
         */
        Data data;

        static class Data {
            List<Device> list;
        }
    }

    /**
     * One row of the picker: only id goes back to the server, while the name and guid make up the
     * visible label.
     */
    static class Device {
        long id;
        String deviceName;
        String deviceGuid;
    }

    /**
     * Stays an empty list when the extra is absent, so the spinner shows nothing and no query is
     * sent.
     */
    private List<ScenesTypeResponse.DataBean> scenesList = new ArrayList<>();
    /**
     * 0 when the intent carries no projectId extra.
     */
    private int projectId;
    /**
     * devices and rows are kept in step: row i is the label of devices.get(i), and bindChecked
     * relies on that index match.
     */
    private final List<Device> devices = new ArrayList<>();
    /**
     * The adapter keeps this very list, so clearing it, refilling it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView lv_device;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_select_device);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_project_select_device));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getSerializableExtra("scenesList") != null) {
            scenesList = (List<ScenesTypeResponse.DataBean>) getIntent().getSerializableExtra("scenesList");
        }
        projectId = getIntent().getIntExtra("projectId", 0);

        lv_device = findViewById(R.id.lv_device);
        // Multiple choice makes the list track ticks by position, and getCheckedItemPositions
        // reads them back on save.
        lv_device.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows);
        lv_device.setAdapter(adapter);

        List<String> labels = new ArrayList<>();
        for (ScenesTypeResponse.DataBean scenes : scenesList) {
            labels.add(scenes.getLabel());
        }
        Spinner sp_scenes = findViewById(R.id.sp_scenes);
        sp_scenes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels));
        // The spinner reports its first selection once laid out, so the first scene's devices load
        // without a tap; position indexes scenesList because labels were built in the same order.
        sp_scenes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                queryDevices(scenesList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindChecked();
            }
        });
    }

    private void queryDevices(ScenesTypeResponse.DataBean scenes) {
        // Cleared first so that keys left by a save request, such as deviceIds, do not travel with
        // the query.
        paramsObjectMap.clear();
        paramsObjectMap.put("projectId", projectId);
        paramsObjectMap.put("scenesType", scenes.getDataValue());
        APIAction.assignDeviceOfProject(mContext, mOkHttpHelper, paramsObjectMap, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                // ServerReply calls done only after the reply's code was 0, so this parse reads a
                // successful body.
                AssignableDevices response = JsonUtils.fromJson(result, AssignableDevices.class);
                devices.clear();
                rows.clear();
                // Ticks are kept by position, so without this a tick on row 2 of the old scene
                // would mark row 2 of the new one.
                lv_device.clearChoices();
                if (response.data != null && response.data.list != null) {
                    for (Device device : response.data.list) {
                        devices.add(device);
                        // Example: name "Fridge A" and guid "G1" give the two-line row "Fridge
                        // A\nG1".
                        rows.add(device.deviceName + "\n" + device.deviceGuid);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void bindChecked() {
        List<Long> deviceIds = new ArrayList<>();
        // Positions never ticked are absent from the array and read as false.
        SparseBooleanArray checked = lv_device.getCheckedItemPositions();
        for (int i = 0; i < devices.size(); i++) {
            if (checked.get(i)) {
                deviceIds.add(devices.get(i).id);
            }
        }
        // With nothing ticked, a toast asks for a device and no request is sent.
        if (deviceIds.isEmpty()) {
            Toast.makeText(mContext, R.string.home_toast_select_device, Toast.LENGTH_SHORT).show();
            return;
        }
        paramsObjectMap.clear();
        paramsObjectMap.put("projectId", projectId);
        paramsObjectMap.put("deviceIds", deviceIds);
        APIAction.insertDeviceOfProject(mContext, mOkHttpHelper, paramsObjectMap, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                // RESULT_OK tells the opening screen that devices were bound; a failed or non-zero
                // reply leaves this screen open.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
