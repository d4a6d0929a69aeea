/*
 * Edits an existing backup report record passed in as a serialized argument: the user can change
 * its name, report type, frequency, selected devices and receivers, then send the update to the
 * server. onCreateView reads the record and adopts its device and receiver lists as the fragment's
 * own. It then builds the adapters over those lists, fills the text fields and starts two
 * dictionary queries that feed the type pickers. Devices and receivers are chosen in other
 * activities, whose results replace the list contents in onActivityResult. Pickers and result
 * handlers write into the same backupData object that updateBackupInfo reads to build its request.
 */
package com.torritro.f.ch.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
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
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class BackupSettingFragment extends BaseFragment {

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
     * Root view cached across onCreateView calls, so the layout is inflated, bound and set up only
     * once for this fragment instance.
     */
    private View view;
    /**
     * Starts empty but is replaced by the record's own receiver list when that list is non-null,
     * so removals and returned results change the record's list directly.
     */
    private List<BackupListResponse.DataBean.ListBean.ReceiverListBean> receiverList=new ArrayList<>();
    private CommonRecycleAdapter<BackupListResponse.DataBean.ListBean.ReceiverListBean> receiverAdapter;
    /**
     * Same arrangement as receiverList for devices; the save button refuses to go on while this
     * list is empty.
     */
    private List<DeviceBeanNew> devicesList=new ArrayList<>();
    private CommonRecycleAdapter<DeviceBeanNew> devicesAdapter;
    /**
     * The record being edited; the pickers and the name check write into it and updateBackupInfo
     * reads every request field but the lists from it.
     */
    private BackupListResponse.DataBean.ListBean backupData;
    /**
     * Labels shown by the report-type picker, index-aligned with typeBeanList so that a picked
     * position maps back to its dictionary entry.
     */
    private List<String> typeList=new ArrayList<>();
    private List<BackupTypeListResponse.DataBean> typeBeanList=new ArrayList<>();
    /**
     * Labels for the frequency picker, index-aligned with frequencyTypeBeanList in the same way.
     */
    private List<String> frequencyTypeList=new ArrayList<>();
    private List<FrequencyTypeListResponse.DataBean> frequencyTypeBeanList=new ArrayList<>();

    /**
     * Stores the record under the "backupData" key, which onCreateView reads back to find the
     * record to edit.
     */
    public static BackupSettingFragment getInstance(BackupListResponse.DataBean.ListBean backupData){
        BackupSettingFragment fragment=new BackupSettingFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("backupData",backupData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies the record's three text values into their views; devices and receivers appear through
     * the adapters instead.
     */
    private void initData(){
        tv_type.setText(backupData.getReportTypeName());
        et_name.setText(backupData.getReportName());
        tv_frequencyType.setText(backupData.getFrequencyTypeName());
    }

    private void initView(){
        // Each device row shows the device name and a delete icon that asks for confirmation
        // before removing that device.
        devicesAdapter=new CommonRecycleAdapter<DeviceBeanNew>(mContext,R.layout.item_backup_device_selected,devicesList) {
            @Override
            public void convert(ViewHolderRecycle viewHolderRecycle, DeviceBeanNew devicesBean) {
                viewHolderRecycle.setText(R.id.tv_name, devicesBean.getDeviceName());
                viewHolderRecycle.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.logger_nearby_foot_delete)
                                .content(R.string.dialog_delete_content)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // remove(Object) drops the first element equal to the
                                        // bound item; the whole list is then redrawn.
                                        devicesList.remove(devicesBean);
                                        devicesAdapter.notifyDataSetChanged();
                                    }
                                })
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
            }
        };
        rv_device.addItemDecoration(new SimpleDividerItemDecoration(mContext, 1));
        rv_device.setAdapter(devicesAdapter);

        // Receiver rows show name, phone and email, each prefixed with its label, plus delete and
        // edit actions.
        receiverAdapter=new CommonRecycleAdapter<BackupListResponse.DataBean.ListBean.ReceiverListBean>(mContext,R.layout.item_backup_receiver_selected,receiverList) {
            @Override
            public void convert(ViewHolderRecycle viewHolderRecycle, final BackupListResponse.DataBean.ListBean.ReceiverListBean receiverBean) {
                viewHolderRecycle.setText(R.id.tv_name,getString(R.string.email_push_receiver)+"："+receiverBean.getReceiverName());
                viewHolderRecycle.setText(R.id.tv_phone,getString(R.string.sms_phone_number)+"："+receiverBean.getReceiverPhone());
                viewHolderRecycle.setVisibility(R.id.tv_phone,View.VISIBLE);
                viewHolderRecycle.setText(R.id.tv_email,getString(R.string.email_push_address)+"："+receiverBean.getReceiverEmail());

                viewHolderRecycle.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.logger_nearby_foot_delete)
                                .content(R.string.content_delete_receiver)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        receiverList.remove(receiverBean);
                                        receiverAdapter.notifyDataSetChanged();
                                    }
                                })
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });

                viewHolderRecycle.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Editing reuses the receiver screen: it sends the full list plus this
                        // row's adapter position as "currentId" and uses the add request code, so
                        // the returned list is handled exactly as after an add.
                        Intent intent=new Intent(mContext, BackupReceiverActivity.class);
                        intent.putExtra("receiver", (Serializable) receiverList);
                        intent.putExtra("currentId",viewHolderRecycle.getAdapterPosition());
                        startActivityForResult(intent, REQUEST_CODE_ADD_RECEIVER);
                    }
                });
            }
        };
        rv_receiver.addItemDecoration(new SimpleDividerItemDecoration(mContext, 1));
        rv_receiver.setAdapter(receiverAdapter);

        //报表类型
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(getActivity(), tv_type, typeList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int postion, String text) {
                        tv_type.setText(text);
                        // The picked position indexes typeBeanList, aligned with typeList; the
                        // code value and the label are stored separately on the record. Example:
                        // picking position 1 stores typeBeanList.get(1).getDataValue() as the type
                        // and the shown label as its name.
                        backupData.setReportType(typeBeanList.get(postion).getDataValue());
                        backupData.setReportTypeName(text);
                    }
                });
            }
        });

        //频率类型
        tv_frequencyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(getActivity(), tv_frequencyType, frequencyTypeList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int postion, String text) {
                        tv_frequencyType.setText(text);
                        // Same position-to-entry mapping, against frequencyTypeBeanList.
                        backupData.setFrequencyType(frequencyTypeBeanList.get(postion).getDataValue());
                        backupData.setFrequencyTypeName(text);
                    }
                });
            }
        });

        tv_select_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current selection is passed so the device screen can start from it; the
                // chosen list comes back under "deviceList".
                Intent intent=new Intent(mContext, BackupSelectDeviceListActivity.class);
                intent.putExtra("deviceList", (Serializable) devicesList);
                startActivityForResult(intent,REQUEST_CODE_SELECT_DEVICE);
            }
        });

        tv_add_receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current receivers; the list returned under "receiver" replaces them
                // all.
                Intent intent=new Intent(mContext, BackupReceiverActivity.class);
                intent.putExtra("receiver", (Serializable) receiverList);
                startActivityForResult(intent,REQUEST_CODE_ADD_RECEIVER);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure with a toast: trimmed name of
                // 1 to 20 characters, then at least one device, then at least one receiver.
                // Example: "  Daily  " trims to "Daily", 5 characters, and is stored on the
                // record.
                String trim = et_name.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)&&trim.length()<=20) {
                    backupData.setReportName(trim);
                }else {
                    Toast.makeText(mContext, R.string.toast_input_report_name_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // This check also ensures updateBackupInfo has at least one device id to join.
                if (devicesList.size()<1){
                    Toast.makeText(mContext, R.string.toast_select_device, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (receiverList.size()<1){
                    Toast.makeText(mContext, R.string.toast_please_add_receiver, Toast.LENGTH_SHORT).show();
                    return;
                }
                updateBackupInfo();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling either screen leaves both lists as they were.
        if (resultCode==Activity.RESULT_OK){
            if (requestCode==REQUEST_CODE_ADD_RECEIVER){
                Bundle bundle = data.getExtras();
                if (bundle!=null&&bundle.containsKey("receiver")){
                    List<BackupListResponse.DataBean.ListBean.ReceiverListBean> backupListBeans = (List<BackupListResponse.DataBean.ListBean.ReceiverListBean>) bundle.getSerializable("receiver");
                    // The contents are cleared and refilled rather than the field reassigned,
                    // because the adapter and backupData hold this same list object.
                    receiverList.clear();
                    receiverList.addAll(backupListBeans);
                    receiverAdapter.notifyDataSetChanged();
                }
            }else if(requestCode==REQUEST_CODE_SELECT_DEVICE){
                Bundle bundle = data.getExtras();
                if (bundle!=null&&bundle.containsKey("deviceList")){
                    List<DeviceBeanNew> devices = (List<DeviceBeanNew>) bundle.getSerializable("deviceList");
                    // Refilled in place for the same reason as the receiver list.
                    devicesList.clear();
                    devicesList.addAll(devices);
                    devicesAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup happens on the first call only; later calls return the cached view with its
        // current state and edits.
        if (view==null){
            view=inflater.inflate(R.layout.fragment_backup_setting,null);
            ButterKnife.bind(this,view);
            backupData= (BackupListResponse.DataBean.ListBean) getArguments().getSerializable("backupData");
            // Adopting the record's lists must come before initView, so the adapters are built
            // over these lists and not the empty initial ones.
            if (backupData.getReceiverList()!=null){
                receiverList=backupData.getReceiverList();
            }
            if (backupData.getDevices()!=null){
                devicesList=backupData.getDevices();
            }
            initView();
            initData();
            // Until these queries succeed, the type pickers open with empty label lists.
            queryReportType();
            queryFrequencyType();
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Request codes that onActivityResult uses to tell which screen returned.
     */
    private static final int REQUEST_CODE_SELECT_DEVICE=201;
    private static final int REQUEST_CODE_ADD_RECEIVER=202;

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking: the page ends on pause and starts on resume, so each visible
        // period counts once.
        MobclickAgent.onPageEnd("云备份设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("云备份设置");
    }

    /**
     * Loads the FREQUENCY_TYPE dictionary into the frequency picker's label and entry lists.
     */
    public void queryFrequencyType() {
        // paramsMap is shared fragment state, so it is cleared before its single key is set.
        paramsMap.clear();
        paramsMap.put("dataType","FREQUENCY_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String json) {
                // The body is first parsed only for its code; a nonzero code shows the server
                // message, and zero parses it again as the typed list response.
                BaseResponse baseResponse = JsonUtils.fromJson(json, BaseResponse.class);
                if (baseResponse.getCode()!=0){
                    Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }else {
                    FrequencyTypeListResponse backupTypeListResponse = JsonUtils.fromJson(json, FrequencyTypeListResponse.class);
                    // Both lists are rebuilt together so their indexes stay aligned.
                    frequencyTypeBeanList.clear();
                    frequencyTypeBeanList.addAll(backupTypeListResponse.getData());
                    frequencyTypeList.clear();
                    for (FrequencyTypeListResponse.DataBean b:
                            frequencyTypeBeanList) {
                        frequencyTypeList.add(b.getLabel());
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 sends the user to log in again; other errors and failures produce no
                // message here.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Same flow as queryFrequencyType, for the BACKUP_REPORT_TYPE dictionary feeding the
     * report-type picker.
     */
    public void queryReportType() {
        paramsMap.clear();
        paramsMap.put("dataType","BACKUP_REPORT_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String json) {
                BaseResponse baseResponse = JsonUtils.fromJson(json, BaseResponse.class);
                if (baseResponse.getCode()!=0){
                    Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }else {
                    BackupTypeListResponse backupTypeListResponse = JsonUtils.fromJson(json, BackupTypeListResponse.class);
                    typeBeanList.clear();
                    typeBeanList.addAll(backupTypeListResponse.getData());
                    typeList.clear();
                    for (BackupTypeListResponse.DataBean b:
                            typeBeanList) {
                        typeList.add(b.getLabel());
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds the update request from the record and the two lists; only called after the save
     * button's checks pass.
     */
    public void updateBackupInfo(){
        paramsObjectMap.clear();
        paramsObjectMap.put("id", backupData.getId());
        paramsObjectMap.put("reportName", backupData.getReportName());
        paramsObjectMap.put("reportType", backupData.getReportType());
        paramsObjectMap.put("frequencyType", backupData.getFrequencyType());

        // Joins device ids with commas and cuts the trailing one. Example: ids 5 and 9 give "5,9,"
        // and then "5,9". This needs a non-empty list, which the save checks ensure.
        StringBuilder sb=new StringBuilder();
        for (DeviceBeanNew d:devicesList){
            sb.append(d.getId());
            sb.append(",");
        }
        String devices=sb.toString();
        String deviceIds=devices.substring(0,devices.length()-1);
        paramsObjectMap.put("deviceIds",deviceIds);

        // Receivers are sent as the list object itself, not joined into a string.
        paramsObjectMap.put("receiverList", receiverList);
        APIAction.updateBackupInfo(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator shown here is removed in each of the other three
                // callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String json) {
                removeLoad();
                // The server message is shown whatever the code; only code 0 sets the "addBackup"
                // preference and closes the host activity.
                BaseResponse baseResponse = JsonUtils.fromJson(json, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext,"addBackup",true);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
