/*
 * Builds a form that creates a backup report from a report type and a frequency type chosen from
 * server dictionaries, a name, a list of devices and a list of receivers. onCreate binds the
 * views, initView wires the two adapters and all click handlers, and then two dictionary queries
 * fill the picker label lists and preselect their first entries into backupData. Devices and
 * receivers are edited in other screens opened with startActivityForResult, and onActivityResult
 * replaces the shared lists in place and refreshes the adapters. The save button checks the name,
 * devices and receivers, then insertBackupInfo posts the collected fields and closes the screen
 * when the response code is 0.
 */
package com.torritro.f.ch.backup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BackupListResponse;
import com.torritro.f.ch.network.newModel.BackupTypeListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceBeanNew;
import com.torritro.f.ch.network.newModel.FrequencyTypeListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class BackupAddActivity extends BaseActivity {

    /**
     * Request code for the device selection screen; onActivityResult uses it to read the
     * "deviceList" extra.
     */
    private static final int REQUEST_CODE_SELECT_DEVICE = 201;

    /**
     * Request code shared by adding a receiver and editing an existing one, because both return
     * the whole receiver list under the "receiver" key.
     */
    private static final int REQUEST_CODE_ADD_RECEIVER = 202;

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_type)
    public TextView tv_type;
    @BindView(R.id.et_name)
    public ContainsEmojiEditText et_name;
    @BindView(R.id.tv_frequencyType)
    public TextView tv_frequencyType;
    @BindView(R.id.tv_select_device)
    public TextView tv_select_device;
    @BindView(R.id.rv_device)
    public RecyclerView rv_device;
    @BindView(R.id.tv_add_receiver)
    public TextView tv_add_receiver;
    @BindView(R.id.rv_receiver)
    public RecyclerView rv_receiver;
    @BindView(R.id.btn_save)
    public Button btn_save;
    /**
     * Collects the chosen report type and frequency values, their labels and the report name;
     * insertBackupInfo sends only the name, the report type and the frequency type.
     */
    private BackupListResponse.DataBean.ListBean backupData = new BackupListResponse.DataBean.ListBean();
    /**
     * The same list object is passed to receiverAdapter, so it is changed only by remove, clear
     * and addAll, and it is never reassigned, before notifyDataSetChanged is called.
     */
    private List<BackupListResponse.DataBean.ListBean.ReceiverListBean> receiverList = new ArrayList<>();
    private List<DeviceBeanNew> devicesList = new ArrayList<>();
    private CommonRecycleAdapter<BackupListResponse.DataBean.ListBean.ReceiverListBean> receiverAdapter;
    /**
     * typeList holds the labels shown in the picker, and typeBeanList holds the matching beans at
     * the same index, so a picker position selects the bean directly; the two frequency lists
     * below follow the same rule.
     */
    private List<String> typeList = new ArrayList<>();
    private List<BackupTypeListResponse.DataBean> typeBeanList = new ArrayList<>();
    private List<String> frequencyTypeList = new ArrayList<>();
    private List<FrequencyTypeListResponse.DataBean> frequencyTypeBeanList = new ArrayList<>();
    private CommonRecycleAdapter<DeviceBeanNew> devicesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_add);
        // Binding must happen before initView, because initView sets listeners and adapters on the
        // bound fields.
        ButterKnife.bind(this);
        initView();
        // Both queries return asynchronously; until they succeed, the type lists stay empty and
        // tapping either picker shows the no-data toast.
        queryReportType();
        queryFrequencyType();
    }

    private void initView() {
        nav_bar.setTitleString(getString(R.string.title_add_backup));
        // Each device row shows the device name and a delete icon, and confirming the dialog
        // removes that bean from devicesList.
        devicesAdapter = new CommonRecycleAdapter<DeviceBeanNew>(mContext, R.layout.item_backup_device_selected, devicesList) {
            @Override
            public void convert(ViewHolderRecycle holder, DeviceBeanNew devicesBean) {
                holder.setText(R.id.tv_name, devicesBean.getDeviceName());
                holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(mContext).title(R.string.logger_nearby_foot_delete)
                                .content(R.string.dialog_delete_content)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // remove(Object) drops the first element equal to the
                                        // bound bean, and the adapter is then refreshed from the
                                        // shared list.
                                        devicesList.remove(devicesBean);
                                        devicesAdapter.notifyDataSetChanged();
                                    }
                                })
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });
            }
        };
        rv_device.addItemDecoration(new SimpleDividerItemDecoration(mContext, LinearLayout.VERTICAL));
        rv_device.setAdapter(devicesAdapter);
        // Each receiver row shows name, phone and email and has delete and edit icons; the phone
        // view is made visible explicitly on every bind.
        receiverAdapter = new CommonRecycleAdapter<BackupListResponse.DataBean.ListBean.ReceiverListBean>(mContext, R.layout.item_backup_receiver_selected, receiverList) {
            @Override
            public void convert(ViewHolderRecycle holder, BackupListResponse.DataBean.ListBean.ReceiverListBean receiverBean) {
                // Each value is prefixed by a localized label and a full-width colon, for example
                // label "：" name.
                holder.setText(R.id.tv_name, getString(R.string.email_push_receiver) + "：" + receiverBean.getReceiverName());
                holder.setVisibility(R.id.tv_phone, View.VISIBLE);
                holder.setText(R.id.tv_phone, getString(R.string.sms_phone_number) + "：" + receiverBean.getReceiverPhone());
                holder.setText(R.id.tv_email, getString(R.string.email_push_address) + "：" + receiverBean.getReceiverEmail());
                holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(mContext).title(R.string.logger_nearby_foot_delete)
                                .content(R.string.content_delete_receiver)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        receiverList.remove(receiverBean);
                                        receiverAdapter.notifyDataSetChanged();
                                    }
                                })
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });
                holder.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing sends the whole list plus the row's current adapter position as
                        // "currentId", so the receiver screen knows which entry to change; the
                        // result comes back on the same path as an add.
                        Intent intent = new Intent(mContext, BackupReceiverActivity.class);
                        intent.putExtra("receiver", (Serializable) receiverList);
                        intent.putExtra("currentId", holder.getAdapterPosition());
                        startActivityForResult(intent, REQUEST_CODE_ADD_RECEIVER);
                    }
                });
            }

        };
        rv_receiver.addItemDecoration(new SimpleDividerItemDecoration(mContext, LinearLayout.VERTICAL));
        rv_receiver.setAdapter(receiverAdapter);

        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label list is empty until queryReportType succeeds, and in that case only a
                // toast is shown.
                if (typeList.size() > 0) {
                    PickerUtils.onSinglePicker(BackupAddActivity.this, tv_type, typeList, new PickerUtils.MyPickClickListener2<String>() {
                        @Override
                        public void onPickClick(int position, String str) {
                            tv_type.setText(str);
                            // The picker position indexes typeBeanList, because typeList was built
                            // from it in the same order; both the value and the label are stored.
                            backupData.setReportType(typeBeanList.get(position).getDataValue());
                            backupData.setReportTypeName(str);
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.tv_no_data, Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_frequencyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frequencyTypeList.size() > 0) {
                    PickerUtils.onSinglePicker(BackupAddActivity.this, tv_frequencyType, frequencyTypeList, new PickerUtils.MyPickClickListener2<String>() {
                        @Override
                        public void onPickClick(int position, String str) {
                            tv_frequencyType.setText(str);
                            // The value comes from frequencyTypeBeanList at the picked position,
                            // matching the label order built in queryFrequencyType.
                            backupData.setFrequencyType(frequencyTypeBeanList.get(position).getDataValue());
                            backupData.setFrequencyTypeName(str);
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.tv_no_data, Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_select_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BackupSelectDeviceListActivity.class);
                // The current selection is sent as "deviceList", and the result under the same key
                // replaces devicesList in onActivityResult.
                intent.putExtra("deviceList", (Serializable) devicesList);
                startActivityForResult(intent, REQUEST_CODE_SELECT_DEVICE);
            }
        });

        tv_add_receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BackupReceiverActivity.class);
                // Without a "currentId" extra, the receiver screen is opened to add an entry to
                // the passed list.
                intent.putExtra("receiver", (Serializable) receiverList);
                startActivityForResult(intent, REQUEST_CODE_ADD_RECEIVER);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed and must be 1 to 20 characters: "   " trims to empty and
                // fails, and a 21-character name also fails.
                String reportName = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(reportName) || reportName.length() > 20) {
                    Toast.makeText(mContext, R.string.toast_input_report_name_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before the device and receiver checks; only the first failing check shows
                // a toast and stops the save.
                backupData.setReportName(reportName);
                if (devicesList.size() < 1) {
                    Toast.makeText(mContext, R.string.toast_select_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (receiverList.size() < 1) {
                    Toast.makeText(mContext, R.string.toast_please_add_receiver, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when the name is valid and both lists are non-empty, which
                // insertBackupInfo depends on when it builds the id string.
                insertBackupInfo();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so cancelling a child screen leaves both lists
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_RECEIVER) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("receiver")) {
                    // The extra is cast unchecked to the receiver list type, then copied into
                    // receiverList with clear and addAll so the adapter keeps the same list
                    // object.
                    List<BackupListResponse.DataBean.ListBean.ReceiverListBean> list = (List<BackupListResponse.DataBean.ListBean.ReceiverListBean>) bundle.getSerializable("receiver");
                    receiverList.clear();
                    receiverList.addAll(list);
                    receiverAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_SELECT_DEVICE) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("deviceList")) {
                    // The returned device list replaces the current selection completely rather
                    // than being merged with it.
                    List<DeviceBeanNew> list = (List<DeviceBeanNew>) bundle.getSerializable("deviceList");
                    devicesList.clear();
                    devicesList.addAll(list);
                    devicesAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void insertBackupInfo() {
        // Cleared first so that keys from an earlier request on the shared map are not sent again.
        paramsObjectMap.clear();
        paramsObjectMap.put("reportName", backupData.getReportName());
        paramsObjectMap.put("reportType", backupData.getReportType());
        paramsObjectMap.put("frequencyType", backupData.getFrequencyType());
        // Joins the device ids with commas and then drops the trailing comma: ids 5 and 9 give
        // "5,9," and then "5,9". This needs at least one device, because an empty string would
        // make substring(0, -1) throw; the save handler guarantees that.
        final StringBuilder sb2 = new StringBuilder();
        for (DeviceBeanNew devicesBean : devicesList) {
            sb2.append(devicesBean.getId());
            sb2.append(",");
        }
        String deviceIds = sb2.toString();
        deviceIds = deviceIds.substring(0, deviceIds.length() - 1);
        paramsObjectMap.put("deviceIds", deviceIds);
        // The receiver list is put in the map as the list object itself, not as a joined string.
        paramsObjectMap.put("receiverList", receiverList);
        APIAction.insertBackupInfo(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The server message is shown whatever the code; only code 0 sets the preference
                // flag and closes the screen.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Sets the "addBackup" preference to true before finishing.
                    PreferenceUtils.setPrefBoolean(mContext, "addBackup", true);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 is handled by logging in again. Other errors show the server-error toast.
                if (response.code() == 401) {
                    relogin();
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void queryFrequencyType() {
        // Runs the same dictionary query as queryReportType with dataType "FREQUENCY_TYPE", and
        // shows a loading indicator that is removed on failure, on success and on error.
        paramsMap.clear();
        paramsMap.put("dataType", "FREQUENCY_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The result is parsed twice: first as BaseResponse to check the code, then as the
                // typed list response to read the data.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                FrequencyTypeListResponse frequencyTypeListResponse = JsonUtils.fromJson(result, FrequencyTypeListResponse.class);
                frequencyTypeBeanList.clear();
                frequencyTypeBeanList.addAll(frequencyTypeListResponse.getData());

                frequencyTypeList.clear();
                for (FrequencyTypeListResponse.DataBean bean : frequencyTypeBeanList) {
                    frequencyTypeList.add(bean.getLabel());
                }
                // Preselects the first entry, but stores only its value; frequencyTypeName is set
                // only when the user picks from the picker.
                if (!frequencyTypeList.isEmpty()) {
                    tv_frequencyType.setText(frequencyTypeList.get(0));
                    backupData.setFrequencyType(frequencyTypeBeanList.get(0).getDataValue());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 triggers relogin; other errors only remove the loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    public void queryReportType() {
        // Same flow as queryFrequencyType for the report type, but with no loading indicator and
        // no message on failure.
        paramsMap.clear();
        paramsMap.put("dataType", "BACKUP_REPORT_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                BackupTypeListResponse backupTypeListResponse = JsonUtils.fromJson(result, BackupTypeListResponse.class);
                typeBeanList.clear();
                typeBeanList.addAll(backupTypeListResponse.getData());

                typeList.clear();
                for (BackupTypeListResponse.DataBean bean : typeBeanList) {
                    typeList.add(bean.getLabel());
                }
                // Preselects the first report type value and label text, so a save without a pick
                // still sends a report type.
                if (!typeList.isEmpty()) {
                    tv_type.setText(typeList.get(0));
                    backupData.setReportType(typeBeanList.get(0).getDataValue());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only a 401 is acted on, by logging in again; other errors are silent.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
