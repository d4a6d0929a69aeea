/*
 * Screen that edits several waybills in one request. The caller passes the waybill and device id
 * pairs in the intent. The user fills in goods, order, sender and receiver texts, required lower
 * and upper temperature alarm limits, and up to three alarm contact rows that addUserView inflates
 * into ll_alarm_contact. The save button in the navigation bar runs batchEditWaybill. That method
 * validates the form, joins the contact rows into three comma-separated strings, and posts
 * everything through APIAction.batchEditWaybill. On a zero result code it records a preference
 * flag, returns RESULT_OK and closes.
 */
package com.torritro.f.ch.waybill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.WayBillIdAndDeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class WayBillBatchEditActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.et_goodsName)
    public ContainsEmojiEditText et_goodsName;
    @BindView(R.id.et_orderNum)
    public ContainsEmojiEditText et_orderNum;
    @BindView(R.id.iv_scan_orderNum)
    public ImageView iv_scan_orderNum;
    @BindView(R.id.et_deliveryMan)
    public ContainsEmojiEditText et_deliveryMan;
    @BindView(R.id.et_receiverMan)
    public ContainsEmojiEditText et_receiverMan;

    @BindView(R.id.tv_alarm_temp_upper_limit_title)
    public TextView tv_alarm_temp_upper_limit_title;
    @BindView(R.id.tv_alarm_temp_lower_limit_title)
    public TextView tv_alarm_temp_lower_limit_title;
    @BindView(R.id.et_alarm_temp_upper_limit)
    public ContainsEmojiEditText et_alarm_temp_upper_limit;
    @BindView(R.id.et_alarm_temp_lower_limit)
    public ContainsEmojiEditText et_alarm_temp_lower_limit;

    @BindView(R.id.ll_alarm_contact)
    public LinearLayout ll_alarm_contact;// 接收人列表
    @BindView(R.id.tv_add_contact)
    public TextView tv_add_contact;// 添加接收人

    /**
     * Replaced in onCreate by the intent extra, so the empty list only lasts until then. The list
     * is sent unchanged under the key deviceAndIdList, and it is null if the caller did not supply
     * the extra.
     */
    private List<WayBillIdAndDeviceBean> deviceAndIdList = new ArrayList<>();// 运单id和设备id列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_batch_edit);
        // Binding has to happen before initView, because initView uses tv_add_contact and
        // ll_alarm_contact straight away.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The caller must put a serializable List of WayBillIdAndDeviceBean under this exact key,
        // since the cast is unchecked.
        deviceAndIdList = (List<WayBillIdAndDeviceBean>) intent.getSerializableExtra("deviceAndIdList");

        initView();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.edit_waybill));
        nav_bar.setRightText(getString(R.string.save));
        // The right-hand text of the navigation bar acts as the save button.
        nav_bar.setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchEditWaybill();
            }
        });

        tv_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUserView(null,null,null);
            }
        });

        // Starts the form with one empty contact row. The single-row branch of batchEditWaybill
        // lets this row stay completely blank.
        addUserView(null,null,null);// 默认打开一个接收人界面
    }

    /**
     * 添加接收人
     */
    private void addUserView(String alarmUserName, String alarmUserPhone, String alarmUserEmail) {
        // The count is read before the new row is added. At 2 rows the button is hidden and a
        // third row is still added, so this button can create at most three rows.
        if (ll_alarm_contact.getChildCount()>=2){
            tv_add_contact.setVisibility(View.GONE);
        }
        // Inflated without a parent, and attached at the end of the method with addView.
        final View child = LayoutInflater.from(mContext).inflate(R.layout.item_waybill_alarm_contact, null);
        // Fields are prefilled only when a name is given. Every call in this class passes null, so
        // each row starts empty.
        if (alarmUserName != null) {
            ContainsEmojiEditText et_contact_name = child.findViewById(R.id.et_contact_name);
            EditText et_contact_phone = child.findViewById(R.id.et_contact_phone);
            EditText et_contact_email = child.findViewById(R.id.et_contact_email);
            et_contact_name.setText(alarmUserName);
            et_contact_phone.setText(alarmUserPhone);
            et_contact_email.setText(alarmUserEmail);
        }
        // Deleting asks for confirmation first. Deleting every row is allowed, and then no contact
        // is sent.
        child.findViewById(R.id.iv_contact_delete).setOnClickListener(new View.OnClickListener() {// 删除接收人
            @Override
            public void onClick(View v) {
                if (ll_alarm_contact.getChildCount()>0){
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_tip)
                            .content(R.string.content_delete_receiver)
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The row is removed and the add button shown again only on
                                    // confirm, so cancelling leaves both unchanged.
                                    ll_alarm_contact.removeView(child);
                                    tv_add_contact.setVisibility(View.VISIBLE);// 确保删除了才去显示添加按钮
                                }
                            })
                            .negativeText(R.string.label_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        // Rows are appended at the end, so child index i matches the on-screen order used by the
        // numbers (i + 1) in the validation messages.
        ll_alarm_contact.addView(child);
    }

    /**
     * 批量编辑运单信息
     */
    private void batchEditWaybill() {
        // These four texts are not trimmed and not required, and they are sent even when empty.
        // Only the two alarm limits below are trimmed and checked.
        String orderNum = et_orderNum.getText().toString();
        String goodsName = et_goodsName.getText().toString();
        String deliveryCompany = et_deliveryMan.getText().toString();
        String receiverCompany = et_receiverMan.getText().toString();

        String alarmUpperLimit = et_alarm_temp_upper_limit.getText().toString().trim();
        String alarmLowerLimit = et_alarm_temp_lower_limit.getText().toString().trim();

        // The lower limit is checked before the upper one, so when both are missing only the
        // lower-limit message appears.
        if (TextUtils.isEmpty(alarmLowerLimit)){
            Toast.makeText(mContext, "请输入温度下限值！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(alarmUpperLimit)){
            Toast.makeText(mContext, "请输入温度上限值！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The lower limit must be strictly below the upper one. For example, lower 8 and upper 8
        // is rejected, while lower 2 and upper 8 passes.
        try {
            if (Float.parseFloat(alarmLowerLimit)>=Float.parseFloat(alarmUpperLimit)){
                Toast.makeText(mContext, "温度下限必须小于温度上限", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException ex) {
            Toast.makeText(mContext, "请输入正确的温度值！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rules differ by row count. With two or more rows every row must be complete. A single
        // row may be left fully blank. With zero rows the three strings stay empty.
        int childCount = ll_alarm_contact.getChildCount();// 获取接收人数量
        String alarmUserName = "";
        String alarmUserPhone = "";
        String alarmUserEmail = "";
        // Checks each row in order and stops at the first failure. The trimmed name is required.
        // Phone and email are each optional but must pass their format checks when present, and at
        // least one of the two must be given.
        if (childCount > 1) {
            for (int i = 0; i < childCount; i++) {
                // The cast assumes the item layout's root is a LinearLayout.
                LinearLayout user_frame_layout = (LinearLayout) ll_alarm_contact.getChildAt(i);// 获取
                EditText et_contact_name = user_frame_layout.findViewById(R.id.et_contact_name);
                String alarm_user_name = et_contact_name.getText().toString().trim();
                if (TextUtils.isEmpty(alarm_user_name)) {
                    String tip = String.format(getString(R.string.toast_push_receiver_name_empty), (i + 1));
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                    return;
                }

                EditText et_contact_phone = user_frame_layout.findViewById(R.id.et_contact_phone);
                String alarm_user_phone = et_contact_phone.getText().toString();
                if(TextUtils.isEmpty(alarm_user_phone)){
                    alarm_user_phone = "";
                }else {
                    if (!FormatCheckUtil.isMobileNO(alarm_user_phone)) {
                        String tip = String.format(getString(R.string.toast_push_receiver_phone_illegal), (i + 1));
                        Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                EditText et_contact_email = user_frame_layout.findViewById(R.id.et_contact_email);
                String alarm_user_email = et_contact_email.getText().toString();
                if(TextUtils.isEmpty(alarm_user_email)){
                    alarm_user_email = "";
                }else {
                    if (!FormatCheckUtil.isEmail(alarm_user_email)) {
                        String tip = String.format(getString(R.string.toast_push_receiver_email_illegal), (i + 1));
                        Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (alarm_user_phone.isEmpty() && alarm_user_email.isEmpty()) {
                    String tip = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), (i + 1));
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Every row adds one slot to each string, even an empty one, so the three strings
                // line up by position. For example, rows A with a phone only and B with an email
                // only give names "A,B,", phones "138…,," and emails ",b@x,".
                alarmUserName = alarmUserName + alarm_user_name + ",";
                alarmUserPhone = alarmUserPhone + alarm_user_phone + ",";
                alarmUserEmail = alarmUserEmail + alarm_user_email + ",";
            }
        } else if (childCount==1){// 刚进入就是只有1个
            LinearLayout user_frame_layout = (LinearLayout) ll_alarm_contact.getChildAt(0);
            ContainsEmojiEditText et_contact_name = user_frame_layout.findViewById(R.id.et_contact_name);
            EditText et_contact_phone = user_frame_layout.findViewById(R.id.et_contact_phone);
            EditText et_contact_email = user_frame_layout.findViewById(R.id.et_contact_email);
            String tip;
            String alarm_user_name = et_contact_name.getText().toString().trim();
            String alarm_user_phone = et_contact_phone.getText().toString();
            String alarm_user_email = et_contact_email.getText().toString();

            // For a single row, a name is required only once a phone or email has been typed. A
            // completely blank row passes every check here.
            if(TextUtils.isEmpty(alarm_user_name) && (!TextUtils.isEmpty(alarm_user_phone) || !TextUtils.isEmpty(alarm_user_email))) {
                tip = String.format(getString(R.string.toast_push_receiver_name_empty), (1));
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                return;
            }

            if(TextUtils.isEmpty(alarm_user_phone)){
                alarm_user_phone = "";
            }else {
                if (!FormatCheckUtil.isMobileNO(alarm_user_phone)) {
                    tip = String.format(getString(R.string.toast_push_receiver_phone_illegal), (1));
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if(TextUtils.isEmpty(alarm_user_email)){
                alarm_user_email = "";
            }else {
                if (!FormatCheckUtil.isEmail(alarm_user_email)) {
                    tip = String.format(getString(R.string.toast_push_receiver_email_illegal), (1));
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // A named single row still needs a phone or an email.
            if (!TextUtils.isEmpty(alarm_user_name)&&alarm_user_phone.isEmpty() && alarm_user_email.isEmpty()) {
                tip = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), (1));
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                return;
            }

            // A blank single row yields "," in each string, and the trimming below turns that into
            // "".
            alarmUserName = alarm_user_name + ",";
            alarmUserPhone = alarm_user_phone + ",";
            alarmUserEmail = alarm_user_email + ",";
        }

        // Drops the single trailing comma; for example, "A,B," becomes "A,B". Empty strings from
        // zero rows are skipped.
        if (!TextUtils.isEmpty(alarmUserName)) {
            alarmUserName = alarmUserName.substring(0, alarmUserName.length() - 1);
        }
        if (!TextUtils.isEmpty(alarmUserPhone)) {
            alarmUserPhone = alarmUserPhone.substring(0, alarmUserPhone.length() - 1);
        }
        if (!TextUtils.isEmpty(alarmUserEmail)) {
            alarmUserEmail = alarmUserEmail.substring(0, alarmUserEmail.length() - 1);
        }

        // The map is inherited and shared, so it is cleared first to keep keys from an earlier
        // request out of this one.
        paramsObjectMap.clear();
        paramsObjectMap.put("upperLimit", alarmUpperLimit);
        paramsObjectMap.put("lowerLimit", alarmLowerLimit);
        paramsObjectMap.put("orderNum", orderNum);
        paramsObjectMap.put("goodsName", goodsName);
        paramsObjectMap.put("alarmContact", alarmUserName);
        paramsObjectMap.put("alarmPhone", alarmUserPhone);
        paramsObjectMap.put("alarmEmail", alarmUserEmail);
        paramsObjectMap.put("deliveryCompany", deliveryCompany);
        paramsObjectMap.put("receiverCompany", receiverCompany);
        paramsObjectMap.put("deviceAndIdList", deviceAndIdList);
        APIAction.batchEditWaybill(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading indicator shown here is removed in onFailure, onSuccess and onError.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The server message is shown whatever the outcome, and a code of 0 marks success.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // setResult must be called before finish, so that the calling screen receives
                    // RESULT_OK and refreshes.
                    PreferenceUtils.setPrefBoolean(mContext, "addWayBill", true);// 保存状态到sp中
                    setResult(Activity.RESULT_OK);// 设置状态，编辑运单信息需要更新页面
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // The loading indicator is removed; a 401 response also leads to logging in again.
                removeLoad();
                if (response.code() == 401) {// token过期，重新登录
                    relogin();
                }
            }
        });
    }
}
