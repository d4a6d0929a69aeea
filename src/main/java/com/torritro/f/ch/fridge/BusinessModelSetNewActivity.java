/*
 * An Android screen that edits one device's business-hours settings. These are start and end
 * times, a set of weekdays, a set-point increment from 0 to 10, an on/off switch, and defogging
 * and defrost values for business and non-business periods. onCreate reads a serialized
 * BusinessModelResponse.DataDTO from the launching intent, builds the time and weekday lists, then
 * fills every view from that object. Each picker writes its choice both into its TextView and into
 * the same shared businessModelData object. Nothing is sent until Save passes its checks; a server
 * reply with code 0 returns RESULT_OK to the caller and closes the screen.
 */
package com.torritro.f.ch.fridge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.MinutesDataBean;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.BusinessModelResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.OnViewClickListener;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.MinutesAndNumberPickerDialog;
import com.torritro.f.ch.view.widget.NumberPickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * One onClick serves every clickable view: initView registers this activity on each one, and
 * onClick tells them apart by comparing view references.
 */
public class BusinessModelSetNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ButterKnife fills these fields in onCreate, so they must not be private and are null until
     * ButterKnife.bind has run.
     */
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_start_time)
    public TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    public TextView tv_end_time;
    @BindView(R.id.et_setIncreValue)
    public ContainsEmojiEditText et_setIncreValue;
    @BindView(R.id.sc_open_status)
    public SwitchCompat sc_open_status;
    @BindView(R.id.tv_dayOfWeek)
    public TextView tv_dayOfWeek;
    @BindView(R.id.btn_save)
    public Button btn_save;
    @BindView(R.id.time_TextView)
    public TextView time_TextView;
    @BindView(R.id.business_demisting_start_stop_ratio_TextView)
    public TextView business_demisting_start_stop_ratio_TextView;
    @BindView(R.id.no_business_demisting_start_stop_ratio_TextView)
    public TextView no_business_demisting_start_stop_ratio_TextView;
    @BindView(R.id.before_hour_start_demist_TextView)
    public TextView before_hour_start_demist_TextView;
    @BindView(R.id.business_demist_temp_TextView)
    public TextView business_demist_temp_TextView;
    @BindView(R.id.no_business_demist_temp_TextView)
    public TextView no_business_demist_temp_TextView;
    @BindView(R.id.demisting_humidity_LinearLayout)
    public LinearLayout demisting_humidity_LinearLayout;
    @BindView(R.id.demisting_humidity_TextView)
    public TextView demisting_humidity_TextView;
    @BindView(R.id.is_has_probe_TextView)
    public TextView is_has_probe_TextView;
    @BindView(R.id.business_defrost_temp_TextView)
    public TextView business_defrost_temp_TextView;
    @BindView(R.id.no_business_defrost_temp_TextView)
    public TextView no_business_defrost_temp_TextView;
    @BindView(R.id.business_defrost_time_TextView)
    public TextView business_defrost_time_TextView;
    @BindView(R.id.no_business_defrost_time_TextView)
    public TextView no_business_defrost_time_TextView;

    /**
     * Holds 48 half-hour labels from "00:00" to "23:30", built in onCreate and offered by both the
     * start and the end time pickers.
     */
    private ArrayList<String> timeList = new ArrayList<>();
    /**
     * Holds seven weekday labels, Monday first. Stored day codes are 1-based, so code n is shown
     * as weekDayList.get(n - 1), and the multi-choice dialog's 0-based indices are turned back
     * into codes by adding 1.
     */
    private ArrayList<String> weekDayList = new ArrayList<>();
    /**
     * Holds the record being edited, taken from the intent extra "businessModelData". All pickers
     * write into it, and Save sends it whole. onCreate assumes the extra exists, because
     * updateDataView dereferences this field at once.
     */
    private BusinessModelResponse.DataDTO businessModelData;
    /**
     * startTime and endTime only feed the business-hours summary in time_TextView. Save reads the
     * start and end TextViews instead of these two fields.
     */
    private String startTime;
    private String endTime;

    /**
     * Must run after ButterKnife.bind, since it dereferences the bound views to set the bar title
     * and attach the shared click listener.
     */
    private void initView() {
        nav_bar.setTitleString("非营业模式设置");
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_dayOfWeek.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        business_demisting_start_stop_ratio_TextView.setOnClickListener(this);
        no_business_demisting_start_stop_ratio_TextView.setOnClickListener(this);
        before_hour_start_demist_TextView.setOnClickListener(this);
        business_demist_temp_TextView.setOnClickListener(this);
        no_business_demist_temp_TextView.setOnClickListener(this);
        demisting_humidity_TextView.setOnClickListener(this);
        business_defrost_temp_TextView.setOnClickListener(this);
        no_business_defrost_temp_TextView.setOnClickListener(this);
        business_defrost_time_TextView.setOnClickListener(this);
        no_business_defrost_time_TextView.setOnClickListener(this);
    }

    /**
     * Copies the record into the views, one field at a time. The two defogging ratio fields and
     * the advance duration are cleared to "" when null. A null temperature, humidity or defrost
     * duration leaves whatever text the layout already shows.
     */
    private void updateDataView() {
        if (!TextUtils.isEmpty(businessModelData.getStartTime())) {
            tv_start_time.setText(businessModelData.getStartTime());
        }
        if (!TextUtils.isEmpty(businessModelData.getEndTime())) {
            tv_end_time.setText(businessModelData.getEndTime());
        }
        // A null increment shows an empty box, which Save rejects until the user types a whole
        // number from 0 to 10.
        et_setIncreValue.setText(businessModelData.getSetIncreValue() == null ? "" : businessModelData.getSetIncreValue() + "");
        // Only an open status equal to 1 turns the switch on; Save writes back 1 or 0 to match.
        sc_open_status.setChecked(businessModelData.getOpenStatus() == 1);

        String dayOfWeek = businessModelData.getDayOfWeek();
        // A null day list leaves the view and the data untouched, so Save will ask for a business
        // cycle. An empty string instead counts as every day and is backfilled with all seven
        // codes, so Save accepts it.
        if (dayOfWeek != null) {
            if (!TextUtils.isEmpty(dayOfWeek)) {
                if (dayOfWeek.contains(",")) {
                    String[] split = dayOfWeek.split(",");
                    // Exactly seven codes, for example "1,2,3,4,5,6,7", show as "每天" (every day).
                    // Otherwise each code becomes a label, so "1,3,5" shows as "周一,周三,周五". Those
                    // labels are appended after any text the view already holds.
                    if (split.length == 7) {
                        tv_dayOfWeek.setText("每天");
                    } else {
                        for (int i = 0; i < split.length; i++) {
                            tv_dayOfWeek.append(weekDayList.get(Integer.parseInt(split[i]) - 1));
                            if (i != split.length - 1) {
                                tv_dayOfWeek.append(",");
                            }
                        }
                    }
                } else {
                    // A single code with no comma, for example "6", maps to index 5 and shows
                    // "周六".
                    tv_dayOfWeek.setText(weekDayList.get(Integer.parseInt(dayOfWeek) - 1));
                }
            } else {
                tv_dayOfWeek.setText("每天");
                businessModelData.setDayOfWeek("1,2,3,4,5,6,7");
            }
        }

        // Null times become "" here, so after this point the "--" fallbacks in the time-picker
        // callbacks never fire; an empty time shows as nothing instead.
        startTime = businessModelData.getStartTime() == null ? "" : businessModelData.getStartTime();
        endTime = businessModelData.getEndTime() == null ? "" : businessModelData.getEndTime();
        time_TextView.setText("营业时间：" + (businessModelData.getEndTime() == null ? "--" : businessModelData.getEndTime()) + "至" + (businessModelData.getStartTime() == null ? "--" : businessModelData.getStartTime()));

        if (businessModelData.getBusinessDefoggingStartRadio() != null) {
            // Both ratios are printed with %d as whole minutes; for example, start 5 and stop 10
            // show "开5分钟/停10分钟". Only the start ratio is tested for null before formatting.
            business_demisting_start_stop_ratio_TextView.setText(String.format("开%d分钟/停%d分钟", businessModelData.getBusinessDefoggingStartRadio(), businessModelData.getBusinessDefoggingStopRadio()));
        } else {
            business_demisting_start_stop_ratio_TextView.setText("");
        }

        if (businessModelData.getNonBusinessDefoggingStartRadio() != null) {
            no_business_demisting_start_stop_ratio_TextView.setText(String.format("开%d分钟/停%d分钟", businessModelData.getNonBusinessDefoggingStartRadio(), businessModelData.getNonBusinessDefoggingStopRadio()));
        } else {
            no_business_demisting_start_stop_ratio_TextView.setText("");
        }

        if (businessModelData.getBusinessAdvanceDefoggingDuration() != null) {
            // The advance duration is kept as a string such as "2.5" and shown with an hours
            // suffix.
            before_hour_start_demist_TextView.setText(businessModelData.getBusinessAdvanceDefoggingDuration() + "小时");
        } else {
            before_hour_start_demist_TextView.setText("");
        }

        // Temperatures are stored as strings such as "3.5", so a picker can preselect a value only
        // when this text equals one of its entries exactly.
        if (businessModelData.getBusinessDefoggingTemp() != null) {
            business_demist_temp_TextView.setText(businessModelData.getBusinessDefoggingTemp() + "℃");
        }

        if (businessModelData.getNonBusinessDefoggingTemp() != null) {
            no_business_demist_temp_TextView.setText(businessModelData.getNonBusinessDefoggingTemp() + "℃");
        }

        if (businessModelData.getAutoDefoggingHumidity() != null) {
            demisting_humidity_TextView.setText(businessModelData.getAutoDefoggingHumidity() + "%");
        }

        if (businessModelData.getBusinessDefrostTemp() != null) {
            business_defrost_temp_TextView.setText(businessModelData.getBusinessDefrostTemp() + "℃");
        }

        if (businessModelData.getNonBusinessDefrostTemp() != null) {
            no_business_defrost_temp_TextView.setText(businessModelData.getNonBusinessDefrostTemp() + "℃");
        }

        if (businessModelData.getBusinessDefrostDuration() != null) {
            business_defrost_time_TextView.setText(businessModelData.getBusinessDefrostDuration() + "分钟");
        }

        if (businessModelData.getNonBusinessDefrostDuration() != null) {
            no_business_defrost_time_TextView.setText(businessModelData.getNonBusinessDefrostDuration() + "分钟");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_start_time) {
            // Stores the chosen half-hour label and refreshes the summary line. Save compares and
            // sends the text of tv_start_time, not the startTime field.
            PickerUtils.onSinglePicker(mActivity, tv_start_time, timeList, new PickerUtils.MyPickClickListener() {
                @Override
                public void onPickClick(String text) {
                    startTime = text;
                    tv_start_time.setText(text);
                    time_TextView.setText("营业时间：" + (endTime == null ? "--" : endTime) + "至" + (startTime == null ? "--" : startTime));
                }
            });
        } else if (v == tv_end_time) {
            PickerUtils.onSinglePicker(mActivity, tv_end_time, timeList, new PickerUtils.MyPickClickListener() {
                @Override
                public void onPickClick(String text) {
                    endTime = text;
                    tv_end_time.setText(text);
                    time_TextView.setText("营业时间：" + (endTime == null ? "--" : endTime) + "至" + (startTime == null ? "--" : startTime));
                }
            });
        } else if (v == tv_dayOfWeek) {
            // Converts the stored 1-based codes into 0-based dialog indices; for example, "2,4"
            // becomes [1, 3]. When the day list is empty, selectedID stays null and the dialog
            // opens with nothing ticked.
            Integer[] selectedID = null;
            if (!TextUtils.isEmpty(businessModelData.getDayOfWeek())) {
                if (businessModelData.getDayOfWeek().contains(",")) {
                    String[] split = businessModelData.getDayOfWeek().split(",");
                    selectedID = new Integer[split.length];
                    for (int i = 0; i < split.length; i++) {
                        selectedID[i] = Integer.parseInt(split[i]) - 1;
                    }
                } else {
                    selectedID = new Integer[]{Integer.parseInt(businessModelData.getDayOfWeek()) - 1};
                }
            }
            // The callback gets the ticked indices in which and their labels in text. It returns
            // false with a "请选择" toast when nothing is ticked, leaving the stored days unchanged.
            new MaterialDialog.Builder(mContext).title("营业周期").items(weekDayList).itemsCallbackMultiChoice(selectedID, new MaterialDialog.ListCallbackMultiChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                    StringBuilder append = new StringBuilder();
                    StringBuilder dayNum = new StringBuilder();
                    // Builds two parallel strings: display labels, and 1-based codes for storage.
                    // For example, which = [0, 2] gives labels "周一,周三" and codes "1,3" once each
                    // trailing comma is removed.
                    if (text != null && text.length > 0) {
                        for (CharSequence string : text) {
                            append.append(string).append(",");
                        }
                        for (int day : which) {
                            dayNum.append(day + 1);
                            dayNum.append(",");
                        }
                        // All seven days ticked show "每天" (every day) rather than the full list,
                        // matching how updateDataView displays a seven-code list.
                        if (which.length == 7) {
                            tv_dayOfWeek.setText("每天");
                        } else {
                            tv_dayOfWeek.setText(append.deleteCharAt(append.length() - 1).toString());
                        }
                        // At least one day was ticked, so dayNum ends with a comma and
                        // deleteCharAt removes it before the codes are stored.
                        businessModelData.setDayOfWeek(dayNum.deleteCharAt(dayNum.length() - 1).toString());
                        return true;
                    } else {
                        Toast.makeText(mContext, "请选择", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                }
            }).positiveText(R.string.label_input_add_device_sure).negativeText(R.string.cancel).show();
        } else if (v == btn_save) {
            // Save validates in a fixed order: the start and end texts must differ, the increment
            // must be a whole number from 0 to 10, and the day list must be non-empty. Only then
            // are the values copied from the views and sent.
            String sTime = tv_start_time.getText().toString();
            String eTime = tv_end_time.getText().toString();
            if (sTime.equals(eTime)) {
                Toast.makeText(mContext, "开始时间和结束时间不能相同！", Toast.LENGTH_SHORT).show();
            } else {
                String num = et_setIncreValue.getText().toString();
                // isNumber runs first, so parseInt only sees text it accepted; for example, "11"
                // and "-1" are rejected, while "0" and "10" pass.
                if (!FormatCheckUtil.isNumber(num) || Integer.parseInt(num) < 0 || Integer.parseInt(num) > 10) {
                    Toast.makeText(mContext, "请重新输入设点增量，范围（0~10）", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(businessModelData.getDayOfWeek())) {
                        Toast.makeText(mContext, "请选择营业周期", Toast.LENGTH_SHORT).show();
                    } else {
                        // Times, increment and open status enter businessModelData only here.
                        // Every other setting was already written into it by its picker's
                        // callback.
                        businessModelData.setStartTime(sTime);
                        businessModelData.setEndTime(eTime);
                        businessModelData.setSetIncreValue(Integer.valueOf(num));
                        businessModelData.setOpenStatus(sc_open_status.isChecked() ? 1 : 0);
                        updateFreezerBusinessByDeviceId();
                    }
                }
            }
        } else if (v == business_demisting_start_stop_ratio_TextView) { // 营业时间门除雾开停比
            // Preselects the dialog only when both the start and the stop ratio exist. On confirm,
            // the result arrives as a MinutesDataBean, and its open and stop values fill both the
            // view and the record.
            MinutesAndNumberPickerDialog dialog = new MinutesAndNumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("营业时间门除雾开停比");
            if (businessModelData.getBusinessDefoggingStartRadio() != null && businessModelData.getBusinessDefoggingStopRadio() != null) {
                dialog.setValue(businessModelData.getBusinessDefoggingStartRadio(), businessModelData.getBusinessDefoggingStopRadio());
            }
            dialog.setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    MinutesDataBean minutesDataBean = (MinutesDataBean) obj;
                    business_demisting_start_stop_ratio_TextView.setText(String.format("开%d分钟/停%d分钟", minutesDataBean.getOpen(), minutesDataBean.getStop()));
                    businessModelData.setBusinessDefoggingStartRadio(minutesDataBean.getOpen());
                    businessModelData.setBusinessDefoggingStopRadio(minutesDataBean.getStop());
                }
            });
        } else if (v == no_business_demisting_start_stop_ratio_TextView) { // 非营业时间门除雾开停比
            // Mirrors the business-hours ratio branch, but reads and writes the non-business start
            // and stop ratios.
            MinutesAndNumberPickerDialog dialog = new MinutesAndNumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("非营业时间门除雾开停比");
            if (businessModelData.getNonBusinessDefoggingStartRadio() != null && businessModelData.getNonBusinessDefoggingStopRadio() != null) {
                dialog.setValue(businessModelData.getNonBusinessDefoggingStartRadio(), businessModelData.getNonBusinessDefoggingStopRadio());
            }
            dialog.setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    MinutesDataBean minutesDataBean = (MinutesDataBean) obj;
                    no_business_demisting_start_stop_ratio_TextView.setText(String.format("开%d分钟/停%d分钟", minutesDataBean.getOpen(), minutesDataBean.getStop()));
                    businessModelData.setNonBusinessDefoggingStartRadio(minutesDataBean.getOpen());
                    businessModelData.setNonBusinessDefoggingStopRadio(minutesDataBean.getStop());
                }
            });
        } else if (v == before_hour_start_demist_TextView) { // 营业时间前几小时开机除雾
            // Builds 45 labels of 1 + 0.5 * i hours: i = 0 gives "1.0", i = 3 gives "2.5", and i =
            // 44 gives "23.0".
            String[] hourItems = new String[45];
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            for (int i = 0; i < 45; i++) {
                double d = 0.5 * i + 1;
                hourItems[i] = decimalFormat.format(d);
            }
            int selectedIndex = 0;
            if (businessModelData.getBusinessAdvanceDefoggingDuration() != null) {
                // The stored duration must equal an entry's text exactly, e.g. "2.5". When nothing
                // matches, selection stays at index 0 ("1.0"). The loop checks every index.
                for (int i = 0; i < 45; i++) {
                    if (businessModelData.getBusinessAdvanceDefoggingDuration().equals(hourItems[i])) {
                        selectedIndex = i;
                    }
                }
            }

            NumberPickerDialog dialog = new NumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("营业时间前几小时开机除雾", "小时").setValue(hourItems).setSelectListValue(selectedIndex).setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    // The chosen label is stored as the duration string, for example "2.5", so the
                    // matching loop above finds it the next time.
                    before_hour_start_demist_TextView.setText((String) obj + "小时");
                    businessModelData.setBusinessAdvanceDefoggingDuration((String) obj);
                }
            });
        } else if (v == business_demist_temp_TextView) { // 营业时间除雾温度
            // Builds 901 labels covering 0.0 to 90.0 in steps of 0.1. The pattern "#.0" drops the
            // integer zero, turning 0.5 into ".5", so values below 1 get a leading "0" to read
            // "0.5". Values of 1 and above need nothing extra; for example, i = 125 gives "12.5".
            String[] decimalNum = new String[901];
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            for (int i = 0; i < 901; i++) {
                double d = 0.1 * i;
                if (d < 1) {
                    decimalNum[i] = "0" + decimalFormat.format(d);
                } else {
                    decimalNum[i] = String.valueOf(decimalFormat.format(d));
                }
            }
            int selectedIndex = 0;
            // String.valueOf turns a null temperature into "null", which matches no entry, so the
            // picker opens on index 0, "0.0". A stored "5" also matches nothing, because the list
            // holds "5.0".
            for (int i = 0; i < 901; i++) {
                if (String.valueOf(businessModelData.getBusinessDefoggingTemp()).equals(decimalNum[i])) {
                    selectedIndex = i;
                }
            }

            NumberPickerDialog dialog = new NumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("营业时间除雾温度", "℃").setValue(decimalNum).setSelectListValue(selectedIndex).setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    business_demist_temp_TextView.setText((String) obj + "℃");
                    businessModelData.setBusinessDefoggingTemp((String) obj);
                }
            });
        } else if (v == no_business_demist_temp_TextView) { // 非营业时间除雾温度
            // Same 0.0 to 90.0 list and matching as the business-hours demist temperature, applied
            // to the non-business value.
            String[] decimalNum = new String[901];
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            for (int i = 0; i < 901; i++) {
                double d = 0.1 * i;
                if (d < 1) {
                    decimalNum[i] = "0" + decimalFormat.format(d);
                } else {
                    decimalNum[i] = String.valueOf(decimalFormat.format(d));
                }
            }
            int selectedIndex = 0;
            for (int i = 0; i < 901; i++) {
                if (String.valueOf(businessModelData.getNonBusinessDefoggingTemp()).equals(decimalNum[i])) {
                    selectedIndex = i;
                }
            }

            NumberPickerDialog dialog = new NumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("非营业时间除雾温度", "℃").setValue(decimalNum).setSelectListValue(selectedIndex).setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    no_business_demist_temp_TextView.setText((String) obj + "℃");
                    businessModelData.setNonBusinessDefoggingTemp((String) obj);
                }
            });
        } else if (v == demisting_humidity_TextView) { // 湿度到达多少时开始除雾
            // Integer picker given the bounds 5 and 240, preselecting the stored humidity or 0
            // when unset. The returned string is parsed back into an Integer for the record.
            NumberPickerDialog dialog = new NumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("湿度到达多少时开始除雾", "%").setValue(5, 240).setSelectValue(businessModelData.getAutoDefoggingHumidity() != null ? businessModelData.getAutoDefoggingHumidity() : 0).setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    demisting_humidity_TextView.setText((String) obj + "%");
                    businessModelData.setAutoDefoggingHumidity(Integer.parseInt((String) obj));
                }
            });
        } else if (v == business_defrost_temp_TextView) { // 营业时间除霜温度
            // Builds 501 labels from 0.0 to 50.0 in steps of 0.1, with the same leading-zero rule
            // for values below 1 as the demist lists.
            String[] decimalNum = new String[501];
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            for (int i = 0; i < 501; i++) {
                double d = 0.1 * i;
                if (d < 1) {
                    decimalNum[i] = "0" + decimalFormat.format(d);
                } else {
                    decimalNum[i] = String.valueOf(decimalFormat.format(d));
                }
            }
            int selectedIndex = 0;
            for (int i = 0; i < 501; i++) {
                if (String.valueOf(businessModelData.getBusinessDefrostTemp()).equals(decimalNum[i])) {
                    selectedIndex = i;
                }
            }

            NumberPickerDialog dialog = new NumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("营业时间除霜温度", "℃").setValue(decimalNum).setSelectListValue(selectedIndex).setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    business_defrost_temp_TextView.setText((String) obj + "℃");
                    businessModelData.setBusinessDefrostTemp((String) obj);
                }
            });
        } else if (v == no_business_defrost_temp_TextView) { // 非营业时间除霜温度
            // Same 0.0 to 50.0 list and exact-text matching as the business defrost temperature,
            // applied to the non-business value.
            String[] decimalNum = new String[501];
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            for (int i = 0; i < 501; i++) {
                double d = 0.1 * i;
                if (d < 1) {
                    decimalNum[i] = "0" + decimalFormat.format(d);
                } else {
                    decimalNum[i] = String.valueOf(decimalFormat.format(d));
                }
            }
            int selectedIndex = 0;
            for (int i = 0; i < 501; i++) {
                if (String.valueOf(businessModelData.getNonBusinessDefrostTemp()).equals(decimalNum[i])) {
                    selectedIndex = i;
                }
            }

            NumberPickerDialog dialog = new NumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("非营业时间除霜温度", "℃").setValue(decimalNum).setSelectListValue(selectedIndex).setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    no_business_defrost_temp_TextView.setText((String) obj + "℃");
                    businessModelData.setNonBusinessDefrostTemp((String) obj);
                }
            });
        } else if (v == business_defrost_time_TextView) { // 营业时间除霜时长
            // Integer picker in minutes given the bounds 0 and 90. It preselects the stored
            // duration or 1 when unset, and parses the chosen string back into an Integer.
            NumberPickerDialog dialog = new NumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("营业时间除霜时长", "分钟").setValue(0, 90).setSelectValue(businessModelData.getBusinessDefrostDuration() != null ? businessModelData.getBusinessDefrostDuration() : 1).setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    business_defrost_time_TextView.setText((String) obj + "分钟");
                    businessModelData.setBusinessDefrostDuration(Integer.parseInt((String) obj));
                }
            });
        } else if (v == no_business_defrost_time_TextView) { // 非营业时间除霜时长
            // Same minute picker as the business defrost duration, reading and writing the
            // non-business duration.
            NumberPickerDialog dialog = new NumberPickerDialog(this);
            dialog.show();
            dialog.setTitle("非营业时间除霜时长", "分钟").setValue(0, 90).setSelectValue(businessModelData.getNonBusinessDefrostDuration() != null ? businessModelData.getNonBusinessDefrostDuration() : 1).setOnViewClickListener(new OnViewClickListener() {
                @Override
                public <T> void onClickAction(View view, String params, T obj) {
                    no_business_defrost_time_TextView.setText((String) obj + "分钟");
                    businessModelData.setNonBusinessDefrostDuration(Integer.parseInt((String) obj));
                }
            });
        }
    }

    /**
     * Order matters here. Binding comes before initView, the record is read before anything uses
     * it, and both lists are built before updateDataView, which indexes weekDayList with the
     * stored day codes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_model_set_new_layout);
        ButterKnife.bind(this);
        initView();

        businessModelData = (BusinessModelResponse.DataDTO) getIntent().getSerializableExtra("businessModelData");

        // Each hour adds ":00" and ":30" labels, zero-padded below 10; for example, i = 9 adds
        // "09:00" and "09:30", and i = 10 adds "10:00" and "10:30".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                timeList.add("0" + i + ":00");
                timeList.add("0" + i + ":30");
            } else {
                timeList.add(i + ":00");
                timeList.add(i + ":30");
            }
        }
        weekDayList.add("周一");
        weekDayList.add("周二");
        weekDayList.add("周三");
        weekDayList.add("周四");
        weekDayList.add("周五");
        weekDayList.add("周六");
        weekDayList.add("周日");

        updateDataView();
    }

    /**
     * Sends the whole businessModelData. onRequestBefore shows the loading indicator, and the
     * error, failure and success callbacks all remove it. A 401 error starts relogin; other errors
     * and network failures only hide the indicator and give no message.
     */
    private void updateFreezerBusinessByDeviceId() {
        APIAction.updateFreezerBusinessByDeviceId(mContext, mOkHttpHelper, businessModelData, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int errorNum, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The screen closes with RESULT_OK only when the parsed code is 0; any other code
                // keeps it open and shows the server's message.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
