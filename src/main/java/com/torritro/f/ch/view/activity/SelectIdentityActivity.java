/*
 * Lets the user choose one identity type from a server dictionary and saves it to the profile.
 * onCreate binds the views and uses the "select" extra to pick first-time or edit mode. It then
 * calls queryDictByType, whose reply fills identityBeanList and flags one entry as selected. Row
 * taps move that flag, and each rebind in convert copies the flagged entry into selectBean, which
 * the save button sends through updateProfile. paramsMap is shared by both requests and cleared
 * before each one; in first-time mode back is blocked and a successful save moves on to
 * SelectIndustryActivity.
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
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class SelectIdentityActivity extends BaseActivity {

    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place and the adapter
     * sees the new rows after notifyDataSetChanged.
     */
    private List<DictListResponse.DataBean> identityBeanList = new ArrayList<>();
    private CommonRecycleAdapter<DictListResponse.DataBean> commonAdapter;
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.rcv_data)
    public RecyclerView rcv_data;
    @BindView(R.id.btn_save)
    public Button btn_save;

    /**
     * Set only when the launching intent carries a "select" extra; it allows back navigation and
     * makes a successful save close the screen instead of moving on.
     */
    private boolean modify = false;
    /**
     * Entry that save will send: the passed-in extra in edit mode, then whichever list entry
     * convert finds flagged; in first-time mode it stays null until a flagged row is bound, so
     * save shows the wait toast or retries.
     */
    private DictListResponse.DataBean selectBean;
    /**
     * True after the dictionary request failed, so that save asks for the list again.
     */
    private boolean loadFailed = false;

    /**
     * Sends the chosen identity as its data value in text form, e.g. value 3 becomes "3", as the
     * only parameter; the loading indicator is added before the request and removed on every
     * outcome.
     */
    private void updateProfile(String identity){
        paramsMap.clear();
        paramsMap.put("priterenIdentity", identity);
        APIAction.updateProfile(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A nonzero code is a server-side rejection: its message is shown and the screen
                // stays open so the user can save again.
                if (baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }else{
                    // First-time setup continues with industry selection; editing just closes
                    if(!modify) {
                        IntentUtil.startActivityAndFinish(mContext, SelectIndustryActivity.class);
                    }else{
                        finish();
                    }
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
        // In first-time mode this step must be completed, so back only shows a reminder.
        if(!modify) {
            Toast.makeText(mContext, "请选择身份类型！", Toast.LENGTH_SHORT).show();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_identity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Edit mode is keyed on the extra being present; its value becomes the initial selection.
        if (intent.getExtras() != null && intent.getExtras().containsKey("select")){
            modify = true;
            selectBean = (DictListResponse.DataBean) intent.getSerializableExtra("select");
        }
        mNav.setTitleString("选择身份");
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commonAdapter = new CommonRecycleAdapter<DictListResponse.DataBean>(mContext, R.layout.item_identity, identityBeanList) {
            @Override
            public void convert(final ViewHolderRecycle holder, DictListResponse.DataBean dataBean) {
                holder.setText(R.id.tv_name, dataBean.getLabel());
                // Binding the flagged row is what updates selectBean, so after
                // notifyDataSetChanged the save target follows the row the user tapped.
                if(dataBean.isSelected()){
                    selectBean = dataBean;
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setImageResource(R.id.iv_selected, R.mipmap.ic_select_green);
                }else{
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                }
                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single-choice update: with three rows and a tap on the second, index 1
                        // is flagged and indexes 0 and 2 are cleared, then a full rebind redraws
                        // the check marks and refreshes selectBean through convert.
                        for (int j = 0; j < identityBeanList.size(); j ++){
                            if(j == holder.getPosition()){
                                identityBeanList.get(j).setSelected(true);
                            }else{
                                identityBeanList.get(j).setSelected(false);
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
                // A selection is saved; with no selection a failed load is requested again,
                // otherwise loading is still running and the user is asked to wait.
                if(selectBean != null) {
                    updateProfile(String.valueOf(selectBean.getDataValue()));
                }else if(loadFailed){
                    queryDictByType();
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
        paramsMap.put("dataType", "PRITEREN_IDENTITY");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Reset at the start of each attempt so a retry still in progress is not treated
                // as failed.
                loadFailed = false;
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
                    // Cleared before the null check, so a missing or empty data array leaves the
                    // list with no rows.
                    identityBeanList.clear();
                    List<DictListResponse.DataBean> temp = dictListResponse.getData();
                    if(temp != null && temp.size() > 0){
                        // Preselect the passed-in entry, or the first one if none was passed
                        if(selectBean != null){
                            for (DictListResponse.DataBean dataBean:temp){
                                // In edit mode the first entry with a matching data value is
                                // flagged; if none matches, no row is flagged and selectBean stays
                                // the passed-in object.
                                if(dataBean.getDataValue() == selectBean.getDataValue()){
                                    dataBean.setSelected(true);
                                    break;
                                }
                            }
                        }else{
                            // In first-time mode the first entry is flagged; selectBean is filled
                            // once that row is bound.
                            DictListResponse.DataBean dataBean = temp.get(0);
                            dataBean.setSelected(true);
                        }
                        identityBeanList.addAll(temp);
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                // Only this path sets the flag, which turns the save button into a retry of the
                // list request.
                loadFailed = true;
                Toast.makeText(mContext, "数据加载失败，请点击保存重试", Toast.LENGTH_SHORT).show();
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
