/*
 * Lists the devices attached to one asset, which is passed in as a serializable extra, and lets
 * the user toggle any device on or off. The selection drives two actions: replacing exactly one
 * device through a picker activity, whose result starts a replace request, or unbinding one or
 * more devices. onCreate must set assetsBean and deviceList before initView, because the adapter,
 * the row clicks and the replace button's visibility all read them. Both requests use the
 * inherited paramsObjectMap. Each returns RESULT_OK and closes the screen when the server reports
 * code 0.
 */
package com.torritro.f.ch.assets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.SelectAssetsDeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AssetsDeviceManageActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.lv_device)
    public ListView lv_device;
    @BindView(R.id.btn_replace)
    public Button btn_replace;
    @BindView(R.id.btn_unbind)
    public Button btn_unbind;

    /**
     * Starts as an empty list, but onCreate replaces it with the asset's own device list, so
     * toggling a row flips the select flag on the asset's beans.
     */
    private List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean> deviceList = new ArrayList<>();
    /**
     * The asset read from the "assets" extra. Its id goes into both requests, and its combState
     * controls whether replace is offered at all.
     */
    private AssetsListResponse.DataBeanX.ListBean assetsBean;
    /**
     * Rebuilt from deviceList after each row click. Until the first click it stays empty, whatever
     * select flags the beans arrived with.
     */
    private List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean> selectDeviceList = new ArrayList<>();
    private CommonAdapter<AssetsListResponse.DataBeanX.ListBean.DeviceListBean> commonAdapter;
    /**
     * Request code for the replacement picker; onActivityResult handles only this code.
     */
    public static final int REQUEST_CODE_SELECT = 100;

    private void initView() {
        nav_bar.setTitleString(getString(R.string.device_manage));
        // Each row shows the device name, the GUID and a green or gray mark taken from the bean's
        // select flag. The marks change on screen only when notifyDataSetChanged redraws the list.
        commonAdapter = new CommonAdapter<AssetsListResponse.DataBeanX.ListBean.DeviceListBean>(mContext,R.layout.item_select_assets_device,deviceList) {
            @Override
            public void convert(ViewHolder holder, AssetsListResponse.DataBeanX.ListBean.DeviceListBean data) {
                holder.setText(R.id.tv_device_name,data.getDeviceName());
                holder.setText(R.id.tv_device_guid,data.getDeviceGuid());
                if (data.isSelect()){
                    holder.setImageResource(R.id.iv_select,R.mipmap.ic_select_green);
                }else {
                    holder.setImageResource(R.id.iv_select,R.mipmap.ic_unselected_gray);
                }
            }
        };
        lv_device.setAdapter(commonAdapter);
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes deviceList, the same list handed to the adapter, so the toggled
                // bean is the one in the clicked row.
                AssetsListResponse.DataBeanX.ListBean.DeviceListBean deviceListBean = deviceList.get(position);
                if(deviceListBean.isSelect()){
                    deviceListBean.setSelect(false);
                }else{
                    deviceListBean.setSelect(true);
                }
                commonAdapter.notifyDataSetChanged();

                // The selection is rebuilt from all the flags instead of adding or removing one
                // entry. For example, with the first of three devices already on, turning on the
                // third gives a two-item list in list order.
                selectDeviceList.clear();
                for (AssetsListResponse.DataBeanX.ListBean.DeviceListBean data: deviceList){
                    if(data.isSelect()){
                        selectDeviceList.add(data);
                    }

                }
                // Replace needs exactly one device. With one selected, the button becomes enabled
                // and primary-colored; with zero, or with two or more, it becomes disabled and
                // gray. Both branches act only when combState is 1, since that is the only state
                // in which the button is visible.
                if(selectDeviceList.size()==1){
                    if(assetsBean.getCombState()==1){
                        btn_replace.setEnabled(true);
                        btn_replace.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little));
                    }
                }else {
                    if(assetsBean.getCombState()==1){
                        btn_replace.setEnabled(false);
                        btn_replace.setBackground(getResources().getDrawable(R.drawable.shape_round_gray));
                    }
                }
            }
        });

        // Any combState other than 1 hides the replace button; unbind stays available either way.
        if(assetsBean.getCombState()==1){
            btn_replace.setVisibility(View.VISIBLE);
        }else {
            btn_replace.setVisibility(View.GONE);
        }

        btn_replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check repeats the enabled rule. The id of the single selected device
                // goes to the picker as sourceDeviceId.
                if(selectDeviceList.size()==1){
                    Intent intent = new Intent(mContext, AssetsSelectReplaceDeviceListActivity.class);
                    intent.putExtra("sourceDeviceId",selectDeviceList.get(0).getId());
                    startActivityForResult(intent,REQUEST_CODE_SELECT);
                }else{
                    Toast.makeText(mContext,R.string.toast_please_select_replace_device,Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbind accepts any number of selected devices greater than zero.
                if(selectDeviceList.size()>0){
                    unBindDevice();
                }else{
                    Toast.makeText(mContext,R.string.toast_please_select_unbind_device,Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Only a RESULT_OK that carries a "selectDevice" extra
        // leads to a replace request.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("selectDevice")){
                            // Only the picked item's device id is used, as the replacement target.
                            SelectAssetsDeviceListResponse.DataBean.ListBean replaceDevice = (SelectAssetsDeviceListResponse.DataBean.ListBean) bundle.getSerializable("selectDevice");
                            replaceDevice(replaceDevice.getDeviceId());
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_assets_device_manage);
        ButterKnife.bind(this);
        assetsBean = (AssetsListResponse.DataBeanX.ListBean) getIntent().getSerializableExtra("assets");
        // deviceList is swapped for the asset's list before initView runs, so the adapter shows
        // the asset's devices and not the empty starting list.
        deviceList = assetsBean.getDeviceList();
        initView();
    }

    /**
     * Sends the asset id, the single selected device as the source and the picked device as the
     * target. It relies on selectDeviceList still holding the one selection made before the picker
     * opened.
     */
    public void replaceDevice(int targetDeviceId) {
        // The map is inherited and shared by every request, so it is cleared first to drop keys
        // left over from an earlier call.
        paramsObjectMap.clear();
        paramsObjectMap.put("id",assetsBean.getId());
        paramsObjectMap.put("sourceDeviceId",selectDeviceList.get(0).getId());
        paramsObjectMap.put("targetDeviceId",targetDeviceId);
        APIAction.deviceAssetsReplaceDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

                // This addLoad is matched by a removeLoad in each of the failure, success and
                // error callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                // Code 0 means the server accepted the change, so the screen returns RESULT_OK for
                // the caller and closes. Any other code leaves the screen open with the server's
                // message shown.
                if(baseResponse.getCode() == 0){
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                removeLoad();
                // A 401 status sends the user to log in again; for any other error status the
                // loading indicator is simply removed.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

        });
    }

    /**
     * Sends the asset id and the ids of all selected devices. For example, two selected devices
     * with ids 7 and 9 give deviceIdList [7, 9].
     */
    public void unBindDevice() {
        paramsObjectMap.clear();
        paramsObjectMap.put("id",assetsBean.getId());
        List<Long> idList = new ArrayList<>();
        for (AssetsListResponse.DataBeanX.ListBean.DeviceListBean data:selectDeviceList){
            // Each id goes through Long.valueOf, so the list sent as deviceIdList holds Long
            // values.
            idList.add(Long.valueOf(data.getId()));
        }
        paramsObjectMap.put("deviceIdList",idList);
        APIAction.assetsUnBindDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                if(baseResponse.getCode() == 0){
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

        });
    }


}
