/*
 * Builds the rows of a horizontally scrollable data table. Each row has a time column, one cell
 * per parameter reading and a final double-width address cell, all inside a row scroll view that
 * follows a shared header's scroll view. Each newly inflated row registers one
 * listener on the header's scroll view; that listener smooth-scrolls the row to the header's
 * offset. The column count comes from the constructor, and parameter cell i reads parameter index
 * i-1. setProbeValue decides a reading's text and its color, based on theme, offline state, fault
 * and limits.
 */
package com.torritro.f.ch.iot.device.adapter;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.unit.device.widget.MyHScrollView;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

public class WayBillDataAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceDataListResponse.DataBeanX.DataBean> mDataLists;
    /**
     * Counts the time column plus the parameter columns; the address cell is added on top of
     * these.
     */
    private int mColumnNum = 0;
    /**
     * Header view containing a myHScrollView. getView dereferences it, and only the four-argument
     * constructor sets it.
     */
    private View mHeadView;

    public WayBillDataAdapter() {
    }

    public WayBillDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> dataLists, int columnNum) {
        this.mContext = context;
        this.mDataLists = dataLists;
        this.mColumnNum = columnNum;
    }

    public WayBillDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> dataLists, int columnNum, View headView) {
        this.mContext = context;
        this.mDataLists = dataLists;
        this.mColumnNum = columnNum;
        this.mHeadView = headView;
    }

    @Override
    public int getCount() {
        // Has no null guard, so the data list must be set before the adapter is used.
        return mDataLists.size();
    }

    @Override
    public DeviceDataListResponse.DataBeanX.DataBean getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.data_list_item, null);
        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.titleLayout);
        if (linearLayout != null) {
            // Clears titleLayout so it holds only the cells added below.
            linearLayout.removeAllViews();
        }
        TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
        {
            //第一列
            DeviceDataListResponse.DataBeanX.DataBean dataBean = mDataLists
                    .get(position);
            timeTv.setText(dataBean.getMonitorTime());
            timeTv.setTextSize(COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
            // The theme color is set first and the offline gray second, so gray wins for offline
            // records.
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                timeTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
            } else {
                timeTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
            }
            if (dataBean.getOnOfflineMode() == 0){//离线状态
                timeTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.gray));
            }
            // Starts at 1 because column 0 is the time view. For example, mColumnNum 4 gives three
            // cells that read parameter indexes 0, 1 and 2.
            for (int i = 1; i < mColumnNum; i++) {
                View view2 = LayoutInflater.from(mContext).inflate(
                        R.layout.datapage_item_text, null);
                TextView tvValue = (TextView) view2.findViewById(R.id.itemValueTv);

                // A short parameter list, or a non-numeric value or limit, throws here. The throw
                // leaves the cell with "--" or the reading already set, and the loop continues.
                tvValue.setText("--");
                try {
                    DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean = dataBean.getParamDataModelList().get(i - 1);
                    setProbeValue(dataBean,paramDataModelListBean,tvValue);
                }catch (Exception e){
                  e.toString();
                }
                // Text longer than 25 characters gets the smaller sp_25 size.
                if (tvValue.getText().length() > 25) {
                    tvValue.setTextSize(COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_25));
                } else {
                    tvValue.setTextSize(COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                }
                // With more than 3 columns each cell is a fixed quarter of the screen, so the row
                // scrolls. Otherwise the width is split into mColumnNum+2 shares. For example,
                // mColumnNum 3 on 1080 px gives 216 px per cell, 216 for the time and 432 for the
                // address, filling 1080 exactly.
                if (mColumnNum > 3) {
                    linearLayout.addView(view2, new LinearLayout.LayoutParams((int) (0.25f * Utils.displayWidth), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                } else {
                    linearLayout.addView(view2, new LinearLayout.LayoutParams(Utils.displayWidth / (mColumnNum + 2), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                }
            }
        }
        {
            // The address column always follows the parameter cells.
            View view2 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_text, null);
            TextView tvValue = (TextView) view2.findViewById(R.id.itemValueTv);
            DeviceDataListResponse.DataBeanX.DataBean dataBean = mDataLists.get(position);
            String address = dataBean.getAddress();
            if (TextUtils.isEmpty(address)) {
                address = "--";
            }
            tvValue.setText(address);
            // An address longer than 25 characters uses the smaller sp_22 size.
            if (address.length() > 25) {
                tvValue.setTextSize(COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_22));
            } else {
                tvValue.setTextSize(COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
            }
            // The time column is given the same width as one parameter cell, and the address gets
            // twice that. Above 3 columns the widths are a quarter and a half of the screen.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) timeTv.getLayoutParams();
            if (mColumnNum > 3) {
                linearLayoutParams.width = (int) (0.25f * Utils.displayWidth);
                timeTv.setLayoutParams(linearLayoutParams);
                linearLayout.addView(view2, new LinearLayout.LayoutParams((int) (0.5f * Utils.displayWidth), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            } else {
                linearLayoutParams.width = Utils.displayWidth / (mColumnNum + 2);
                timeTv.setLayoutParams(linearLayoutParams);
                linearLayout.addView(view2, new LinearLayout.LayoutParams(Utils.displayWidth / (mColumnNum + 2) * 2, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            }
        }
        MyHScrollView scrollView = (MyHScrollView) view
                .findViewById(R.id.myHScrollView);
        // Only a newly inflated row adds a listener to the header's scroll view; a recycled row
        // already has one.
        if (convertView == null) {
        View headSrcrllView = mHeadView.findViewById(R.id.myHScrollView);
        ((MyHScrollView) headSrcrllView)
                .AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                        scrollView));
        }

        return view;
    }


    /**
     * 设置探头数值
     */
    private void setProbeValue(DeviceDataListResponse.DataBeanX.DataBean dataBean,DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean, TextView tvValue) {
        // Color is decided in order: theme color, then offline gray, then red for a fault or an
        // out-of-limit value. An empty value shows as "--" followed by the unit.
        String paramValue = paramDataModelListBean.getParamValue();
        String unitCode = paramDataModelListBean.getUnitCode();
        if (TextUtils.isEmpty(unitCode)) {
            unitCode = "";
        }
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            tvValue.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            tvValue.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        if (dataBean.getOnOfflineMode() == 0){
            tvValue.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.gray));
        }
        boolean fault = paramDataModelListBean.isFault();
        //探头是否故障
        if (!TextUtils.isEmpty(paramValue)) {
            // A faulted reading shows its raw value in red, with no unit appended.
            if (fault) {
                //探头是故障
                tvValue.setTextColor(Color.RED);
                tvValue.setText(paramValue);
            } else {
                // Limits are checked only when both are present. The text is set before parseDouble,
                // so it still shows when non-numeric text makes the parse throw.
                if (!TextUtils.isEmpty(paramDataModelListBean.getLowerLimit()) && !TextUtils.isEmpty(paramDataModelListBean.getUpperLimit())) {
                    tvValue.setText(paramValue + unitCode);
                    //判断是否超出阈值
                    if (paramDataModelListBean.isOverLimitsStatus()){
                        if (Double.parseDouble(paramValue) <= Double.parseDouble(paramDataModelListBean.getLowerLimit()) || Double.parseDouble(paramValue) >= Double.parseDouble(paramDataModelListBean.getUpperLimit())) {
                            tvValue.setTextColor(Color.RED);
                        }
                    }else{
                        if (Double.parseDouble(paramValue) < Double.parseDouble(paramDataModelListBean.getLowerLimit()) || Double.parseDouble(paramValue) > Double.parseDouble(paramDataModelListBean.getUpperLimit())) {
                            tvValue.setTextColor(Color.RED);
                        }
                    }

                    tvValue.setText(paramValue + unitCode);
                } else {
                    tvValue.setText(paramValue + unitCode);
                }
            }
        } else {
            tvValue.setText("--" + unitCode);
        }


    }

    /**
     * Keeps one row's scroll view so it can mirror the header's horizontal scroll.
     */
    public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        public MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollView) {
            mScrollViewArg = scrollView;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // l and t are the header's new offsets, and the row is scrolled to the same position.
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }

}
