/*
 * Shows alarm statistics for one waybill: for each of the tl, th, hl and hh groups, a count, a
 * maximum time and a total time, next to that group's threshold value. onCreateView binds the
 * views, unpacks the waybill into a device id and a time window, and calls getWayBillAlarmCount
 * only when a start time is present. getWayBillAlarmCount sends the window as epoch seconds and
 * fills the twelve statistic views from the response. The threshold labels come straight from the
 * waybill and do not depend on the request.
 */
package com.torritro.f.ch.waybill;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.WayBillAlarmCountDTO;
import com.torritro.f.ch.network.newModel.WayBillAlarmCountResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class WayBillAlarmStatisticsFragment extends BaseFragment {
    private View view;
    /**
     * These views are injected by ButterKnife.bind in onCreateView and are null before that call.
     */
    @BindView(R.id.nullTip)
    public TextView nullTip;
    @BindView(R.id.ll_data)
    public LinearLayout ll_data;
    @BindView(R.id.tv_tl_times)
    public TextView tv_tl_times;
    @BindView(R.id.tv_tl_max_time)
    public TextView tv_tl_max_time;
    @BindView(R.id.tv_tl_total_time)
    public TextView tv_tl_total_time;

    @BindView(R.id.tv_th_times)
    public TextView tv_th_times;
    @BindView(R.id.tv_th_max_time)
    public TextView tv_th_max_time;
    @BindView(R.id.tv_th_total_time)
    public TextView tv_th_total_time;

    @BindView(R.id.tv_hl_times)
    public TextView tv_hl_times;
    @BindView(R.id.tv_hl_max_time)
    public TextView tv_hl_max_time;
    @BindView(R.id.tv_hl_total_time)
    public TextView tv_hl_total_time;

    @BindView(R.id.tv_hh_times)
    public TextView tv_hh_times;
    @BindView(R.id.tv_hh_max_time)
    public TextView tv_hh_max_time;
    @BindView(R.id.tv_hh_total_time)
    public TextView tv_hh_total_time;

    @BindView(R.id.tv_tl_value)
    public TextView tv_tl_value;
    @BindView(R.id.tv_th_value)
    public TextView tv_th_value;
    @BindView(R.id.tv_hl_value)
    public TextView tv_hl_value;
    @BindView(R.id.tv_hh_value)
    public TextView tv_hh_value;
    private WayBillDTO waybill;
    private long deviceId;
    private String startTime;
    private String endTime;

    /**
     * The waybill goes in as a Serializable argument, and onCreateView reads it back under the
     * same key.
     */
    public static WayBillAlarmStatisticsFragment getInstance(WayBillDTO waybill) {
        WayBillAlarmStatisticsFragment f = new WayBillAlarmStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("waybill", waybill);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 状态统计信息查询
     */
    public void getWayBillAlarmCount() {
        // Unlike the list query, this endpoint takes the bounds under "startTime" and "endTime",
        // still as seconds since the epoch.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//初始化Formatter的转换格式。
        Date date = null;
        try {
            // Both bounds are parsed in the default time zone and divided by 1000. On a
            // ParseException the missing bound is left out and the request is still sent.
            date = format.parse(startTime);
            long startTimeStamp = date.getTime() / 1000;
            paramsMap.put("startTime", String.valueOf(startTimeStamp));
            date = format.parse(endTime);
            long endTimeStamp = date.getTime() / 1000;
            paramsMap.put("endTime", String.valueOf(endTimeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getWayBillAlarmCount(null, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // Shows the loading indicator. Success, error and failure each call removeLoad, so
                // every outcome takes it away.
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                // The generic response is checked for code 0 first; only then is the body parsed
                // again as the typed count response.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response.getCode() == 0) {
                    WayBillAlarmCountResponse countResponse = JsonUtils.fromJson(result, WayBillAlarmCountResponse.class);
                    WayBillAlarmCountDTO countDTO = countResponse.getData();
                    // When data is null the statistic views keep whatever text they already had.
                    if (countDTO != null) {
                        tv_tl_times.setText(countDTO.getTl_times());
                        tv_tl_max_time.setText(countDTO.getTl_max_time());
                        tv_tl_total_time.setText(countDTO.getTl_total_time());

                        tv_th_times.setText(countDTO.getTh_times());
                        tv_th_max_time.setText(countDTO.getTh_max_time());
                        tv_th_total_time.setText(countDTO.getTh_total_time());

                        tv_hl_times.setText(countDTO.getHl_times());
                        tv_hl_max_time.setText(countDTO.getHl_max_time());
                        tv_hl_total_time.setText(countDTO.getHl_total_time());

                        tv_hh_times.setText(countDTO.getHh_times());
                        tv_hh_max_time.setText(countDTO.getHh_max_time());
                        tv_hh_total_time.setText(countDTO.getHh_total_time());

                    }
                } else {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                removeLoad();
                // A 401 leads to relogin; any other error only removes the loading indicator.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so binding and argument reading happen only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_way_bill_alarm_statistics, null);
            ButterKnife.bind(this, view);
            waybill = (WayBillDTO) getArguments().getSerializable("waybill");
            deviceId = waybill.getDeviceId();
            startTime = waybill.getWaybillStart();
            endTime = waybill.getWaybillEnd();
            // A missing waybill end time becomes the current time, formatted in the pattern that
            // getWayBillAlarmCount parses.
            if (TextUtils.isEmpty(endTime)) {
                endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }

            // A start time decides both what is shown and whether a request is sent. Without one,
            // the statistics block is hidden, the empty tip appears and no request goes out.
            if (!TextUtils.isEmpty(startTime)) {
                ll_data.setVisibility(View.VISIBLE);
                nullTip.setVisibility(View.GONE);
                getWayBillAlarmCount();
            } else {
                ll_data.setVisibility(View.GONE);
                nullTip.setVisibility(View.VISIBLE);
            }

            // A missing unit code becomes an empty suffix. A lower limit of "2" with unit code "C"
            // shows "2C", and a missing limit shows "--". The humidity bounds always get "%", so
            // "30" shows "30%".
            String tempUnit = TextUtils.isEmpty(waybill.getTempUnitCode()) ? "" : waybill.getTempUnitCode();
            if (!TextUtils.isEmpty(waybill.getLowerLimit())) {
                tv_tl_value.setText(waybill.getLowerLimit() + tempUnit);
            } else {
                tv_tl_value.setText("--");
            }
            if (!TextUtils.isEmpty(waybill.getUpperLimit())) {
                tv_th_value.setText(waybill.getUpperLimit() + tempUnit);
            } else {
                tv_th_value.setText("--");
            }
            if (!TextUtils.isEmpty(waybill.getHumLower())) {
                tv_hl_value.setText(waybill.getHumLower() + "%");
            } else {
                tv_hl_value.setText("--");
            }
            if (!TextUtils.isEmpty(waybill.getHumUpper())) {
                tv_hh_value.setText(waybill.getHumUpper() + "%");
            } else {
                tv_hh_value.setText("--");
            }


        }
        return view;
    }
}
