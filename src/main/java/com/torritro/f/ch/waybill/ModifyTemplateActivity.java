/*
 * Lets the user edit a waybill template's delivery and receiver company and its list of alarm
 * contacts, then saves the edit to the server. onCreate binds the views, reads the template from
 * the intent extra "templateBean" and calls initView. initView fills the fields, splits the
 * template's comma-joined contact, phone and email strings into one row per contact through
 * addUserView, and wires the buttons. modifyTemplate checks every row, joins the values back into
 * comma-separated strings in row order, and sends them with the template's id and name through
 * APIAction. The rows in ll_alarm_contact are the only place the contacts live between loading and
 * saving.
 */
package com.torritro.f.ch.waybill;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.torritro.f.ch.network.newModel.WayBillTemplateResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ModifyTemplateActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate from the ids given in the
     * annotations.
     */
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.et_deliveryMan)
    public ContainsEmojiEditText et_deliveryMan;
    @BindView(R.id.et_receiverMan)
    public ContainsEmojiEditText et_receiverMan;
    @BindView(R.id.ll_alarm_contact)
    public LinearLayout ll_alarm_contact;
    @BindView(R.id.tv_add_contact)
    public TextView tv_add_contact;

    @BindView(R.id.btn_cancel)
    public Button btn_cancel;
    @BindView(R.id.btn_ok)
    public Button btn_ok;

    /**
     * Comes from the intent and must not be null, since initView and modifyTemplate read it
     * without a check. Its id and modelName are sent back unchanged on save.
     */
    private WayBillTemplateResponse.DataBean.ListBean templateBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_template);
        // Binding must come after setContentView so the ids can be found. templateBean must be
        // read before initView, which uses it at once.
        ButterKnife.bind(this);
        templateBean = (WayBillTemplateResponse.DataBean.ListBean) getIntent().getSerializableExtra("templateBean");
        initView();
    }

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        // The title is set from a resource rather than taken from the template.
        nav_bar.setTitleString(getString(R.string.edit_template));

        et_receiverMan.setText(templateBean.getReceiverCompany());
        et_deliveryMan.setText(templateBean.getDeliveryCompany());

        // 取用逗号分隔的多个人 根据这个界面可以填多个人 目前做法按照顺序存储
        String alarmContact = templateBean.getAlarmContact();
        // When the contact string holds a comma, contains is called on both of these, so they must
        // then be non-null.
        String alarmPhone = templateBean.getAlarmPhone();
        String alarmEmail = templateBean.getAlarmEmail();
        if (!TextUtils.isEmpty(alarmContact)) {
            // Phones and emails are paired to contacts by index. Contact "A,B", phone "111,222"
            // and email "a@x," give A (111, a@x) and B (222, ""), because String.split drops
            // trailing empty strings and the length check fills the gap with "". A phone or email
            // string with no comma at all gives every contact an empty value here, the first one
            // included.
            if(alarmContact.contains(",")) {
                String[] alarmsContactArray = alarmContact.split(",");
                for (int i = 0; i < alarmsContactArray.length; i++) {

                    String phone = "";
                    if(alarmPhone.contains(",")) {
                        String[] alarmsPhoneArray = alarmPhone.split(",");
                        if(alarmsPhoneArray.length > i) {
                            phone = alarmsPhoneArray[i];
                        }
                    }

                    String email = "";
                    if(alarmEmail.contains(",")) {
                        String[] alarmsEmailArray = alarmEmail.split(",");
                        if(alarmsEmailArray.length > i) {
                            email = alarmsEmailArray[i];
                        }
                    }

                    addUserView(alarmsContactArray[i], phone, email);
                }
            } else {
                // With a single contact the phone and email strings are passed whole, commas and
                // all.
                addUserView(alarmContact, alarmPhone, alarmEmail);
            }
        } else {
            // An empty contact still gets one blank row, so the form always starts with a row to
            // fill in.
            addUserView(null, null, null);
        }

        tv_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUserView(null, null, null);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without sending anything, so edits are lost.
                finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyTemplate();
            }
        });

    }

    /**
     * Inflates one contact row, prefills it when a name is given, and appends it to
     * ll_alarm_contact. A null name leaves all three inputs blank even if a phone or email is
     * passed. The count is checked before the new row is added: with two rows already present, the
     * third is added and the add link is hidden.
     */
    private void addUserView(String alarmContact, String alarmPhone, String alarmEmail) {
        if (ll_alarm_contact.getChildCount() >= 2) {
            tv_add_contact.setVisibility(View.GONE);
        }
        // A null parent means the row's root layout attributes are not resolved against
        // ll_alarm_contact; addView then applies default layout params.
        final View child = LayoutInflater.from(mContext).inflate(R.layout.item_waybill_alarm_contact, null);
        if(alarmContact != null) {
            ContainsEmojiEditText et_contact_name = (ContainsEmojiEditText) child.findViewById(R.id.et_contact_name);
            et_contact_name.setText(alarmContact);
            EditText et_contact_phone = (EditText) child.findViewById(R.id.et_contact_phone);
            et_contact_phone.setText(alarmPhone);
            EditText et_contact_email = (EditText) child.findViewById(R.id.et_contact_email);
            et_contact_email.setText(alarmEmail);
        }
        View iv_contact_delete = child.findViewById(R.id.iv_contact_delete);
        // Deleting asks for confirmation first. The listener captures this row's own view, so it
        // removes exactly the row whose icon was tapped.
        iv_contact_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_alarm_contact.getChildCount() > 0) {
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_tip)
                            .content(R.string.content_delete_receiver)
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    ll_alarm_contact.removeView(child);
                                    // After a removal there is room again, so the add link is
                                    // shown no matter how many rows remain.
                                    tv_add_contact.setVisibility(View.VISIBLE);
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
        // Rows are appended at the end, so the on-screen order is the order used when the strings
        // are joined on save.
        ll_alarm_contact.addView(child);
    }

    /**
     * Stops at the first invalid row, shows a message with that row's 1-based number, and sends
     * nothing. With several rows, each needs a name plus a phone or an email. A single row may be
     * left fully blank. With no rows, all three contact strings go out empty. The company names
     * are trimmed but not otherwise checked, so they may be empty.
     */
    private void modifyTemplate() {

        String deliveryCompany = et_deliveryMan.getText().toString().trim();
        String receiverCompany = et_receiverMan.getText().toString().trim();

        String alarmContact = "";
        String alarmPhone = "";
        String alarmEmail = "";
        int count = ll_alarm_contact.getChildCount();
        // The strict branch: every row is required and numbered i+1 in the messages.
        if(count > 1) {
            for (int i = 0; i < count; i++) {
                LinearLayout child = (LinearLayout) ll_alarm_contact.getChildAt(i);
                ContainsEmojiEditText et_contact_name = (ContainsEmojiEditText) child.findViewById(R.id.et_contact_name);
                String contact = et_contact_name.getText().toString().trim();
                if (TextUtils.isEmpty(contact)) {
                    // 还未填写收货人姓名
                    String toast_push_receiver_name_empty = String.format(getString(R.string.toast_push_receiver_name_empty), (i+1));
                    Toast.makeText(mContext, toast_push_receiver_name_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                EditText et_contact_phone = (EditText) child.findViewById(R.id.et_contact_phone);
                // Phone and email are not trimmed, unlike the name, so surrounding spaces reach
                // the format checks as entered.
                String phoneStr = et_contact_phone.getText().toString();
                if (!TextUtils.isEmpty(phoneStr)) {
                    if (!FormatCheckUtil.isMobileNO(phoneStr)) {
                        // 联系电话格式错误
                        String toast_push_receiver_phone_illegal = String.format(getString(R.string.toast_push_receiver_phone_illegal), (i+1));
                        Toast.makeText(mContext, toast_push_receiver_phone_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // 根据界面 可以不填
                    phoneStr = "";
                }

                EditText et_contact_email = (EditText) child.findViewById(R.id.et_contact_email);
                String emailStr = et_contact_email.getText().toString();
                if (!TextUtils.isEmpty(emailStr)) {
                    if (!FormatCheckUtil.isEmail(emailStr)) {
                        // 邮箱格式错误
                        String toast_push_receiver_email_illegal = String.format(getString(R.string.toast_push_receiver_email_illegal), (i+1));
                        Toast.makeText(mContext, toast_push_receiver_email_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // 根据界面 可以不填
                    emailStr = "";
                }

                // Both values may be left out on their own, but not both together.
                if (TextUtils.isEmpty(phoneStr) && TextUtils.isEmpty(emailStr)) {
                    // 邮箱或者手机号任选一个
                    String toast_push_receiver_email_and_phone_empty = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), (i+1));
                    Toast.makeText(mContext, toast_push_receiver_email_and_phone_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each row appends a trailing comma, even for empty values. Rows (A, 111, "") and
                // (B, "", b@x) give "A,B,", "111,," and ",b@x," before the final trim.
                alarmContact += contact + ",";
                alarmPhone += phoneStr + ",";
                alarmEmail += emailStr + ",";
            }
        } else if (count == 1) {
            // The lenient single-row branch. The checks below allow a row that is entirely blank.
            LinearLayout child = (LinearLayout) ll_alarm_contact.getChildAt(0);
            ContainsEmojiEditText et_contact_name = (ContainsEmojiEditText) child.findViewById(R.id.et_contact_name);

            EditText et_contact_phone = (EditText) child.findViewById(R.id.et_contact_phone);
            EditText et_contact_email = (EditText) child.findViewById(R.id.et_contact_email);

            String contact = et_contact_name.getText().toString().trim();
            String phoneStr = et_contact_phone.getText().toString();
            String emailStr = et_contact_email.getText().toString();

            // A name is demanded only when a phone or an email was typed. A blank row passes this
            // check.
            if (TextUtils.isEmpty(contact) && (!TextUtils.isEmpty(phoneStr) || !TextUtils.isEmpty(emailStr))) {
                // 还未填写第一个收货人姓名
                String toast_push_receiver_name_empty = String.format(getString(R.string.toast_push_receiver_name_empty), 1);
                Toast.makeText(mContext, toast_push_receiver_name_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!TextUtils.isEmpty(phoneStr)) {
                if (!FormatCheckUtil.isMobileNO(phoneStr)) {
                    // 联系电话格式错误
                    String toast_push_receiver_phone_illegal = String.format(getString(R.string.toast_push_receiver_phone_illegal), 1);
                    Toast.makeText(mContext, toast_push_receiver_phone_illegal, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // 根据界面 可以不填
                phoneStr = "";
            }

            if (!TextUtils.isEmpty(emailStr)) {
                if (!FormatCheckUtil.isEmail(emailStr)) {
                    // 邮箱格式错误
                    String toast_push_receiver_email_illegal = String.format(getString(R.string.toast_push_receiver_email_illegal), 1);
                    Toast.makeText(mContext, toast_push_receiver_email_illegal, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // 根据界面 可以不填
                emailStr = "";
            }

            // The reverse rule: once a name is given, a phone or an email must be too.
            if (!TextUtils.isEmpty(contact) && TextUtils.isEmpty(phoneStr) && TextUtils.isEmpty(emailStr)) {
                // 邮箱或者手机号任选一个
                String toast_push_receiver_email_and_phone_empty = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), 1);
                Toast.makeText(mContext, toast_push_receiver_email_and_phone_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            // A fully blank row appends "," to each string, which the trim below turns into "" for
            // all three.
            alarmContact += contact + ",";
            alarmPhone += phoneStr + ",";
            alarmEmail += emailStr + ",";
        }

        // Only the one trailing comma is removed, so empty slots stay in place. "111,," becomes
        // "111," and ",b@x," becomes ",b@x", which keeps index i in each string tied to row i when
        // initView splits them again.
        if(!TextUtils.isEmpty(alarmContact)) {
            alarmContact = alarmContact.substring(0, alarmContact.length() - 1);
        }
        if(!TextUtils.isEmpty(alarmPhone)) {
            alarmPhone = alarmPhone.substring(0, alarmPhone.length() - 1);
        }
        if(!TextUtils.isEmpty(alarmEmail)) {
            alarmEmail = alarmEmail.substring(0, alarmEmail.length() - 1);
        }

        // The shared map is cleared first so no keys left over from an earlier request are sent
        // with this one.
        paramsObjectMap.clear();
        paramsObjectMap.put("id", templateBean.getId());
        paramsObjectMap.put("modelName", templateBean.getModelName());
        paramsObjectMap.put("deliveryCompany", deliveryCompany);
        paramsObjectMap.put("receiverCompany", receiverCompany);
        paramsObjectMap.put("alarmContact", alarmContact);
        paramsObjectMap.put("alarmPhone", alarmPhone);
        paramsObjectMap.put("alarmEmail", alarmEmail);

        // The loading indicator is added before the request and removed in every outcome: success,
        // failure and error.
        APIAction.modifyTemplate(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                // The server's message is shown whatever the result. Only code 0 records the
                // change in the "modifyTemplate" preference and closes the screen, so on any other
                // code the user stays and can retry.
                BaseResponse data = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_SHORT).show();

                if (data.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "modifyTemplate", true);
                    finish();
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure only hides the indicator and shows no message.
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 triggers relogin. Other HTTP errors only hide the indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }

        });
    }


}
