/*
 * Fills a table of logged records, one row per record, with the monitor time followed by a fixed
 * number of value cells. getView rebuilds a row's cells on every call and colours each value
 * through setProbeValue. It also sizes the cells from the shared screen width. The header's
 * horizontal scroller forwards its position to each newly inflated row's scroller, so the header
 * and the rows move together.
 */
package com.torritro.f.ch.bleLogger.cloud;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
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

public class LoggerCloudDataAdapter extends BaseAdapter {

    private Context mContext;
    private View mHeadView;
    /**
     * Number of value cells per row; each record's parameter list should hold at least this many
     * entries.
     */
    private int mColumnNum;
    private List<DeviceDataListResponse.DataBeanX.DataBean> mDataLists;

    public LoggerCloudDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> dataLists, int columnNum, View headView) {
        mContext = context;
        mDataLists = dataLists;
        mColumnNum = columnNum;
        mHeadView = headView;
    }


    /**
     * Chooses the colour in order, with later steps overriding earlier ones: first the theme text
     * colour, then grey for a mode of zero, then red for a fault or an out-of-limit value.
     */
    private void setProbeValue(DeviceDataListResponse.DataBeanX.DataBean item, DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean, TextView valueView) {

        String value = paramDataModelListBean.getParamValue();
        String unitCode = paramDataModelListBean.getUnitCode();
        if (TextUtils.isEmpty(unitCode)) {
            unitCode = "";
        }
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            valueView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            valueView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        if (item.getOnOfflineMode() == 0) {
            valueView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.gray));
        }
        boolean isFault = paramDataModelListBean.isFault();


        if (!TextUtils.isEmpty(value)) {
            // A faulty value is shown in red, without its unit.
            if (isFault) {
                valueView.setTextColor(Color.RED);
                valueView.setText(value);
                return;
            }
            // Without both limits, no range check is made and the value keeps the colour chosen
            // above.
            if (TextUtils.isEmpty(paramDataModelListBean.getLowerLimit()) || TextUtils.isEmpty(paramDataModelListBean.getUpperLimit())) {
                valueView.setText(value + unitCode);
            } else {
                // With the over-limit flag set, reaching a limit counts as a breach; otherwise
                // only going past it does. For example, with limits "2" and "8", a value of "8"
                // turns red in the first case but not in the second.
                if (paramDataModelListBean.isOverLimitsStatus()) {
                    // Value and limits must be numeric. A NumberFormatException here propagates to
                    // the catch in getView.
                    if (Double.parseDouble(value) <= Double.parseDouble(paramDataModelListBean.getLowerLimit())
                            || Double.parseDouble(value) >= Double.parseDouble(paramDataModelListBean.getUpperLimit())
                    ) {
                        valueView.setTextColor(Color.RED);
                    }
                } else {
                    if (Double.parseDouble(value) < Double.parseDouble(paramDataModelListBean.getLowerLimit())
                            || Double.parseDouble(value) > Double.parseDouble(paramDataModelListBean.getUpperLimit())
                    ) {
                        valueView.setTextColor(Color.RED);
                    }
                }
                valueView.setText(value + unitCode);
            }
        } else {
            // An empty value is shown as two dashes followed by the unit.
            valueView.setText("--" + unitCode);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dataLayout = convertView != null ? convertView : inflater.inflate(R.layout.data_list_item, null);
        LinearLayout.LayoutParams itemParams = null;
        //取内容的布局
        LinearLayout layout = (LinearLayout) dataLayout.findViewById(R.id.titleLayout);
        if (layout != null) {
            // Clears the cells of a reused row before new ones are added, so cells do not pile up
            // each time the row is shown again.
            layout.removeAllViews();
        }

        //数据的内容
        DeviceDataListResponse.DataBeanX.DataBean dataBean = mDataLists.get(position);

        //设置监测时间
        TextView tvTime = (TextView) dataLayout.findViewById(R.id.tv_time);
        tvTime.setText(dataBean.getMonitorTime());
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
        for (int i = 0; i < mColumnNum; i++) {
            LayoutInflater inflaterTv = LayoutInflater.from(mContext);
            View view = inflaterTv.inflate(R.layout.datapage_item_text, null);
            TextView textView = (TextView) view.findViewById(R.id.itemValueTv);

            try {
                // A record with fewer parameters than mColumnNum, or a non-numeric value, throws
                // here. The exception is dropped, and the cell is still added with whatever text
                // and colour it had at that point.
                setProbeValue(dataBean, dataBean.getParamDataModelList().get(i), textView);
            } catch (Exception e) {
                e.toString();
            }

            //根据字符个数设置字体，防止显示不完全
            if (textView.getText().length() > 25) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimensionPixelSize(R.dimen.sp_25));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
            }

            // With up to three columns, the time and the cells share the screen evenly: at a width
            // of 1080 with 2 columns, each gets 1080 / 3 = 360. With more than three, each takes a
            // quarter, 270, so 5 columns need 6 × 270 = 1620, wider than the screen.
            if (mColumnNum > 3)
                itemParams = new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f),
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
            else
                itemParams = new LinearLayout.LayoutParams(Utils.displayWidth / (mColumnNum + 1),
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
            layout.addView(view, itemParams);
        }

        LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) tvTime.getLayoutParams();

        if (mColumnNum > 3) {
            timeParams.width = (int) (Utils.displayWidth * 0.25f);
            tvTime.setLayoutParams(timeParams);
        } else {
            timeParams.width = Utils.displayWidth / (mColumnNum + 1);
            tvTime.setLayoutParams(timeParams);
        }

        //滑动内容和标题
        MyHScrollView headHs = (MyHScrollView) mHeadView.findViewById(R.id.myHScrollView);
        MyHScrollView dataHs = (MyHScrollView) dataLayout.findViewById(R.id.myHScrollView);
        // Only a freshly inflated row registers a listener, so each row view is linked to the
        // header once, and reused rows keep their link.
        if (convertView == null)
            headHs.AddOnScrollChangedListener(new OnScrollChangedListenerImp(dataHs));
        return dataLayout;
    }

    @Override
    public DeviceDataListResponse.DataBeanX.DataBean getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        public MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        /*
         * 实现OnScrollChangedListener接口中方法
         */
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Moves this row's scroller to the header's new position.
            mScrollViewArg.smoothScrollTo(l, t);
        }

    }


}
