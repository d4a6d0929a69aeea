/*
 * Lets a user confirm or reject one AI fault diagnosis, passed in the Intent under "listBean", and
 * sends the verdict to the server. onCreate binds the views, reads the record, builds the UI in
 * initView, and then requests the selectable fault types into faultPredictionTypeList, which backs
 * the checkbox adapter. Each checkbox writes its state into its own DataDTO, so the OK handler
 * reads the selection from the list rather than from the views. The OK handler sends confirmResult
 * "1" (correct), or "2" with the checked fault type ids and a required suggestion. When the server
 * answers with code 0, the screen sets RESULT_OK and finishes, which lets the calling list reload.
 */
package com.torritro.f.ch.coldStorage.ai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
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
import com.torritro.f.ch.network.newModel.FaultPredictionTypeResponse;
import com.torritro.f.ch.network.newModel.PredictionFaultListResponse.DataDTO.ListDTO;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ColdStorageAIFeedBackActivity extends BaseActivity {


    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.rb_right)
    public RadioButton rb_right;
    @BindView(R.id.rb_fail)
    public RadioButton rb_fail;
    @BindView(R.id.rcv_type)
    public RecyclerView rcv_type;
    @BindView(R.id.ll_fault_type)
    public LinearLayout ll_fault_type;
    @BindView(R.id.tv_required)
    public TextView tv_required;
    @BindView(R.id.et_suggest)
    public ContainsEmojiEditText et_suggest;
    @BindView(R.id.btn_ok)
    public Button btn_ok;

    /**
     * Row adapter for the fault type checkboxes. It must exist before the dictionary request's
     * onSuccess calls notifyDataSetChanged on it.
     */
    private CommonRecycleAdapter<FaultPredictionTypeResponse.DataDTO> commonAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place with clear and addAll, never
     * reassigned, so the adapter keeps seeing the same reference.
     */
    private List<FaultPredictionTypeResponse.DataDTO> faultPredictionTypeList = new ArrayList<>();
    /**
     * The diagnosis being judged. Its id identifies the record in updatePredictionResult, so the
     * caller must supply it under "listBean".
     */
    private ListDTO listBean;


    private void initView() {
        nav_bar.setTitleString("诊断结果反馈");
        commonAdapter = new CommonRecycleAdapter<FaultPredictionTypeResponse.DataDTO>(mContext, R.layout.item_ai_fault_feed_back_type, faultPredictionTypeList) {
            @Override
            public void convert(ViewHolderRecycle holder, final FaultPredictionTypeResponse.DataDTO dataDTO) {
                CheckBox cb_type = holder.getView(R.id.cb_type);
                cb_type.setText(dataDTO.getLabel());
                // The old listener is detached first, so setChecked on a recycled row cannot write
                // this row's state into the previous item's DataDTO.
                cb_type.setOnCheckedChangeListener(null);
                cb_type.setChecked(dataDTO.isChecked());
                cb_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Keeping the state in the model lets it survive row recycling and lets
                        // the OK handler read it from faultPredictionTypeList.
                        dataDTO.setChecked(isChecked);
                    }
                });
            }
        };
        rcv_type.setAdapter(commonAdapter);
        // A checked rb_right hides the fault type section and its required marker. Unchecking it
        // shows them again, so they appear only for a "wrong" verdict.
        rb_right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_fault_type.setVisibility(View.GONE);
                    tv_required.setVisibility(View.GONE);
                } else {
                    ll_fault_type.setVisibility(View.VISIBLE);
                    tv_required.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String faultType;
                String confirmSuggestion = et_suggest.getText().toString();
                String confirmResult;
                // The codes match the list screen: 0 means no feedback, 1 means correct and 2
                // means wrong.
                if (rb_right.isChecked()) {
                    //反馈正确
                    faultType = null;
                    confirmResult = "1";
                } else {
                    //反馈错误
                    StringBuilder stringBuilder = new StringBuilder();
                    // Joins the ids of checked types with commas. For example, checked ids 3 and 7
                    // give "3,7,", and the trailing comma is trimmed below to give "3,7".
                    for (int i = 0; i < faultPredictionTypeList.size(); i++) {
                        if (faultPredictionTypeList.get(i).isChecked()) {
                            stringBuilder.append(faultPredictionTypeList.get(i).getId()).append(",");
                        }
                    }
                    // With nothing checked, a toast is shown and no request is sent.
                    if (stringBuilder.length() <= 0) {
                        Toast.makeText(mContext, "请选择故障类型！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Removes the trailing comma. The builder is known to be non-empty at this
                    // point.
                    faultType = stringBuilder.substring(0, stringBuilder.length() - 1);
                    // A suggestion is only required for a wrong verdict, and it is checked after
                    // the fault types, so a missing type selection is reported first.
                    if (TextUtils.isEmpty(confirmSuggestion)) {
                        Toast.makeText(mContext, "请输入其他建议！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    confirmResult = "2";
                }
                // For a correct verdict, faultType is null and the suggestion may be empty text.
                updatePredictionResult(confirmResult, confirmSuggestion, faultType);

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_ai_feed_back);
        ButterKnife.bind(this);

        // Must be read before any submit, because updatePredictionResult takes its id from this
        // record.
        listBean = (ListDTO) getIntent().getSerializableExtra("listBean");

        initView();

        // Runs after initView, because its success handler notifies commonAdapter.
        queryDictByTypeFaultPrediction();
    }


    public void queryDictByTypeFaultPrediction() {
        // paramsMap is shared through the base class, so it is cleared to keep keys from an
        // earlier request out of this one.
        paramsMap.clear();
        paramsMap.put("dataType", "STORAGE_FAULT_PREDICTION_TYPE");
        APIAction.queryDictByTypeFaultPrediction(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                // A 401 sends the user to log in again. Other errors only dismiss the loading
                // view.
                if (response.code() == 401)
                    relogin();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The generic envelope is checked first, and the typed response is parsed only
                // when the code is 0.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                FaultPredictionTypeResponse response1 = JsonUtils.fromJson(result, FaultPredictionTypeResponse.class);
                List<FaultPredictionTypeResponse.DataDTO> list = response1.getData();
                // The list is replaced as a whole. Null or empty data leaves it empty, so no
                // checkboxes are shown.
                faultPredictionTypeList.clear();
                if (list != null && list.size() > 0) {
                    faultPredictionTypeList.addAll(list);
                }
                commonAdapter.notifyDataSetChanged();
            }
        });
    }

    public void updatePredictionResult(String confirmResult, String confirmSuggestion, String faultType) {
        paramsMap.clear();
        paramsMap.put("confirmResult", confirmResult);
        paramsMap.put("confirmSuggestion", confirmSuggestion);
        paramsMap.put("confirmFaultType", faultType);
        // Sends the verdict for listBean's id, with the parameters put into paramsMap above.
        APIAction.updatePredictionResult(mContext, mOkHttpHelper, String.valueOf(listBean.getId()), paramsMap, new BaseCallback<String>() {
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
                if (response.code() == 401)
                    relogin();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown on both success and failure.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() != 0) {
                    removeLoad();
                    return;
                }
                // RESULT_OK is what the list screen checks, together with its request code, before
                // it reloads.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
