/*
 * Drives the home screen's service tab: shortcut entries that open other screens, plus a device
 * summary panel filled from the server. Each time the fragment resumes, getDeviceCollect requests
 * device counts. If the total is above zero it fills the panel and chains into getScenesList,
 * which decides which of the three scene entries stay visible. If the total is zero it hides the
 * panel and all three entries. The three scene entries do not open an activity; they switch the
 * host HomeActivity to tab 1 and store a scene index in ApplicationEx. Either request answering
 * 401 calls relogin.
 */
package com.torritro.f.ch.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceCollectResponse;
import com.torritro.f.ch.network.newModel.ScenesTypeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.waybill.WayBillListActivity;

import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Fields are public because the generated ServiceFragment_ViewBinding assigns them directly; the
 * layout must contain every id listed here.
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_add)
    public ImageView iv_add;

    @BindView(R.id.tv_download_center)
    public TextView tv_download_center;

    @BindView(R.id.tv_waybill)
    public TextView tv_waybill;

    @BindView(R.id.ll_collect)
    public LinearLayout ll_collect;

    @BindView(R.id.tv_online_count)
    public TextView tv_online_count;

    @BindView(R.id.tv_offline_count)
    public TextView tv_offline_count;

    @BindView(R.id.tv_alarm_count)
    public TextView tv_alarm_count;

    @BindView(R.id.tv_expired_count)
    public TextView tv_expired_count;

    @BindView(R.id.tv_cold_chain)
    public TextView tv_cold_chain;

    @BindView(R.id.tv_cold_storage)
    public TextView tv_cold_storage;

    @BindView(R.id.tv_cold_freezer)
    public TextView tv_cold_freezer;

    @BindView(R.id.tv_ble_logger)
    public TextView tv_ble_logger;

    @BindView(R.id.tv_ble_thermostat)
    public TextView tv_ble_thermostat;

    @BindView(R.id.tv_nfc_logger)
    public TextView tv_nfc_logger;
    //New or Old
    @BindView(R.id.tv_new_or_old)
    public TextView tv_new_or_old;
    
    /**
     * Must run after ButterKnife.bind, because every listener below is set on a field that binding
     * fills in.
     */
    private void initView(View view) {
    	
    	tv_new_or_old=(TextView) view.findViewById(R.id.tv_new_or_old);
    	tv_new_or_old.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A confirmation dialog; the old screen opens only after the positive button is
				// pressed, and the negative button or a back press just closes the dialog.
				new AlertDialog.Builder(mContext)
		        .setTitle(R.string.logger_tip) 
		        .setMessage("是否为您切换至老平台？")
		        .setPositiveButton(R.string.label_input_add_device_sure, 
		            new DialogInterface.OnClickListener() {  
		            @Override
		            public void onClick(DialogInterface dialog, 
		                    int which) {  
		            		// The application's current index is reset to 0 before the old main
		            		// screen starts, so that screen sees the new value when it is created.
		            		ApplicationEx.getInstance().setCurrentIndex(0);
		                    IntentUtil.startActivityAndFinish(mContext, MainActivityOld.class);
		            }
		        })
		        .setNegativeButton(R.string.label_input_add_device_cancel, 
		                new DialogInterface.OnClickListener() {  
		            @Override
		            public void onClick(DialogInterface dialog, int which) {  
		                 dialog.dismiss();  
		            }
		        }).show().setCancelable(true);						
			}
		});
    	// Every other entry shares this fragment's onClick, which branches on the view id.
    	iv_add.setOnClickListener(this);
        tv_download_center.setOnClickListener(this);
        tv_waybill.setOnClickListener(this);
        tv_cold_chain.setOnClickListener(this);
        tv_cold_storage.setOnClickListener(this);
        tv_cold_freezer.setOnClickListener(this);
        tv_ble_logger.setOnClickListener(this);
        tv_ble_thermostat.setOnClickListener(this);
        tv_nfc_logger.setOnClickListener(this);
    }

    /**
     * mContext is set here, before onCreateView, and the dialog, the preference reads, the
     * requests and the toasts all use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A click from any view id not listed here does nothing.
        switch (v.getId()) {
            case R.id.iv_add:
                intent = new Intent(mContext, ScanQRActivity.class);
                // ScanQRActivity receives the extra "from" with the value "new".
                intent.putExtra("from", "new");
                startActivity(intent);
                break;
            case R.id.tv_download_center:
                intent = new Intent(getActivity(), DownloadCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_waybill:
                intent = new Intent(getActivity(), WayBillListActivity.class);
                startActivity(intent);
                break;
            // The host activity must be a HomeActivity; otherwise this cast throws
            // ClassCastException.
            case R.id.tv_cold_chain:
                ((HomeActivity) getActivity()).setIotSelected(1);
                // The scene index matches getScenesList's codes: 0 is "Cold chain monitoring", 1
                // is "Cold storage" and 2 is "FREEZER".
                ApplicationEx.getInstance().setSelectScenes(0);
                break;
            case R.id.tv_cold_storage:
                ((HomeActivity) getActivity()).setIotSelected(1);
                ApplicationEx.getInstance().setSelectScenes(1);
                break;
            case R.id.tv_cold_freezer:
                ((HomeActivity) getActivity()).setIotSelected(1);
                ApplicationEx.getInstance().setSelectScenes(2);
                break;
            case R.id.tv_ble_logger:
                startActivity(new Intent(getActivity(), LoggerMainActivity.class));
                break;
            case R.id.tv_ble_thermostat:
                startActivity(new Intent(getActivity(), BleControllerScanActivity.class));
                break;
            case R.id.tv_nfc_logger:
                startActivity(new Intent(getActivity(), NFCActivity.class));
                break;
        }
    }


    /**
     * Android re-creates fragments through a public no-argument constructor, so this constructor
     * has to stay.
     */
    public ServiceFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_service, null);
        // Binding must come before initView, which reads the bound fields.
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is only checked when the fragment becomes visible again, and a hidden-to-shown
        // change without the flag causes no reload.
        if (!hidden && PreferenceUtils.getPrefBoolean(mContext,"deleteDevice",false)) {
            // The flag is cleared before the reload starts, so one device deletion triggers
            // exactly one refresh.
            PreferenceUtils.setPrefBoolean(mContext,"deleteDevice",false);
            getDeviceCollect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The summary is fetched again on every resume, so counts changed on other screens appear
        // when the user comes back.
        getDeviceCollect();
    }

    /**
     * The response is parsed twice. It is read first as BaseResponse, to check that the code is 0,
     * and only then as DeviceCollectResponse to reach the counts.
     */
    private void getDeviceCollect() {
        APIAction.getDeviceCollect(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceCollectResponse response = JsonUtils.fromJson(result, DeviceCollectResponse.class);
                    DeviceCollectResponse.DataBean dataBean = response.getData();
                    // Example: total 5, online 3, offline 2, alarm 1, expired 0 fills the four
                    // labels with "3", "2", "1" and "0" and shows the panel. The scene entries are
                    // only refreshed in this branch.
                    if (dataBean.getTotalDeviceNum() > 0) {
                        ll_collect.setVisibility(View.VISIBLE);
                        tv_online_count.setText(String.valueOf(dataBean.getOnlineDeviceNum()));
                        tv_offline_count.setText(String.valueOf(dataBean.getOfflineDeviceNum()));
                        tv_alarm_count.setText(String.valueOf(dataBean.getAlarmDeviceNum()));
                        tv_expired_count.setText(String.valueOf(dataBean.getExpiredDeviceNum()));

                        getScenesList();
                    } else {
                        // With no devices, all three scene entries are hidden here, and
                        // getScenesList is not called.
                        ll_collect.setVisibility(View.GONE);
                        tv_cold_chain.setVisibility(View.GONE);
                        tv_cold_storage.setVisibility(View.GONE);
                        tv_cold_freezer.setVisibility(View.GONE);
                    }
                } else {
                    // A non-zero code shows the server's message as a toast, and the current views
                    // are left as they are.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode,
                                Exception e) {
                // Only HTTP 401 is handled, by relogin from BaseFragment; other error codes change
                // nothing on screen.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Each call returns a fresh fragment, so no state is shared between instances.
     */
    public static ServiceFragment getInstance() {
        return new ServiceFragment();
    }

    /**
     * Only called from getDeviceCollect, after the device total is known to be above zero.
     */
    private void getScenesList() {
        APIAction.getDeviceSenneByUser(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ScenesTypeResponse response = JsonUtils.fromJson(result, ScenesTypeResponse.class);
                    List<ScenesTypeResponse.DataBean> dataList = response.getData();
                    if (dataList != null && dataList.size() > 0) {
                        boolean coldChain = false;
                        boolean coldStorage = false;
                        boolean freezer = false;
                        // Codes are matched exactly and with case, duplicates just set the same
                        // flag again, and unknown codes are ignored.
                        for (ScenesTypeResponse.DataBean data : dataList) {
                            if (data.getDataCode().equals("Cold chain monitoring")) {
                                coldChain = true;
                            } else if (data.getDataCode().equals("Cold storage")) {
                                coldStorage = true;
                            } else if (data.getDataCode().equals("FREEZER")) {
                                freezer = true;
                            }
                        }
                        // Example: codes ["Cold storage", "FREEZER"] hide the cold chain entry and
                        // show the cold storage and freezer entries.
                        if (coldChain) {
                            tv_cold_chain.setVisibility(View.VISIBLE);
                        } else {
                            tv_cold_chain.setVisibility(View.GONE);
                        }
                        if (coldStorage) {
                            tv_cold_storage.setVisibility(View.VISIBLE);
                        } else {
                            tv_cold_storage.setVisibility(View.GONE);
                        }
                        if (freezer) {
                            tv_cold_freezer.setVisibility(View.VISIBLE);
                        } else {
                            tv_cold_freezer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // As in getDeviceCollect, a non-zero code only shows the server message.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode,
                                Exception e) {
                // A 401 here also triggers relogin, so a chained scene request with an expired
                // session is handled the same way as the summary request.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
