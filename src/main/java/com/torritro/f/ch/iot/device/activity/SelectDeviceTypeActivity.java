/*
 * Shows the device types returned by the server in a pull-to-refresh list, and opens a Wi-Fi setup
 * screen chosen by the tapped type's wifiType. The list is built in code and added to the
 * container view. The list and its adapter share the arrays list, which onQuery replaces in place
 * after each successful fetch. A fetch runs when the user pulls the list down or taps the
 * empty-list tip. The tip is switched on only when a successful fetch returns an empty list.
 */
package com.torritro.f.ch.iot.device.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class SelectDeviceTypeActivity extends BaseActivity {

    private NavigationBar nav_bar;
    private AppCompatTextView nullTip;

    private XListView mListView;
    /**
     * The adapter is given this same list, so onQuery changes it in place (clear, then addAll)
     * instead of assigning a new list.
     */
    private List<DeviceTypeListResponse.DataBean> arrays = new ArrayList<>();
    private CommonAdapter<DeviceTypeListResponse.DataBean>commonAdapter;



    private void initView(){
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString("选择设备类型");
        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-list tip retries the fetch; unlike onRefresh it leaves the tip
                // visible until the result decides.
                onQuery(true);
            }
        });


        // Pull-down refresh reaches mListViewListener.onRefresh; load-more is switched off here.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ((ViewGroup)findViewById(R.id.container)).addView(mListView);

        // Binds each row: the type name goes to tv_type_name, and the image URL is loaded by Glide
        // into iv_device_type, with the default device icon shown while loading.
        commonAdapter = new CommonAdapter<DeviceTypeListResponse.DataBean>(mContext, R.layout.item_device_type, arrays) {
            @Override
            public void convert(ViewHolder holder, DeviceTypeListResponse.DataBean item) {
                holder.setText(R.id.tv_type_name,item.getTypeName());
                Glide.with(SelectDeviceTypeActivity.this.mContext).load(item.getDeviceImg()).placeholder(R.mipmap.ic_device_default).into((ImageView) holder.getView(R.id.iv_device_type));

            }
        };

        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one ahead of the index into arrays, so position 1 reads
                // arrays.get(0).
                int wifiType= arrays.get(position-1).getWifiType();
                // wifiType picks the setup flow: 1 SmartLink, 2 EasyLink, 3 Esptouch, 6 BluFi plus
                // touch; any other value, such as 0 or 4, falls to the generic WiFiConfigActivity.
                switch (wifiType){
                    case 1:
                        IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class);
                        break;
                    case 2:
                        IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class);
                        break;
                    case 3:
                        IntentUtil.startActivity(mContext, EsptouchConfigActivity.class);
                        break;
                    case 6:
                        IntentUtil.startActivity(mContext, EspBluFiAndTouchConfigActivity.class);
                        break;
                    default:
                        IntentUtil.startActivity(mContext, WiFiConfigActivity.class);
                        break;
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide nav_bar, nullTip and container, which initView looks up; no
        // fetch starts here.
        setContentView(R.layout.activity_order_history);
        initView();
    }



    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Hides the empty tip before refetching, so it reappears only if the new result is
            // empty.
            showNull(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    public void showNull(boolean flag) {
        if (flag == true) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    public void onQuery(boolean refresh) {
        APIAction.getHardIdDeviceType(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Both indicators are stopped on success, failure and error alike, so the pull
                // header does not stay spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // The body is parsed twice: first as BaseResponse to read code, and only when code
                // is 0 as the full DeviceTypeListResponse. A non-zero code shows the server
                // message and leaves the current list untouched.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceTypeListResponse deviceTypeListResponse = JsonUtils.fromJson(result, DeviceTypeListResponse.class);
                    // A null data field leaves the previous list and tip as they were; an empty
                    // array clears the list and shows the tip.
                    if (deviceTypeListResponse.getData() != null) {
                        arrays.clear();
                        arrays.addAll(deviceTypeListResponse.getData());
                        commonAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0 ? true : false);

                    }
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // HTTP 401 sends the user through relogin; any other error code only stops the
                // indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
