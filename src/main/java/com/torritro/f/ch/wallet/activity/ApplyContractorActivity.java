/*
 * Shows a form for a company name, contact name and contact phone, with a service agreement page
 * in a WebView, and submits it in one of three modes chosen by the "type" intent extra. Mode 0
 * sends a new contractor application. Modes 1 and 2 first fetch the stored contractor record to
 * prefill the fields, then save changes through updateBankInfo. The click handler checks the three
 * fields and the agreement box, fills the shared paramsMap, and uses the same type value to pick
 * the request. Every callback removes the loading indicator, and every onError calls relogin when
 * the HTTP status is 401.
 */
package com.torritro.f.ch.wallet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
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

import com.afollestad.materialdialogs.GravityEnum;
import unnamed.CustomWebViewClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.DialogAction;

/**申请成为工程商*/
public class ApplyContractorActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.et_contractorName)
    public ContainsEmojiEditText et_contractorName;
    @BindView(R.id.et_contactName)
    public ContainsEmojiEditText et_contactName;
    @BindView(R.id.et_contactPhone)
    public ContainsEmojiEditText et_contactPhone;
    @BindView(R.id.btn_apply)
    public Button btn_apply;
    @BindView(R.id.cb_agree)
    public CheckBox cb_agree;
    @BindView(R.id.webView)
    public WebView webView;

    /**
     * Read once in onCreate from the intent extra of the same name. It sets up the screen and also
     * decides on each click which request is sent. Any value other than 0, 1 or 2 leaves the title
     * unset by this code, and the button then validates but sends nothing.
     */
    private int type=0;//0申请工程商,1修改工程商信息,2补充完善信息
    /**
     * Filled only by a successful getContractorInfo reply; here it is used just to copy its three
     * values into the fields.
     */
    private UserContractorInfoResponse.DataBean dataBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_contractor);
        ButterKnife.bind(this);
        // Defaults to 0, so an intent without the extra opens the new-application form.
        type = getIntent().getIntExtra("type",0);
        if(type == 0){
            nav_bar.setTitleString("申请工程商");
        }else if(type == 1){
            // In mode 1 the company name is locked: it is disabled, dimmed to half opacity and
            // given the disabled background, so only the contact fields can change. Mode 2 leaves
            // it editable.
            et_contractorName.setEnabled(false);
            et_contractorName.setAlpha(0.5f);
            et_contractorName.setBackgroundResource(R.drawable.edittext_bg_disable);
            nav_bar.setTitleString("修改工程商信息");
            btn_apply.setText(R.string.save);
            // The agreement box is pre-checked in both edit modes, so the agreement check in the
            // click handler passes unless the user unticks it.
            cb_agree.setChecked(true);
            // The reply overwrites whatever the three fields hold with the stored record.
            getContractorInfo();
        }else if(type == 2){
            nav_bar.setTitleString("补充完善信息");
            btn_apply.setText(R.string.save);
            cb_agree.setChecked(true);
            getContractorInfo();
        }

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order (company, contact, phone, agreement) and return at the
                // first failure, so only one toast is shown per tap.
                String contractorName = et_contractorName.getText().toString().trim();
                // A company name needs at least five characters after trimming: "ABCD" (4) is
                // rejected and "ABCDE" (5) passes.
                if(TextUtils.isEmpty(contractorName)||contractorName.length()<=4){
                    Toast.makeText(mContext, "请输入正确的公司名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                String contactName = et_contactName.getText().toString().trim();
                if(TextUtils.isEmpty(contactName)||!FormatCheckUtil.isLegalName(contactName)){
                    Toast.makeText(mContext, "请输入正确的联系人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                String contactPhone = et_contactPhone.getText().toString().trim();
                if(TextUtils.isEmpty(contactPhone) || !FormatCheckUtil.isMobileNO(contactPhone)){
                    Toast.makeText(mContext, "请输入正确的联系人电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!cb_agree.isChecked()){
                    Toast.makeText(mContext, "请先阅读下方协议，并勾选", Toast.LENGTH_SHORT).show();
                    return;
                }
                // paramsMap comes from the base class and is reused across requests. Clearing it
                // first means it holds only these three entries when the request reads it, and the
                // same keys serve both the apply and the update call.
                paramsMap.clear();
                paramsMap.put("contactName",contactName);
                paramsMap.put("contactPhone",contactPhone);
                paramsMap.put("contractorName",contractorName);
                if(type == 0){
                    applyContractor();
                }else if(type == 1 || type==2){
                    // Both edit modes send the same three keys. In mode 1 the company name is the
                    // locked value loaded from the server.
                    updateBankInfo();
                }

            }
        });
        // The agreement page loads on every create, whatever the mode, after the button handler is
        // attached.
        loadFlowHtml();
    }
    /**
     * 加载工程商服务协议页面
     */
    public void loadFlowHtml() {
        // Sets up the WebView before loading. JavaScript is on and file access is off. Zoom is
        // allowed without on-screen controls, and the cache is skipped so the agreement is fetched
        // fresh each time. A wide viewport is fitted to the screen by overview mode.
        WebSettings webSettings = webView.getSettings();
        //允许JavaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持内容重新布局
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //缩放控件的不显示设置
        webSettings.setDisplayZoomControls(false);
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        //可以有缩放功能
        webSettings.setBuiltInZoomControls(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 获取当前屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Picks a default zoom from the screen density. 240 dpi, DENSITY_XHIGH (320) and
        // DENSITY_TV (213) get FAR, and 120 gets CLOSE. 160 and every other value get MEDIUM, so a
        // 480 dpi screen, for example, falls through to MEDIUM.
        int mDensity = dm.densityDpi;
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.loadUrl("https://www.vendor.example/upload/html/contractor_service_agreement.html");
        // CustomWebViewClient is built with two false flags whose meaning lies in that class. The
        // overrides add no behaviour: the page-finish hook is empty and URL handling defers to the
        // parent.
        webView.setWebViewClient(new CustomWebViewClient(false,false) {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void applyContractor() {
        // Sends paramsMap as the click handler filled it, so this is only reached after all four
        // checks pass.
        APIAction.applyContractor(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {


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
                // The toast shows the server message whatever the code; only code 0 counts as
                // success.
                BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if(baseResponse.getCode()==0){
                    // The dialog cannot be dismissed by back or an outside tap, so its single
                    // button is the only way out, and it closes both the dialog and the screen.
                    // The text says the application was submitted and will be reviewed within 48
                    // hours.
                    new MaterialDialog.Builder(mContext).title("提示").titleGravity(GravityEnum.CENTER).content("工程商申请已经提交\n平台会在48个小时内审核完成").contentGravity(GravityEnum.CENTER).positiveText("知道了").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).cancelable(false).canceledOnTouchOutside(false).show();
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 status sends the user to log in again; any other error code only clears
                // the loading indicator.
                if(response.code()==401){
                    relogin();
                }
            }
        });
    }
    private void getContractorInfo() {
        // Fetches the stored record for the edit modes. The reply is parsed twice: first as
        // BaseResponse to read the code, and only when that code is 0 as
        // UserContractorInfoResponse to get the data.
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
                dataBean = contractorInfoResponse.getData();
                // These setText calls replace anything typed before the reply arrived.
                et_contractorName.setText(dataBean.getContractorName());
                et_contactName.setText(dataBean.getContactName());
                et_contactPhone.setText(dataBean.getContactPhone());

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
    private void updateBankInfo() {
        // Saves the edited contact details from paramsMap. On code 0 it returns RESULT_OK to the
        // caller and closes; otherwise the screen stays open with the server message shown.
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
