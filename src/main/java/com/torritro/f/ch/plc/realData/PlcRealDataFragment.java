/*
 * Fetches the parameter items of one device and group from the server and shows them in a
 * pull-to-refresh list, one row per item with name, value plus unit, description and monitor time.
 * getInstance stores the ids in the arguments, and onCreate reads them back. onCreateView builds
 * the view and adapter once and starts the first load; a swipe reloads through the same
 * getPlcRealDataList. That method refills dataList, which the adapter reads by reference, and then
 * switches between the list and the empty text. Tapping a row opens PlcRealDataDetailActivity with
 * the deviceId and that row's paramCode.
 */
package com.torritro.f.ch.plc.realData;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.PlcRealDataListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class PlcRealDataFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private View view;
    private long deviceId;
    private int groupId;

    private SwipeRefreshLayout srl_detail;
    private ListView lv_device_setting;
    private TextView tv_no_available;
    /**
     * The adapter is built over this same list object, so it must be refilled in place with clear
     * and addAll, never reassigned, or the adapter would keep showing the old list.
     */
    private List<PlcRealDataListResponse.DataDTO.ListDTO> dataList = new ArrayList<>();
    private CommonAdapter<PlcRealDataListResponse.DataDTO.ListDTO> commonAdapter;

    /**
     * The ids travel in the arguments Bundle so they survive the system recreating the fragment;
     * creating the fragment any other way leaves getArguments() null and makes onCreate throw.
     */
    public static PlcRealDataFragment getInstance(long deviceId, int groupId){
        PlcRealDataFragment plcRealDataFragment = new PlcRealDataFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId",deviceId);
        args.putInt("groupId", groupId);
        plcRealDataFragment.setArguments(args);
        return plcRealDataFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        groupId = getArguments().getInt("groupId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a later call returns the same tree without
        // building a second adapter or sending a second request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_real_data_plc, null);
            srl_detail = view.findViewById(R.id.srl_detail);
            lv_device_setting = view.findViewById(R.id.lv_device_setting);
            tv_no_available = view.findViewById(R.id.tv_no_available);
            commonAdapter = new CommonAdapter<PlcRealDataListResponse.DataDTO.ListDTO>(mContext, R.layout.item_device_data_plc, dataList) {
                @Override
                public void convert(ViewHolder holder, PlcRealDataListResponse.DataDTO.ListDTO listDTO) {
                    holder.setText(R.id.tv_name, listDTO.getParamName());
                    // An empty value shows "--"; otherwise the unit is appended with no separator,
                    // so value "25" with unit "kPa" shows "25kPa".
                    String value = listDTO.getParamDefault();
                    if(TextUtils.isEmpty(value)){
                        holder.setText(R.id.tv_value, "--");
                    }else{
                        String unit = listDTO.getParamUnitCode();
                        if(TextUtils.isEmpty(unit)){
                            holder.setText(R.id.tv_value, value);
                        }else {
                            holder.setText(R.id.tv_value, value + unit);
                        }
                    }
                    String paramDescription = listDTO.getParamDescription();
                    if(TextUtils.isEmpty(paramDescription)){
                        holder.setText(R.id.tv_paramDescription,"--");
                    }else{
                        holder.setText(R.id.tv_paramDescription,paramDescription);
                    }
                    holder.setText(R.id.tv_time, listDTO.getMonitorTime());
                    // The click handler on the value cell is attached only when the row has a
                    // non-empty description, and it reads that description again when clicked.
                    if(!TextUtils.isEmpty(listDTO.getParamDescription())){
                        holder.getView(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new MaterialDialog.Builder(PlcRealDataFragment.this.mContext).title("描述").content(listDTO.getParamDescription()).positiveText("确定").cancelable(true).show();
                            }
                        });
                    }else{
                        holder.getView(R.id.tv_value).setOnClickListener(null);
                        holder.getView(R.id.tv_value).setClickable(false);
                    }
                }
            };
            lv_device_setting.setAdapter(commonAdapter);
            lv_device_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("deviceId", deviceId);
                    // The click position is used directly as the index into dataList, which the
                    // adapter also renders, so row and item match.
                    map.put("paramCode", dataList.get(position).getParamCode());
                    IntentUtil.startActivity(mContext, PlcRealDataDetailActivity.class, map);
                }
            });

            srl_detail.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
            srl_detail.setOnRefreshListener(this);
            // The first load happens only here, when the view is first built; later loads come
            // from onRefresh.
            getPlcRealDataList();
        }
        return view;
    }

    @Override
    public void onRefresh() {
        getPlcRealDataList();
    }

    public void getPlcRealDataList(){
        // paramsMap is inherited and shared, so it is cleared first to keep keys from an earlier
        // request out of this one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("groupId", String.valueOf(groupId));
        // A fixed first page with page size 10 is requested; this code never asks for a later
        // page.
        paramsMap.put("start", "1");
        paramsMap.put("pageSize", "10");
        APIAction.selectPlcRealData(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Every outcome (success, failure, error) stops the refresh spinner, so a
                // pull-to-refresh never stays spinning.
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                // The result is parsed twice: first as the generic envelope to check code, then as
                // the typed list. A non-zero code shows the server message and returns before
                // dataList is touched, so the old rows stay on screen.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                PlcRealDataListResponse realDataListResponse = JsonUtils.fromJson(result, PlcRealDataListResponse.class);
                // Clearing before the conditional add means that null data or an empty list leaves
                // dataList empty, and the empty text is shown below.
                dataList.clear();
                if(null != realDataListResponse.getData()&& realDataListResponse.getData().getList().size()>0){
                    dataList.addAll(realDataListResponse.getData().getList());
                }
                commonAdapter.notifyDataSetChanged();
                if(dataList.size()>0){
                    lv_device_setting.setVisibility(View.VISIBLE);
                    tv_no_available.setVisibility(View.GONE);
                }else{
                    tv_no_available.setVisibility(View.VISIBLE);
                    lv_device_setting.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Request request, Exception error) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception error) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                // Only HTTP 401 triggers relogin; any other error code just ends the loading
                // state.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

}
