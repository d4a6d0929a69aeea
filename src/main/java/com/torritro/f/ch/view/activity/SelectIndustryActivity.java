/*
 * Lets the user choose one industry from the server dictionary and saves it to the profile,
 * reusing the identity screen's layouts. onCreate reads the optional "select" extra, binds the
 * views and calls queryDictByType, whose reply fills industryBeanList and flags one entry. Unlike
 * the identity screen, selectBean is set in the row tap handler and when the first entry is
 * preselected, not during binding. A successful save reports RESULT_OK and closes; in first-time
 * mode back is blocked until then.
 */
package com.torritro.f.ch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class SelectIndustryActivity extends BaseActivity {

    private List<DictListResponse.DataBean> industryBeanList = new ArrayList<>();
    private CommonRecycleAdapter<DictListResponse.DataBean> commonAdapter;
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.rcv_data)
    public RecyclerView rcv_data;
    @BindView(R.id.btn_save)
    public Button btn_save;
    /**
     * True only when a "select" extra was passed; it lets back navigation leave without saving.
     */
    private boolean modify = false;
    /**
     * Value sent on save; in edit mode it stays the passed-in object until the user taps a row,
     * because the matching list entry is only flagged, not assigned.
     */
    private DictListResponse.DataBean selectBean;

    /**
     * Sends the industry as its data value in text form; the indicator is shown before the request
     * and hidden on each outcome.
     */
    private void updateProfile(String industry){
        paramsMap.clear();
        paramsMap.put("priterenIndustry", industry);
        APIAction.updateProfile(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }else{
                    // RESULT_OK tells a caller that started this screen for a result that the
                    // server accepted the new industry.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                removeLoad();
                // A 401 sends the user to log in again; other error codes only hide the indicator.
                if (httpResponse.code() == 401){
                    relogin();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In first-time mode an industry must be saved, so back only shows a reminder.
        if(!modify) {
            Toast.makeText(mContext, "请选择行业！", Toast.LENGTH_SHORT).show();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the identity screen's layout, which supplies the three ids bound below.
        setContentView(R.layout.activity_select_identity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.getExtras() != null && intent.getExtras().containsKey("select")){
            modify = true;
            selectBean = (DictListResponse.DataBean) intent.getSerializableExtra("select");
        }
        mNav.setTitleString("选择行业");
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commonAdapter = new CommonRecycleAdapter<DictListResponse.DataBean>(mContext, R.layout.item_identity, industryBeanList) {
            @Override
            public void convert(final ViewHolderRecycle holder, DictListResponse.DataBean dataBean) {
                holder.setText(R.id.tv_name, dataBean.getLabel());
                if(dataBean.isSelected()){
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setImageResource(R.id.iv_selected, R.mipmap.ic_select_green);
                }else{
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                }
                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single-choice update that also records the tapped entry: tapping the
                        // third of four rows flags index 2, clears 0, 1 and 3, and sets selectBean
                        // to that entry before the redraw.
                        for (int j = 0; j < industryBeanList.size(); j ++){
                            if(j == holder.getPosition()){
                                industryBeanList.get(j).setSelected(true);
                                selectBean = industryBeanList.get(j);
                            }else{
                                industryBeanList.get(j).setSelected(false);
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rcv_data.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rcv_data.setAdapter(commonAdapter);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In first-time mode a null selectBean means the list has not loaded or came back
                // empty, since loading assigns the first entry; there is no retry branch here.
                if(selectBean != null) {
                    updateProfile(String.valueOf(selectBean.getDataValue()));
                }else{
                    Toast.makeText(mContext, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        queryDictByType();
    }

    public void queryDictByType(){
        paramsMap.clear();
        // paramsMap is cleared first because updateProfile fills the same map.
        paramsMap.put("dataType", "PRITEREN_INDUSTRY");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }else{
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    // Cleared before the null check, so a missing or empty data array leaves no
                    // rows.
                    industryBeanList.clear();
                    List<DictListResponse.DataBean> temp = dictListResponse.getData();
                    if(temp != null && temp.size() > 0){
                        // Preselect the passed-in entry, or the first one if none was passed
                        if(selectBean != null){
                            for (DictListResponse.DataBean dataBean:temp){
                                // In edit mode the first entry with a matching data value is
                                // flagged; selectBean is not replaced, and with no match no row is
                                // flagged.
                                if(dataBean.getDataValue() == selectBean.getDataValue()){
                                    dataBean.setSelected(true);
                                    break;
                                }
                            }
                        }else{
                            // The first entry is flagged and assigned at once, so save works
                            // before any tap.
                            DictListResponse.DataBean dataBean = temp.get(0);
                            dataBean.setSelected(true);
                            selectBean = dataBean;
                        }
                        industryBeanList.addAll(temp);
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A transport failure only hides the indicator; the list stays empty and in
                // first-time mode save keeps showing the wait message.
                removeLoad();
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                removeLoad();
                if (httpResponse.code() == 401){
                    relogin();
                }
            }
        });
    }
}
