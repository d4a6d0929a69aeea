/*
 * Edits one device's business-model record: a start and end time, a set-point increment, an open
 * switch and the weekdays it applies to. The record arrives as a serializable Intent extra,
 * updateDataView() copies it into the views, the click handlers edit it in place, and saving
 * validates the inputs, writes them back and sends the record through APIAction. A response with
 * code 0 finishes the activity with RESULT_OK; any other code shows the server's message.
 */
package com.torritro.f.ch.fridge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.BusinessModelResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class BusinessModelSetActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_start_time)
    public TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    public TextView tv_end_time;
    @BindView(R.id.et_setIncreValue)
    public ContainsEmojiEditText et_setIncreValue;
    @BindView(R.id.tv_dayOfWeek)
    public TextView tv_dayOfWeek;
    @BindView(R.id.sc_open_status)
    public SwitchCompat sc_open_status;
    @BindView(R.id.btn_save)
    public Button btn_save;

    /**
     * Shared record read from the Intent in onCreate, changed by the save and weekday handlers and
     * sent whole to the server; updateDataView() and onClick dereference it with no null check.
     */
    private BusinessModelResponse.DataDTO businessModelData;

    /**
     * 48 half-hour labels from 00:00 to 23:30, the choices for both time pickers.
     */
    private ArrayList<String> timeList = new ArrayList<String>();
    /**
     * Seven weekday labels, Monday first; index i stands for stored day number i + 1.
     */
    private ArrayList<String> weekDayList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_model_set);
        // Binding must precede initView(), which sets listeners on the bound fields.
        ButterKnife.bind(this);
        initView();
        businessModelData = (BusinessModelResponse.DataDTO) getIntent().getSerializableExtra("businessModelData");

        // Each label has a two-digit hour: i = 5 gives 05:00 and 05:30, while i = 14 gives 14:00
        // and 14:30.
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

        // Must run after both lists are filled, because it looks weekday names up in weekDayList.
        updateDataView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                String start_time = tv_start_time.getText().toString();
                String end_time = tv_end_time.getText().toString();
                // Times are compared as label text, so only identical choices such as 08:00 and
                // 08:00 are rejected; an end earlier than the start passes.
                if (start_time.equals(end_time)) {
                    Toast.makeText(mContext, "开始时间和结束时间不能相同！", Toast.LENGTH_SHORT).show();
                    return;
                }

                String setIncreValue = et_setIncreValue.getText().toString();
                // The increment must pass isNumber and lie in 0..10 inclusive: 10 is accepted, 11
                // or -1 rejected.
                if (!FormatCheckUtil.isNumber(setIncreValue) || Integer.parseInt(setIncreValue) < 0 || Integer.parseInt(setIncreValue) > 10) {
                    Toast.makeText(mContext, "请重新输入设点增量，范围（0~10）", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Normally set already, since updateDataView() stores all seven days when the
                // record had none.
                if (TextUtils.isEmpty(businessModelData.getDayOfWeek())) {
                    Toast.makeText(mContext, "请选择营业周期", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The time and increment fields of the record change only after every check has
                // passed; weekday choices were already written by the picker dialog.
                businessModelData.setStartTime(start_time);
                businessModelData.setEndTime(end_time);
                businessModelData.setSetIncreValue(Integer.valueOf(setIncreValue));

                // openStatus is stored as 1 for checked and 0 otherwise, matching the == 1 test in
                // updateDataView().
                businessModelData.setOpenStatus(sc_open_status.isChecked() ? 1 : 0);

                updateFreezerBusinessByDeviceId();

                break;
            case R.id.tv_start_time:
                PickerUtils.onSinglePicker(mActivity, tv_start_time, timeList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String choice) {
                        tv_start_time.setText(choice);
                    }
                });
                break;
            case R.id.tv_end_time:
                PickerUtils.onSinglePicker(mActivity, tv_end_time, timeList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String choice) {
                        tv_end_time.setText(choice);
                    }
                });
                break;
            case R.id.tv_dayOfWeek:
                // Pre-selects the stored days: stored numbers are 1-based and dialog indices
                // 0-based, so "1,3,5" becomes indices 0, 2, 4 (Monday, Wednesday, Friday). An
                // empty stored value leaves array null.
                Integer[] array = null;
                if (!TextUtils.isEmpty(businessModelData.getDayOfWeek())) {
                    if (businessModelData.getDayOfWeek().contains(",")) {
                        String[] split = businessModelData.getDayOfWeek().split(",");
                        array = new Integer[split.length];
                        for (int i = 0; i < split.length; i++) {
                            array[i] = Integer.parseInt(split[i]) - 1;
                        }
                    } else {
                        array = new Integer[1];
                        array[0] = Integer.parseInt(businessModelData.getDayOfWeek()) - 1;
                    }
                }

                new MaterialDialog.Builder(mContext)
                        .title("营业周期")
                        .items(weekDayList)
                        .itemsCallbackMultiChoice(array, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                StringBuilder sb = new StringBuilder();
                                StringBuilder sb_num = new StringBuilder();
                                // Labels and numbers are joined with a trailing comma that
                                // deleteCharAt then drops; which = [0, 2, 4] stores "1,3,5".
                                if (text != null && text.length > 0) {
                                    for (CharSequence str : text) {
                                        sb.append(str);
                                        sb.append(",");
                                    }
                                    for (Integer i : which) {
                                        sb_num.append(i + 1);
                                        sb_num.append(",");
                                    }
                                    // Seven selected days show the every-day label instead of
                                    // seven names; the stored value is still the full number list.
                                    if (which.length == 7) {
                                        tv_dayOfWeek.setText("每天");
                                    } else {
                                        tv_dayOfWeek.setText(sb.deleteCharAt(sb.length() - 1).toString());
                                    }
                                    businessModelData.setDayOfWeek(sb_num.deleteCharAt(sb_num.length() - 1).toString());
                                } else {
                                    // An empty choice only shows the toast and returns false,
                                    // leaving the stored days and the label unchanged.
                                    Toast.makeText(mContext, "请选择营业周期", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                                return true;
                            }
                        })
                        .positiveText(R.string.label_input_add_device_sure)
                        .negativeText(R.string.cancel)
                        .show();
                break;
        }
    }

    /**
     * Only the two time views, the weekday view and the save button go to onClick; the switch and
     * increment field are read at save time.
     */
    private void initView() {
        nav_bar.setTitleString("非营业模式设置");
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_dayOfWeek.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    /**
     * Fills the views from the record. Weekdays arrive as comma-separated 1-based numbers: seven
     * entries show the every-day label, fewer are appended as names, so "2,4" shows the Tuesday
     * and Thursday labels joined by a comma.
     */
    private void updateDataView() {
        if (!TextUtils.isEmpty(businessModelData.getStartTime())) {
            tv_start_time.setText(businessModelData.getStartTime());
        }

        if (!TextUtils.isEmpty(businessModelData.getEndTime())) {
            tv_end_time.setText(businessModelData.getEndTime());
        }

        et_setIncreValue.setText(businessModelData.getSetIncreValue() + "");

        sc_open_status.setChecked(businessModelData.getOpenStatus() == 1 ? true : false);

        String dayOfWeek = businessModelData.getDayOfWeek();
        if (!TextUtils.isEmpty(dayOfWeek) && dayOfWeek.contains(",")) {
            String[] split = dayOfWeek.split(",");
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
        } else if (!TextUtils.isEmpty(dayOfWeek)) {
            tv_dayOfWeek.setText(weekDayList.get(Integer.parseInt(dayOfWeek) - 1));
        } else {
            tv_dayOfWeek.setText("每天");
            businessModelData.setDayOfWeek("1,2,3,4,5,6,7");
        }

    }

    /**
     * Shows the loading indicator before the request and removes it on each outcome; a 401 error
     * response calls relogin().
     */
    private void updateFreezerBusinessByDeviceId() {
        APIAction.updateFreezerBusinessByDeviceId(mContext, mOkHttpHelper, businessModelData, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();

                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Code 0 finishes with RESULT_OK; any other code keeps the screen open and shows
                // the server's message.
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
