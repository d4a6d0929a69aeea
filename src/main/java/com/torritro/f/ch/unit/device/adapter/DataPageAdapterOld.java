/*
 * Builds the rows of a scrollable data table in which each row is a reading time followed by one
 * column per probe. getView inflates a fresh row on each call, formats the timestamp, then adds
 * columns 1 to mColumnNum - 1 and fills each one through setProbeValue, which picks the text and
 * colour from the probe's state. Column widths depend on the column count, so wide tables overflow
 * the screen width. Each row's horizontal scroll view is registered on the header's scroll view,
 * so scrolling the header moves every row with it.
 */
package com.torritro.f.ch.unit.device.adapter;

import android.annotation.SuppressLint;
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
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.unit.device.widget.MyHScrollView;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

public class DataPageAdapterOld extends BaseAdapter {

    private Context mContext = null;
    private List<DeviceDataBean> mDataLists = null;
    /**
     * Total number of table columns including the time column; 4 means the time plus probes 1 to
     * 3.
     */
    private int mColumnNum = 0;

    /**
     * Header row holding the scroll view that the rows follow; only the four-argument constructor
     * sets it, and without it the rows follow no header.
     */
    private View mHeadView = null;

    /**
     * Links header scrolling to one row: it holds that row's scroll view and moves it to whatever
     * offset the header reports.
     */
    public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        public MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Animates the row to the header's new left and top offsets, so the columns of header
            // and row stay aligned.
            mScrollViewArg.smoothScrollTo(l, t);
        }

    }

    public DataPageAdapterOld() {
        super();
    }

    public DataPageAdapterOld(Context context, List<DeviceDataBean> data, int columnNum, View view) {
        super();
        mContext = context;
        mDataLists = data;
        mColumnNum = columnNum;
        mHeadView = view;
    }

    public DataPageAdapterOld(Context context, List<DeviceDataBean> data, int columnNum) {
        super();
        mContext = context;
        mDataLists = data;
        mColumnNum = columnNum;
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public DeviceDataBean getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills one probe cell. For relative humidity a value containing a minus sign is shown as 0,
     * for example "-1.2" with type "%RH" becomes "0%RH". The colour is first reset to the theme
     * text colour, then states 3 or 7 switch it to red and 2 or 6 to orange. States 0 and 5 show
     * the closed text and 255 the error text without the value. Every other state shows the value
     * followed by the type, and a missing value falls back to the error text.
     */
    private void setProbeValue(ProbeBean probeBean, TextView valueTxt) {
        String probeV = probeBean.getCurrentValue();
        String type = probeBean.getType();
        if (!TextUtils.isEmpty(type) && type.equals("%RH")) {
            if (!TextUtils.isEmpty(probeV)) {
                if (probeV.contains("-")) {
                    probeV = "0";
                }
            }
        }
        int state = probeBean.getState();

        boolean isDarkMode = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
        if (isDarkMode) {
            valueTxt.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            valueTxt.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }

        if (state == 0 || state == 5) {
            valueTxt.setText(R.string.probe_closed);
        } else if (state == 255) {
            valueTxt.setText(R.string.probe_error);
        } else if (state == 3 || state == 7) {
            valueTxt.setTextColor(Color.RED);
            if (probeV != null && probeV.length() != 0) {
                valueTxt.setText(probeV + type);
            } else {
                valueTxt.setText(R.string.probe_error);
            }
        } else if (state == 2 || state == 6) {
            valueTxt.setTextColor(mContext.getResources().getColor(R.color.orange));
            if (probeV != null && probeV.length() != 0) {
                valueTxt.setText(probeV + type);
            } else {
                valueTxt.setText(R.string.probe_error);
            }
        } else {
            if (probeV != null && probeV.length() != 0) {
                valueTxt.setText(probeV + type);
            } else {
                valueTxt.setText(R.string.probe_error);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DeviceDataBean dataBean = mDataLists.get(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A recycled row is cleared below and its cells inflated anew, so no cell keeps the text
        // of an earlier row.
        View itemView = convertView != null ? convertView : inflater.inflate(R.layout.data_list_item, null);
        LinearLayout lLayout = (LinearLayout) itemView
                .findViewById(R.id.titleLayout);
        // 先清除布局
        if (lLayout != null) {
            lLayout.removeAllViews();
        }
        TextView timeTxt = (TextView) itemView.findViewById(R.id.tv_time);
        String date = DateUtils.formatDate1(dataBean.getCreateTime().time, "yyyy-MM-dd HH:mm:ss");
        timeTxt.setText(date);
        // Exactly five columns use the smaller time text size; every other count uses the larger
        // one.
        if(mColumnNum == 5){
            timeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
        }else{
            timeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
        }
        // Starts at 1 because column 0 is the time cell; indexes 1 to 8 map to probes 1 to 8, and
        // any higher index gets a cell with no value set.
        for (int i = 1; i < mColumnNum; i++) {
            View textItem = LayoutInflater.from(mContext).inflate(
                    R.layout.datapage_item_text, null);
            TextView txtValue = (TextView) textItem
                    .findViewById(R.id.itemValueTv);
            switch (i) {
                case 1:
                    setProbeValue(new ProbeBean(dataBean.getProbe1(),dataBean.getProbe1State() , dataBean.getProbe1Type()), txtValue);
                    break;
                case 2:
                    setProbeValue(new ProbeBean(dataBean.getProbe2(),dataBean.getProbe2State() , dataBean.getProbe2Type()), txtValue);
                    break;
                case 3:
                    setProbeValue(new ProbeBean(dataBean.getProbe3(),dataBean.getProbe3State() , dataBean.getProbe3Type()), txtValue);
                    break;
                case 4:
                    setProbeValue(new ProbeBean(dataBean.getProbe4(),dataBean.getProbe4State() , dataBean.getProbe4Type()), txtValue);
                    break;
                case 5:
                    setProbeValue(new ProbeBean(dataBean.getProbe5(),dataBean.getProbe5State() , dataBean.getProbe5Type()), txtValue);
                    break;
                case 6:
                    setProbeValue(new ProbeBean(dataBean.getProbe6(),dataBean.getProbe6State() , dataBean.getProbe6Type()), txtValue);
                    break;
                case 7:
                    setProbeValue(new ProbeBean(dataBean.getProbe7(),dataBean.getProbe7State() , dataBean.getProbe7Type()), txtValue);
                    break;
                case 8:
                    setProbeValue(new ProbeBean(dataBean.getProbe8(),dataBean.getProbe8State() , dataBean.getProbe8Type()), txtValue);
                    break;
                default:
                    break;
            }
            // Above five columns every cell, time included, is a quarter of the screen width, so 9
            // columns on a 1080 px screen take 9 × 270 = 2430 px and the row must scroll. With
            // five or fewer the width is split evenly, for example 1080 / 4 = 270 px each.
            if (mColumnNum > 5) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) timeTxt
                        .getLayoutParams();
                param.width = (int) (Utils.displayWidth * 0.25f);
                timeTxt.setLayoutParams(param);
                lLayout.addView(
                        textItem,
                        new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f),
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));

            } else {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) timeTxt
                        .getLayoutParams();
                param.width = Utils.displayWidth / mColumnNum;
                timeTxt.setLayoutParams(param);
                lLayout.addView(
                        textItem,
                        new LinearLayout.LayoutParams(Utils.displayWidth / mColumnNum,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        // 添加滑动监听
        MyHScrollView myItem = (MyHScrollView) itemView
                .findViewById(R.id.myHScrollView);
        // Each newly inflated row adds one listener to the header's scroll view, tying that
        // row's offset to the header's; a recycled row already has one.
        if (convertView == null && mHeadView != null) {
            MyHScrollView myHead = (MyHScrollView) mHeadView
                    .findViewById(R.id.myHScrollView);
            myHead.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                    myItem));
        }
        return itemView;
    }

}
