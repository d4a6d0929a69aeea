/*
 * Builds a search screen whose hint, scan button and set of state tags depend on the selectPage
 * extra read in onCreate. ButterKnife binds the annotated views before initView runs. initView
 * fills stateList before handing it to the TagFlowLayout adapter, then wires the cancel button,
 * the focus behaviour and the tag views. Focusing the query box hides the state row, and losing
 * focus shows it again. A QR scan result is decoded in onActivityResult and only written into the
 * query box; no search is started from there.
 */
package com.torritro.f.ch.main;

import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.util.widget.flowlayout.FlowLayout;
import com.torritro.f.ch.util.widget.flowlayout.TagAdapter;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these annotated fields, which stay null before that call.
     * They are not private because the generated binding code assigns them directly.
     */
    @BindView(R.id.tfl_state)
    public TagFlowLayout tfl_state;
    @BindView(R.id.et_query)
    public ClearableEditText et_query;
    @BindView(R.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;
    @BindView(R.id.ll_state)
    public LinearLayout ll_state;
    @BindView(R.id.xlv_data)
    public XListView mListView;

    //查询界面，从哪个界面进入的：0-[设备]页面，1-[冷库]页面，2-[保温箱]页面
    private int selectPage = 0;
    private int showType = 0;

    /**
     * Labels for the state row, each paired with an integer id. The ids run 0 to 8 for selectPage
     * 0 and 0 to 4 otherwise. The list is filled once in initView and passed to the adapter by
     * reference, so entries must be added before setAdapter.
     */
    private List<StateBean> stateList = new ArrayList<>();

    public int page = 1;
    private int rows = 20;

    private static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Holds the last parsed QR bean. A failed parse sets it to null, and only its GUID is used.
     */
    private QrCodeBean mTempQrCodeBean;

    @BindView(R.id.nullTip)
    public TextView nullTip;
    /**
     * selectPage 0 shows the scan icon and all nine states. Any other value hides the icon and
     * keeps the first five states. A hint is set only for 0, 1 and 2, so any other value keeps the
     * hint from the layout.
     */
    private void initView() {
        if (selectPage == 0) {
            iv_scan.setVisibility(View.VISIBLE);
            // The scan's result comes back to onActivityResult under REQUEST_CODE_QRCODE.
            iv_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
                }
            });
            et_query.setHint(R.string.hint_query_name_mode_id);

            stateList.add(new StateBean(getString(R.string.logger_device_nearby_tab), 0));
            stateList.add(new StateBean(getString(R.string.logger_normal), 1));
            stateList.add(new StateBean(getString(R.string.on_line), 2));
            stateList.add(new StateBean(getString(R.string.offline), 3));
            stateList.add(new StateBean(getString(R.string.device_alarm), 4));

            stateList.add(new StateBean(getString(R.string.device_state_stop_use), 5));
            stateList.add(new StateBean(getString(R.string.device_state_deprecated), 6));

            stateList.add(new StateBean(getString(R.string.expire), 7));
            stateList.add(new StateBean(getString(R.string.unable), 8));
        } else {
            iv_scan.setVisibility(View.GONE);

            if (selectPage == 1) {
                et_query.setHint(R.string.hint_query_cold_storage_name);
            } else if (selectPage == 2) {
                et_query.setHint(R.string.hint_query_freezer_name);
            }

            stateList.add(new StateBean(getString(R.string.logger_device_nearby_tab), 0));
            stateList.add(new StateBean(getString(R.string.logger_normal), 1));
            stateList.add(new StateBean(getString(R.string.on_line), 2));
            stateList.add(new StateBean(getString(R.string.offline), 3));
            stateList.add(new StateBean(getString(
                    R.string.device_alarm), 4));
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_query.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the state tags while the user is typing in the query box and restores them
                // once the box loses focus.
                if (hasFocus) {
                    ll_state.setVisibility(View.GONE);
                } else {
                    ll_state.setVisibility(View.VISIBLE);
                }
            }
        });

        tfl_state.setAdapter(new TagAdapter<StateBean>(stateList) {
            @Override
            public View getView(FlowLayout parent, int position, StateBean bean) {
                // Inflated with the parent but attachToRoot false, so the item gets the parent's
                // layout params while TagFlowLayout adds the view itself.
                View totalView = LayoutInflater.from(mContext).inflate(R.layout.item_flow_state,
                        tfl_state, false);
                final TextView textView = (TextView) totalView.findViewById(R.id.tv_tag);
                textView.setText(bean.getName());
                return totalView;
            }

            @Override
            public boolean setSelected(int position, StateBean bean) {
                return true;
            }
        });
        tfl_state.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        tfl_state.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Decodes the scan the same way as the quick-search screen, but only fills the query box
        // and does not navigate.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("result")) {
                    String result = bundle.getString("result", "");

                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Text with '#' is parsed into a QrCodeBean and only its GUID is shown.
                        // Text without '#' is copied into the box unchanged, and an unparseable
                        // '#' string shows the error toast.
                        if (result.contains("#")) {
                            mTempQrCodeBean = QrCodeBean.generateQRCode(result);
                            if (mTempQrCodeBean == null) {
                                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                et_query.setText(mTempQrCodeBean.getGuid());
                            }
                        } else {
                            et_query.setText(result);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        // Binding must follow setContentView so the annotated views exist. The extras are read
        // before initView because it branches on selectPage, and a missing extra defaults to 0,
        // the variant with the scan icon and all nine states.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        selectPage = intent.getIntExtra("selectPage", 0);
        showType = intent.getIntExtra("showType", 0);
        initView();
    }
}
