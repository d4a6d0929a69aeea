/*
 * Builds rows of a printable temperature and humidity table, one row per time point, with every
 * column given an equal share of the screen width. Row count and time come from the temperature
 * list when it has entries, otherwise from the humidity list. Column 1 shows temperature when
 * there is any, else humidity, and later columns show humidity. Each value is rebuilt as number
 * plus unit, with an up or down arrow when getRangeSymbol finds it at a limit.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.TempHumDataListResponse;
import com.torritro.f.ch.util.Utils;

import java.util.List;

public class WayBillPrintDataAdapter extends BaseAdapter {
    private Context mContext;
    private List<TempHumDataListResponse.DataBean.TmpListBean> tmpList;
    private List<TempHumDataListResponse.DataBean.HumListBean> humList;
    /**
     * Total columns including the time column. Each column gets displayWidth / mColumnNum.
     */
    private int mColumnNum = 0;

    public WayBillPrintDataAdapter() {
    }

    public WayBillPrintDataAdapter(Context context, List<TempHumDataListResponse.DataBean.TmpListBean> tmpListBeans,
                                   List<TempHumDataListResponse.DataBean.HumListBean> humListBeans, int columnNum) {
        this.mContext = context;
        this.tmpList = tmpListBeans;
        this.humList = humListBeans;
        this.mColumnNum = columnNum;
    }


    @Override
    public int getCount() {
        // The temperature list drives the row count when it is non-empty; both lists must be
        // non-null.
        if (tmpList.size() > 0) {
            return tmpList.size();
        } else {
            return humList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_list_row_layout, null);
        LinearLayout linearLayout = view
                .findViewById(R.id.listViewRow);
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        // Column 0 is time, column 1 is temperature or humidity, and the rest are humidity.
        for (int i = 0; i < mColumnNum; i++) {
            View view2 = LayoutInflater.from(mContext).inflate(
                    R.layout.data_print_item_text, null);
            TextView tvValue = view2.findViewById(R.id.itemValueTv);
            if (i == 0) {//第一列固定为时间
                String time = "";
                if (tmpList.size() > 0) {
                    time = tmpList.get(position).getMonitorTime();
                } else {
                    time = humList.get(position).getMonitorTime();
                }
                // Text from the first "(" onward is dropped. For example, "12:00(x)" becomes
                // "12:00".
                if (time.contains("(")) {
                    time = time.substring(0, time.indexOf("("));
                }
                tvValue.setText(time);
            } else if (i == 1) {//第二列为温度，无温度数据时为湿度
                if (tmpList.size() > 0) {
                    // Any exception from lookup or formatting leaves the cell with the inflated
                    // layout's own text.
                    try {
                        setTempProbeValue(tmpList.get(position),  tvValue);
                    } catch (Exception e) {
                        e.toString();
                    }
                } else {
                    try {
                        setHumProbeValue(humList.get(position),  tvValue);
                    } catch (Exception e) {
                        e.toString();
                    }
                }

            } else {//其余列为湿度
                try {
                    setHumProbeValue(humList.get(position),  tvValue);
                } catch (Exception e) {
                    e.toString();
                }

            }


            // Equal shares: with 3 columns on 1080 px each cell is 360 px.
            linearLayout.addView(view2, new LinearLayout.LayoutParams(Utils.displayWidth / mColumnNum, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        }

        return view;
    }

    /**
     * If the raw value contains the unit name, the unit is stripped to get a bare number, and the
     * text is rebuilt as number, unit and limit arrow. For example, "25.3℃" with upper limit 25
     * shows "25.3℃↑". Otherwise the unit is appended with no arrow.
     */
    private void setTempProbeValue( TempHumDataListResponse.DataBean.TmpListBean tmpListBean, TextView tvValue) {
        String paramValue = tmpListBean.getTmp();
        String unitCode = tmpListBean.getUnitName();
        if (paramValue.contains(unitCode)) {
            String numStr = paramValue.replace(unitCode, "").trim();
            tvValue.setText(numStr + unitCode + getRangeSymbol(tmpListBean.getTmpUpperLimit(), tmpListBean.getTmpLowerLimit(), numStr));
        } else {
            tvValue.setText(paramValue + unitCode);
        }

    }

    /**
     * Works like setTempProbeValue but uses the humidity value and humidity limits.
     */
    private void setHumProbeValue( TempHumDataListResponse.DataBean.HumListBean tmpListBean, TextView tvValue) {
        String paramValue = tmpListBean.getHum();
        String unitCode = tmpListBean.getUnitName();
        if (paramValue.contains(unitCode)) {
            String numStr = paramValue.replace(unitCode, "").trim();
            tvValue.setText(numStr + unitCode + getRangeSymbol(tmpListBean.getHumUpperLimit(), tmpListBean.getHumLowerLimit(), numStr));
        } else {
            tvValue.setText(paramValue + unitCode);
        }

    }

    /**
     * 比较 value 与上下限
     *
     * @return 达到上限返回↑，达到下限返回↓，否则返回空字符串
     */
    private String getRangeSymbol(String upperLimit, String lowerLimit, String value) {
        // If the value or either limit is missing, no arrow is added.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(upperLimit) || TextUtils.isEmpty(lowerLimit)) {
            return "";
        }
        try {
            float upper = Float.parseFloat(upperLimit);
            float lower = Float.parseFloat(lowerLimit);
            float val = Float.parseFloat(value);
            // Both bounds are inclusive, and upper is tested first. With upper 8 and lower 2, a
            // value of 8 gives ↑ and 2 gives ↓.
            if (val >= upper) {
                return "\u2191";
            } else if (val <= lower) {
                return "\u2193";
            } else {
                return "";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }


}
