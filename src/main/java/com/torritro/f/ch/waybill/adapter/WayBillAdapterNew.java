/*
 * Binds waybill records to list rows and tracks which rows are ticked for a batch action. getView
 * fills each recycled row from one WayBillDTO: the order number, the device id, a status block
 * chosen by the waybill state, the live temperature text and colour, and the alarm range.
 * Selection lives in a position-keyed Boolean map shared with the caller, plus a running count
 * that is written into an external TextView as the batch label. Every position shown must have a
 * map entry before its row is bound, because the Boolean is unboxed. The constructor's initDate
 * fills those entries, and updateDate fills entries for rows appended later.
 */
package com.torritro.f.ch.waybill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.GuidUtil;

import java.util.HashMap;
import java.util.List;

// 继承BaseAdapter
public class WayBillAdapterNew extends BaseAdapter {
    /**
     * Created once in the constructor from the given context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    // 上下文
    private Context context;
    // 运单列表
    private List<WayBillDTO> list;
    /**
     * Picks the default temperature colour, white in dark mode and black otherwise, before
     * state-specific colours override it.
     */
    private boolean darkMode;
    /**
     * External label that shows batchAction followed by the count in parentheses, for example
     * "Export(3)" with three rows ticked.
     */
    private TextView textView1;
    /**
     * Read only inside getView, so changing it shows or hides checkboxes only after the list is
     * redrawn.
     */
    private boolean showMulti;
    /**
     * Changed only by checkbox toggles, initDate and selectAllDate; updateDate leaves it as is.
     */
    private int selectCount = 0;
    private onClickMyTextView onClickMyTextView;
    private String batchAction;

    /**
     * Keyed by list position, not by waybill, so entries must be rebuilt whenever rows are
     * inserted or reordered.
     */
    private HashMap<Integer, Boolean> isSelected;

    /**
     * Ends with initDate, so any selection already in the passed map is reset to false for the
     * current positions and the label shows a count of 0.
     */
    public WayBillAdapterNew(Context context, List<WayBillDTO> list, HashMap<Integer, Boolean> isSelected, boolean darkMode, TextView textView1, String batchAction) {
        this.list = list;
        this.context = context;
        this.isSelected = isSelected;
        this.darkMode = darkMode;
        this.textView1 = textView1;
        this.batchAction = batchAction;
        inflater = LayoutInflater.from(context);
        initDate();
    }

    /**
     * Swaps the map without recounting selectCount or updating the label.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Ids are plain positions, so they are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // 优化ListView
        if (convertView == null) {
            // 获得ListView每一个item对应的LinearLayout
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_way_bill, null);
            // 找到该控件
            holder.tv_wayBillNo = convertView.findViewById(R.id.tv_wayBillNo);
            holder.tv_guid = convertView.findViewById(R.id.tv_guid);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.tv_value = convertView.findViewById(R.id.tv_value);
            holder.tv_state = convertView.findViewById(R.id.tv_state);
            holder.tv_action = convertView.findViewById(R.id.tv_action);
            holder.ll_start_time = convertView.findViewById(R.id.ll_start_time);
            holder.tv_start_time = convertView.findViewById(R.id.tv_start_time);
            holder.ll_end_time = convertView.findViewById(R.id.ll_end_time);
            holder.tv_end_time = convertView.findViewById(R.id.tv_end_time);
            holder.tv_last_address = convertView.findViewById(R.id.tv_last_address);
            holder.tv_range = convertView.findViewById(R.id.tv_range);
            holder.tv_export_config = convertView.findViewById(R.id.tv_export_config);
            //隐藏导出按钮
            holder.tv_export_config.setVisibility(View.INVISIBLE);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.cb_check = convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WayBillDTO wayBillList = list.get(position);
        String orderNum = wayBillList.getOrderNum();
        // A null or empty order number is shown as "--" after the label.
        if (TextUtils.isEmpty(orderNum)) {
            holder.tv_wayBillNo.setText(context.getString(R.string.waybill_number) + ": --");
        } else {
            holder.tv_wayBillNo.setText(context.getString(R.string.waybill_number) + ": " + orderNum);
        }

        String deviceGuid = wayBillList.getDeviceGuid();

        holder.tv_guid.setText(GuidUtil.getGuidToShow(deviceGuid));

        // State 0 means not started and 1 means in progress; every other value is styled as
        // completed here. The temperature block below treats only 0 and 2 as having no live data,
        // so any other value reads live data.
        int wayBillStatus = wayBillList.getWaybillState();

        // Holds the waybill address text, shown as the last address.
        String tmpLatitude = wayBillList.getWaybillAddress();

        String status = "";
        // A waybill that has not started has no start time or address yet, so both show "--". The
        // end-time row is hidden and the action reads "start".
        if (wayBillStatus == 0) {
            status = context.getString(R.string.not_started);
            // 未开始，设置一些控件的样式
            holder.ll_start_time.setVisibility(View.VISIBLE);
            holder.ll_end_time.setVisibility(View.GONE);
            holder.tv_start_time.setText("--");
            holder.tv_last_address.setText("--");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setVisibility(View.GONE);
            holder.tv_action.setText(R.string.start);
        } else if (wayBillStatus == 1) {
            status = context.getString(R.string.in_progress);
            // 进行中的样式
            holder.ll_start_time.setVisibility(View.VISIBLE);
            holder.ll_end_time.setVisibility(View.GONE);
            holder.tv_start_time.setText(wayBillList.getWaybillStart());
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setVisibility(View.GONE);
            holder.tv_action.setText(R.string.take_over);
            if (!TextUtils.isEmpty(tmpLatitude)) {
                holder.tv_last_address.setText(tmpLatitude);
            } else {
                holder.tv_last_address.setText("--");
            }
        } else {
            // 已完成
            status = context.getString(R.string.completed);
            // Shows both times and swaps the status text for the icon; the action becomes
            // download.
            holder.ll_start_time.setVisibility(View.VISIBLE);
            holder.tv_start_time.setText(wayBillList.getWaybillStart());
            holder.ll_end_time.setVisibility(View.VISIBLE);
            holder.tv_end_time.setText(wayBillList.getWaybillEnd());
            holder.tv_status.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.tv_action.setText(R.string.download);
            if (!TextUtils.isEmpty(tmpLatitude)) {
                holder.tv_last_address.setText(tmpLatitude);
            } else {
                holder.tv_last_address.setText("--");
            }
        }
        holder.tv_status.setText(status);
        // Default value colour, later replaced by red or green for faults and limit states.
        if (darkMode) {
            holder.tv_value.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tv_value.setTextColor(context.getResources().getColor(R.color.black));
        }
        String realData = "";
        // Not-started and state-2 waybills show no run state and "--" as the value.
        if (wayBillStatus == 0) {
            holder.tv_state.setText("");
            realData = "--";
        } else if (wayBillStatus == 2) {
            holder.tv_state.setText("");
            realData = "--";
        } else {
            // Read first but applied after parsing, because going offline overrides whatever value
            // and colour were worked out.
            boolean runState = wayBillList.isOnlineFlag();
            // 实时温度
            realData = wayBillList.getTempRealData();
            if (TextUtils.isEmpty(realData)) {
                realData = "--";
            } else {
                // Non-numeric text is always red. The two known probe codes become localized
                // messages, and any other text is shown as it came.
                if (!FormatCheckUtil.isNumber(realData)) {
                    if (realData.equals("probe.fault")) {
                        realData = context.getString(R.string.probe_error);
                    } else if (realData.equals("probe.close")) {
                        realData = context.getString(R.string.probe_closed);
                    }
                    holder.tv_value.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    // A numeric reading gets its unit appended, then a colour from the limit flag.
                    // For example "4.5" with unit "℃" and flag 1 becomes "4.5℃" plus the
                    // upper-limit text in red. A flag other than 0, 1 or 2 keeps the default
                    // colour.
                    if (!TextUtils.isEmpty(wayBillList.getTempUnitCode())) {
                        realData += wayBillList.getTempUnitCode();
                    }
                    int tmpLimitState = wayBillList.getTempLimitFlag();
                    if (tmpLimitState == 0) {
                        holder.tv_value.setTextColor(context.getResources().getColor(R.color.green));
                    } else if (tmpLimitState == 1) {
                        holder.tv_value.setTextColor(context.getResources().getColor(R.color.red));
                        realData += context.getString(R.string.temp_up_limit);
                    } else if (tmpLimitState == 2) {
                        holder.tv_value.setTextColor(context.getResources().getColor(R.color.red));
                        realData += context.getString(R.string.temp_low_limit);
                    }

                }
            }

            // When offline, the default colour is restored and the value is replaced by "--", so
            // limit colours never show for offline devices.
            if (runState) {
                holder.tv_state.setText(R.string.device_running);
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                if (darkMode) {
                    holder.tv_value.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.tv_value.setTextColor(context.getResources().getColor(R.color.black));
                }
                holder.tv_state.setText(R.string.offline);
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray));
                realData = "--";
            }
        }
        holder.tv_value.setText(realData);

        String lowerAlertValue = wayBillList.getLowerLimit();
        if (TextUtils.isEmpty(lowerAlertValue)) {
            lowerAlertValue = "--";
        }
        // Missing limits show as "--". The unit is added only after the upper bound, for example
        // lower "2", upper "8" and unit "℃" give "(2 ~ 8℃)".
        String upAlertValue = wayBillList.getUpperLimit();
        if (TextUtils.isEmpty(upAlertValue)) {
            upAlertValue = "--";
        }
        String tmpUnit = wayBillList.getTempUnitCode();
        if (TextUtils.isEmpty(tmpUnit)) {
            tmpUnit = "";
        }
        String range = "(" + lowerAlertValue + " ~ " + upAlertValue + tmpUnit + ")";
        holder.tv_range.setText(range);

        // Visibility is set on every bind, since a recycled row may come from the other mode.
        if (showMulti) {
            holder.cb_check.setVisibility(View.VISIBLE);
        } else {
            holder.cb_check.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that it captures this row's current
        // position. Each click flips that position's flag, moves the count by one, rewrites the
        // label and redraws the list.
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击：" + position);
                if (isSelected.get(position)) {
                    isSelected.put(position, false);
                    selectCount--;
                } else {
                    isSelected.put(position, true);
                    selectCount++;
                }
                // batchAction becomes part of the format pattern, so it must not contain a percent
                // sign.
                textView1.setText(String.format(batchAction + "(%d)", selectCount));
                WayBillAdapterNew.this.setIsSelected(isSelected);
                notifyDataSetChanged();
            }
        });

        // The callback must be registered through setOnClickMyTextView before any action tap.
        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMyTextView.myTextViewClick(position);
            }
        });

        // This is a click listener, not a check-change listener, so setting the checked state here
        // does not fire the toggle logic.
        holder.cb_check.setChecked(getIsSelected().get(position));
        return convertView;
    }

    /**
     * Marks positions 0 to size-1 as false and resets the label and count. Keys beyond the current
     * size from a longer earlier list are kept.
     */
    public void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
        textView1.setText(String.format(batchAction + "(%d)", 0));
        selectCount = 0;
    }

    /**
     * Marks every current position true and sets the count to the list size. It does not redraw,
     * so the caller must notify the adapter.
     */
    public void selectAllDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, true);
        }
        textView1.setText(String.format(batchAction + "(%d)", list.size()));
        selectCount = list.size();
    }

    /**
     * Receives the position of the row whose action text was tapped.
     */
    public interface onClickMyTextView {
        void myTextViewClick(int position);
    }

    public void setOnClickMyTextView(onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }

    /**
     * Caches the row's views and is stored as the row tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView tv_wayBillNo;
        public TextView tv_guid;
        public TextView tv_status;
        public TextView tv_value;
        public TextView tv_state;
        public TextView tv_action;
        public LinearLayout ll_start_time;
        public TextView tv_start_time;
        public LinearLayout ll_end_time;
        public TextView tv_end_time;
        public TextView tv_last_address;
        public TextView tv_range;
        public TextView tv_export_config;
        public ImageView iv_status;
        public CheckBox cb_check;
    }

    /**
     * Expects the shared list to already hold the appended items, and clears only the last n
     * positions. For example, a list of 25 after adding 5 marks positions 20 to 24 false.
     */
    public void updateDate(List<WayBillDTO> documentInfoList1) {
        for (int i = (list.size() - documentInfoList1.size()); i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public String getBatchAction() {
        return batchAction;
    }

    /**
     * The label keeps the old action text until the next count change rewrites it.
     */
    public void setBatchAction(String batchAction) {
        this.batchAction = batchAction;
    }

    /**
     * Returns the live map, so changes the caller makes are seen by the next bind.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public boolean isShowMulti() {
        return showMulti;
    }

    public void setShowMulti(boolean showMulti) {
        this.showMulti = showMulti;
    }

}
