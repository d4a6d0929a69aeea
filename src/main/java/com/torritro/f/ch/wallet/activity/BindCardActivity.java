/*
 * Shows the contractor's bank account details and lets the user enter or change them. On create it
 * fetches the contractor record. If the record already has a bank account, the values appear in
 * read-only text views and a nav-bar "edit" action switches back to the input fields; otherwise
 * the save button is shown for first entry. Saving validates the card number, bank name and payee
 * name in that order, puts them in the shared paramsMap and sends them with updateBankInfo. On
 * success updateBankInfo returns RESULT_OK and closes the screen.
 */
package com.torritro.f.ch.wallet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.UserContractorInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**绑定银行卡*/
public class BindCardActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.et_cardNo)
    public ContainsEmojiEditText et_cardNo;
    @BindView(R.id.et_bandName)
    public ContainsEmojiEditText et_bandName;
    @BindView(R.id.et_userName)
    public ContainsEmojiEditText et_userName;
    @BindView(R.id.btn_save)
    public Button btn_save;
    @BindView(R.id.tv_cardNo)
    public TextView tv_cardNo;
    @BindView(R.id.tv_bandName)
    public TextView tv_bandName;
    @BindView(R.id.tv_userName)
    public TextView tv_userName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        ButterKnife.bind(this);
        nav_bar.setTitleString("绑定银行卡");
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cardNo = et_cardNo.getText().toString().trim();
                // The card number must be non-empty and pass FormatCheckUtil.checkBankCard; the
                // bank and payee names are only checked for being non-empty after trimming.
                if(TextUtils.isEmpty(cardNo)|| !FormatCheckUtil.checkBankCard(cardNo)){
                    Toast.makeText(mContext, "请输入正确的银行账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                String bankDeposit = et_bandName.getText().toString().trim();
                if(TextUtils.isEmpty(bankDeposit)){
                    Toast.makeText(mContext, "请输入开户银行", Toast.LENGTH_SHORT).show();
                    return;
                }
                String personalName = et_userName.getText().toString().trim();
                if(TextUtils.isEmpty(personalName)){
                    Toast.makeText(mContext, "请输入收款人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // paramsMap is shared from the base class, so it is cleared first and holds only
                // these three keys when updateBankInfo reads it.
                paramsMap.clear();
                paramsMap.put("bankAccount",cardNo);
                paramsMap.put("bankDeposit",bankDeposit);
                paramsMap.put("personalName",personalName);
                updateBankInfo();
            }
        });
        // The fetch starts after the click handler is attached. If it fails, the save button keeps
        // the visibility set in the layout, because only a successful reply changes it.
        getContractorInfo();
    }
    private void getContractorInfo() {
        APIAction.getContractorInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {


            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                if(baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                UserContractorInfoResponse contractorInfoResponse = JsonUtils.fromJson(result,UserContractorInfoResponse.class);
                UserContractorInfoResponse.DataBean dataBean = contractorInfoResponse.getData();
                // An empty or missing bank account counts as no card on file; only a non-empty one
                // switches the screen to the read-only view.
                if(!TextUtils.isEmpty(dataBean.getBankAccount())){
                    // The input fields are filled with the stored values before they are hidden,
                    // so switching to edit mode starts from the current details.
                    et_cardNo.setText(dataBean.getBankAccount());
                    et_bandName.setText(dataBean.getBankDeposit());
                    et_userName.setText(dataBean.getPersonalName());
                    et_cardNo.setVisibility(View.GONE);
                    et_bandName.setVisibility(View.GONE);
                    et_userName.setVisibility(View.GONE);
                    btn_save.setVisibility(View.GONE);
                    tv_cardNo.setText(dataBean.getBankAccount());
                    tv_bandName.setText(dataBean.getBankDeposit());
                    tv_userName.setText(dataBean.getPersonalName());
                    tv_cardNo.setVisibility(View.VISIBLE);
                    tv_bandName.setVisibility(View.VISIBLE);
                    tv_userName.setVisibility(View.VISIBLE);
                    // The nav bar's right-hand text becomes the edit action that undoes the
                    // read-only view below.
                    nav_bar.setBtnText("编辑  ");
                    nav_bar.setRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Edit mode reverses the read-only view: it clears the right-hand
                            // text, shows the inputs and save button with focus on the card
                            // number, and hides the text views. The listener stays attached behind
                            // the now-empty text.
                            nav_bar.setTitleString("修改银行卡信息");
                            nav_bar.setBtnText("");
                            et_cardNo.setVisibility(View.VISIBLE);
                            et_bandName.setVisibility(View.VISIBLE);
                            et_userName.setVisibility(View.VISIBLE);
                            btn_save.setVisibility(View.VISIBLE);
                            et_cardNo.requestFocus();
                            tv_cardNo.setVisibility(View.GONE);
                            tv_bandName.setVisibility(View.GONE);
                            tv_userName.setVisibility(View.GONE);
                        }
                    });
                }else {
                    // No card on file: only the save button is made visible, and the inputs keep
                    // the visibility the layout gives them.
                    btn_save.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 status asks the user to log in again; other errors only clear the loading
                // indicator.
                if(response.code()==401){
                    relogin();
                }
            }
        });
    }
    private void updateBankInfo() {
        // Sends the bank keys to the same update call that the contractor form uses. On code 0 it
        // returns RESULT_OK to the caller and closes; otherwise the toast with the server message
        // is the only feedback.
        APIAction.updateBankInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {


            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if(baseResponse.getCode()==0){
                    setResult(RESULT_OK);
                    finish();
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if(response.code()==401){
                    relogin();
                }
            }
        });
    }
}
