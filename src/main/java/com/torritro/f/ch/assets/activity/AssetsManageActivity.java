/*
 * Sends a state change for one asset, with an optional note of up to 200 characters. The "type"
 * extra picks which title and tip are shown, and the save button sends the opposite type through
 * manageAssets. manageAssets adds id, name and type to the note already placed in paramsObjectMap,
 * so the map must be cleared and filled before that call. A server code of 0 returns RESULT_OK and
 * closes the screen.
 */
package com.torritro.f.ch.assets.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AssetsManageActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.et_desc)
    public ContainsEmojiEditText et_desc;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;
    @BindView(R.id.btn_save)
    public Button btn_save;
    /**
     * The asset name, id and current type come from the intent extras. id and type default to 0
     * when absent, and a type of 0 is handled like any other value that is not 1.
     */
    private String combName;
    private int id;
    private int type;

    private void initView() {
        // Type 1 shows the stop-use title and tip; any other type shows the other title and tip.
        if(type==1){
            nav_bar.setTitleString(getString(R.string.device_state_stop_use));
            tv_tip.setText(R.string.assets_stop_use_tip);
        }else{
            nav_bar.setTitleString(getString(R.string.email_push_status));
            tv_tip.setText(R.string.assets_use_tip);
        }

        tv_name.setText(combName);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is trimmed first. An empty note is still sent; only a note longer than
                // 200 characters is rejected, so 201 characters shows a toast and sends nothing.
                String desc = et_desc.getText().toString().trim();
                if(!TextUtils.isEmpty(desc)){
                    if(desc.length()>200){
                        Toast.makeText(mContext,R.string.toast_please_input_note,Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                // Clearing the map and putting desc must happen before manageAssets, which adds
                // its own keys without clearing.
                paramsObjectMap.clear();
                paramsObjectMap.put("desc",desc);
                // type is flipped only for the request: a shown 1 sends 2, and any other value
                // sends 1. manageAssets puts type into the map before it returns, so restoring it
                // right after keeps the screen's state even while the request is still running.
                int shownType = type;
                if(type==1){
                    type = 2;
                }else {
                    type=1;
                }
                manageAssets();
                type = shownType;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_assets_manage);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        combName = intent.getStringExtra("combName");
        id = intent.getIntExtra("id",0);
        type = intent.getIntExtra("type",0);

        initView();
    }

    /**
     * Reads id, combName and type at call time, so the caller must set type to the value to send
     * before calling.
     */
    public void manageAssets(){
        paramsObjectMap.put("id",id);
        paramsObjectMap.put("combName",combName);
        paramsObjectMap.put("type",type);
        APIAction.manageAssets(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result,BaseResponse.class);
                Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                // Code 0 returns RESULT_OK and closes the screen; any other code only shows the
                // server's message.
                if(baseResponse.getCode() == 0){
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                removeLoad();
                // Only a 401 status leads to a new login.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

        });
    }



}
