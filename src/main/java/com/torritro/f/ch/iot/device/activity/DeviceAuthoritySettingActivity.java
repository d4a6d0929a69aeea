/*
 * Builds a permission template for one device, whose id comes from the launching intent. On
 * creation it requests the device's permission models, selects the first one, and then requests
 * that model's permission rows, each with a view flag and a set flag. Choosing another model in
 * the picker requests that model's rows again. Save checks that the template name is not blank and
 * that at least one flag is 1, then posts the rows, the name and the device id, and closes with
 * RESULT_OK only when the server returns code 0.
 */
package com.torritro.f.ch.iot.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionByModelResponse;
import com.torritro.f.ch.network.newModel.PermissionModelListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DeviceAuthoritySettingActivity extends BaseActivity {
    private NavigationBar mNav;
    private TextView tv_permission;
    private ListView lv_permission;
    private EditText et_model_name;
    private Button btn_cancel, btn_save;
    /**
     * Built over the permissionList instance itself, so that list is changed in place and the
     * adapter is notified rather than replaced.
     */
    private CommonAdapter<DevicePermissionByModelResponse.DataDTO.DetailListDTO> commonAdapter;

    /**
     * Stays 0 when the intent carries no "deviceId" extra, and 0 is then sent in every request.
     */
    private long deviceId;
    /**
     * Kept index-aligned with permissionModelStrList, so a picker index on the names also finds
     * the matching model and its id here.
     */
    private List<PermissionModelListResponse.DataBean> permissionModelList = new ArrayList<>();
    private List<String> permissionModelStrList = new ArrayList<>();
    private List<DevicePermissionByModelResponse.DataDTO.DetailListDTO> permissionList = new ArrayList<>();
    /**
     * Id of the model whose rows are shown; it is 0 until the model list has loaded.
     */
    private int modelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_authority);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceId", 0);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_device_authority));
        tv_permission = findViewById(R.id.tv_permission);
        lv_permission = findViewById(R.id.lv_permission);
        et_model_name = findViewById(R.id.et_model_name);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePermission();
            }
        });
        tv_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name list is empty until selectModelList succeeds with data, so tapping
                // earlier shows a toast instead of the picker.
                if (permissionModelStrList.size() > 0) {
                    PickerUtils.onSinglePicker(mActivity, tv_permission, permissionModelStrList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int index, String item) {
                            tv_permission.setText(item);
                            // This lookup depends on the two model lists sharing the same order,
                            // so the picked index maps to the right model id.
                            modelId = permissionModelList.get(index).getId();
                            selectDevicePermission();
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
            }
        });

        commonAdapter = new CommonAdapter<DevicePermissionByModelResponse.DataDTO.DetailListDTO>(mContext, R.layout.item_select_permission, permissionList) {
            @Override
            public void convert(ViewHolder viewHolder, DevicePermissionByModelResponse.DataDTO.DetailListDTO item) {
                viewHolder.setText(R.id.tv_permission_label, item.getPermissionName());
                // A status of 1 shows the checked icon, 0 shows the unchecked icon, and any other
                // value hides that column for the row; for example, setStatus 2 sets ll_set to
                // GONE.
                if (item.getSetStatus() == 1) {
                    viewHolder.setVisibility(R.id.ll_set, View.VISIBLE);
                    viewHolder.setImageResource(R.id.iv_set, R.mipmap.ic_select_green);
                } else if (item.getSetStatus() == 0) {
                    viewHolder.setVisibility(R.id.ll_set, View.VISIBLE);
                    viewHolder.setImageResource(R.id.iv_set, R.mipmap.ic_unselected_gray);
                } else {
                    viewHolder.setVisibility(R.id.ll_set, View.GONE);
                }

                // The view column follows the same three cases as the set column above.
                if (item.getViewStatus() == 1) {
                    viewHolder.setVisibility(R.id.ll_view, View.VISIBLE);
                    viewHolder.setImageResource(R.id.iv_view, R.mipmap.ic_select_green);
                } else if (item.getViewStatus() == 0) {
                    viewHolder.setVisibility(R.id.ll_view, View.VISIBLE);
                    viewHolder.setImageResource(R.id.iv_view, R.mipmap.ic_unselected_gray);
                } else {
                    viewHolder.setVisibility(R.id.ll_view, View.GONE);
                }

            }
        };
        lv_permission.setAdapter(commonAdapter);

        // Starts the load chain; selectDevicePermission is called from this request's success
        // path, so the rows load only after a model has been chosen.
        selectModelList();
    }

    private void savePermission() {
        String modelName = et_model_name.getText().toString();
        // The second check rejects names made only of whitespace, such as "   ", which the first
        // check lets through.
        if (TextUtils.isEmpty(modelName) || TextUtils.isEmpty(modelName.trim())) {
            Toast.makeText(mContext, R.string.toast_template_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is empty when no model has loaded yet or the server returned no rows.
        if (permissionList.size() < 1) {
            Toast.makeText(mContext, R.string.toast_select_one_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        // at least one permission must be viewable or settable
        boolean isOK = false;
        // Stops at the first row with either flag set; for example, rows (view 0, set 0) and (view
        // 1, set 0) pass at the second row.
        for (DevicePermissionByModelResponse.DataDTO.DetailListDTO detailListDTO : permissionList) {
            int viewStatus = detailListDTO.getViewStatus();
            int setStatus = detailListDTO.getSetStatus();
            if (viewStatus == 1 || setStatus == 1) {
                isOK = true;
                break;
            }
        }
        if (!isOK) {
            Toast.makeText(mContext, R.string.toast_select_one_permission, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // The row objects go into the request as they are, so the flags sent are the ones the list
        // currently holds.
        params.put("detailList", permissionList);
        params.put("modelName", modelName);
        params.put("deviceId", deviceId);
        APIAction.savePermission(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse response1 = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown for every response, but the screen closes only on
                // code 0, so the user can correct the input and save again after a rejection.
                Toast.makeText(mContext, response1.getMessage(), Toast.LENGTH_SHORT).show();
                if (response1.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request2, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A 401 status triggers relogin; other error statuses show nothing here.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
                    relogin();
            }
        });
    }

    private void selectDevicePermission() {
        // paramsMap is shared with selectModelList, so it is cleared first to keep that method's
        // keys from leaking into this request; values are sent as strings.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("modelId", String.valueOf(modelId));
        APIAction.selectDevicePermissionByModel(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                // removeLoad is called in every outcome callback to balance the addLoad from
                // onRequestBefore.
                removeLoad();
                // The envelope is parsed first to read the code; only on code 0 is the same text
                // parsed again as the full permission response.
                BaseResponse response1 = JsonUtils.fromJson(result, BaseResponse.class);
                if (response1.getCode() != 0) {
                    Toast.makeText(mContext, response1.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionByModelResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionByModelResponse.class);
                    // Clearing and refilling the same list keeps the adapter's reference valid
                    // before it is notified.
                    permissionList.clear();
                    permissionList.addAll(permissionResponse.getData().getDetailList());
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request2, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
                    relogin();
            }
        });
    }

    private void selectModelList() {
        // Clears the shared map so no modelId from an earlier query is sent.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectModelList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse response1 = JsonUtils.fromJson(result, BaseResponse.class);
                if (response1.getCode() != 0) {
                    Toast.makeText(mContext, response1.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PermissionModelListResponse listResponse = JsonUtils.fromJson(result, PermissionModelListResponse.class);
                    // Both model lists are cleared together so their indices stay aligned.
                    permissionModelList.clear();
                    permissionModelStrList.clear();
                    // A null or empty result leaves both lists empty, the label and modelId
                    // unchanged, and no rows loaded.
                    if (listResponse.getData() != null && listResponse.getData().size() > 0) {
                        permissionModelList.addAll(listResponse.getData());
                        for (PermissionModelListResponse.DataBean dataBean : permissionModelList) {
                            permissionModelStrList.add(dataBean.getModelName());
                        }
                        // Defaults the selection to the first model and fetches its rows without
                        // the user having to open the picker.
                        tv_permission.setText(permissionModelStrList.get(0));
                        modelId = permissionModelList.get(0).getId();
                        selectDevicePermission();
                    }
                }
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request2, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // As with save, only a 401 leads to relogin, and no loading indicator is shown for
                // this request.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
                    relogin();
            }
        });
    }
}
