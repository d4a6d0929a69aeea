/*
 * Collects asset search filters and opens AssetsSearchListActivity with them. Four fields hold the
 * filters: a type and a state chosen from single-select tag rows, free text from the query box,
 * and an organization picked from a tree list. Each filter starts at -1 or empty. onCreate binds
 * the views and wires the tags and list in initView, then requests the asset-type dictionary and
 * the organization tree, whose callbacks fill the type tags and the tree. Tapping the search text,
 * or pressing a submit key in the query box, reads the text and passes all four values as named
 * extras.
 */
package com.torritro.f.ch.assets.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.main.StateBean;
import com.torritro.f.ch.network.newModel.AssetsTypeResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.OrganizationTreeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.widget.flowlayout.FlowLayout;
import com.torritro.f.ch.util.widget.flowlayout.TagAdapter;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.GroupNode;
import unnamed.GroupTreeAdapter;
import unnamed.GroupTreeBuilder;
import com.squareup.okhttp.Request;
import unnamed.VideoGroupNode;
import com.squareup.okhttp.Response;

public class SearchAssetsActivity extends BaseActivity {
    @BindView(R.id.et_query)
    public ClearableEditText et_query;

    @BindView(R.id.iv_back)
    public ImageView iv_back;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.tfl_type)
    public TagFlowLayout tfl_type;
    @BindView(R.id.tfl_state)
    public TagFlowLayout tfl_state;

    @BindView(R.id.lv_data)
    public ListView lv_data;

    /**
     * Tag models for the two flow layouts. Each tag's isSelect flag decides its colors when the
     * adapter redraws, and getValue supplies the filter number.
     */
    private List<StateBean> typeList = new ArrayList<>();
    private List<StateBean> stateList = new ArrayList<>();

    private GroupTreeAdapter mAdapter;
    private LinkedList<GroupNode> mLinkedList = new LinkedList<>();


    /**
     * -1 is both the starting value and the value of the first tag in each row. Choosing that tag
     * is therefore the same as never choosing one.
     */
    private int combType = -1;
    private int combState = -1;
    private String combNameOrNum = "";
    /**
     * Holds the tapped node's id while that node is selected, and goes back to -1 when it is
     * deselected.
     */
    private int organizationIdSet = -1;

    /**
     * Same depth-first pre-order walk as in the organization picker: each child is appended, then
     * its own subtree, before the next sibling. bean itself is left for the caller to add.
     */
    private void getDept(List<GroupNode> nodes, OrganizationTreeResponse.DataBean bean) {

        List<OrganizationTreeResponse.DataBean> children = bean.getChildren();

        if (children != null && children.size() > 0) {

            for (OrganizationTreeResponse.DataBean child : children) {

                nodes.add(new VideoGroupNode(child.getId(), child.getParentId(), child.getTitle()));

                getDept(nodes, child);
            }

        }
    }

    /**
     * Hides the soft keyboard before the results screen opens. It does nothing when the input
     * method manager is not active, no view has focus, or the focused view has no window token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initView() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is read at click time, so edits made since the last search are
                // included.
                combNameOrNum = et_query.getText().toString();

                // The editor-action handler below builds the same four keys, so any change to the
                // extras has to be made in both places.
                Map<String, Object> params = new HashMap<>();
                params.put("combType", combType);
                params.put("combState", combState);
                params.put("combNameOrNum", combNameOrNum);
                params.put("organizationIdSet", organizationIdSet);

                IntentUtil.startActivity(mContext, AssetsSearchListActivity.class, params);
            }
        });

        // The state row is fixed at three tags, with values -1, 1 and 2.
        stateList.add(new StateBean(getString(R.string.logger_device_nearby_tab), -1));
        stateList.add(new StateBean(getString(R.string.logger_normal), 1));
        stateList.add(new StateBean(getString(R.string.device_state_stop_use), 2));

        // At most one state tag can be selected in the layout. The click handler below keeps the
        // StateBean flags consistent with that.
        tfl_state.setMaxSelectCount(1);
        tfl_state.setAdapter(new TagAdapter<StateBean>(stateList) {

            @Override
            public View getView(FlowLayout parent, int position, StateBean stateBean) {
                // Inflated against tfl_state without attaching, so the layout parameters come from
                // the flow layout. The selected tag gets the primary background with white text;
                // the others get gray with black text.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_flow_state, tfl_state, false);
                TextView tv = view.findViewById(R.id.tv_tag);
                tv.setText(stateBean.getName());
                if (stateBean.isSelect()) {
                    view.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                    tv.setTextColor(getResources().getColor(R.color.black));
                }

                return view;
            }

            @Override
            public boolean setSelected(int position, StateBean stateBean) {
                return true;
            }
        });
        tfl_state.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Records the tapped tag's value, then marks only that tag as selected. For
                // example, tapping position 2 sets combState to 2, and after notifyDataChanged
                // redraws through getView only the third tag is highlighted. Tapping a selected
                // tag again keeps it selected, because the loop sets it to true each time.
                StateBean item = stateList.get(position);
                combState = item.getValue();

                for (int i = 0; i < stateList.size(); i++) {
                    if (position == i) {
                        stateList.get(i).setSelect(true);
                    } else {
                        stateList.get(i).setSelect(false);
                    }
                }

                tfl_state.getAdapter().notifyDataChanged();

                return true;
            }
        });

        mAdapter = new GroupTreeAdapter(mContext, mLinkedList, true);
        lv_data.setAdapter(mAdapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes mLinkedList directly, so the rows must match that list's order.
                // Each tap toggles the node's selected flag and the filter follows it: a first tap
                // stores the node id, and a second tap on the same node resets organizationIdSet
                // to -1.
                GroupNode node = mLinkedList.get(position);

                node.setSelected(!node.isSelected());

                if (node.isSelected()){
                    organizationIdSet = node.getId();
                }else {
                    organizationIdSet = -1;
                }

                mAdapter.selectNode(node, mLinkedList);
                mAdapter.notifyDataSetChanged();
            }
        });

        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send, done, search and go IME actions, and a hardware Enter
                // key-down. event may be null for IME actions, which is why it is checked before
                // its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    hintKbTwo();

                    combNameOrNum = et_query.getText().toString();

                    Map<String, Object> params = new HashMap<>();
                    params.put("combType", combType);
                    params.put("combState", combState);
                    params.put("combNameOrNum", combNameOrNum);
                    params.put("organizationIdSet", organizationIdSet);

                    IntentUtil.startActivity(mContext, AssetsSearchListActivity.class, params);
                }
                // Returns true for every action, matched or not, so every editor action is
                // consumed, including those that do not start a search.
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_assets);

        ButterKnife.bind(this);
        initView();
        // The type dictionary and the organization tree are requested one after the other. Both
        // reuse paramsMap, and each callback fills its own view.
        queryAssetsTypeDict();
        queryOrganizationTree();
    }

    public void queryAssetsTypeDict() {

        // Clears leftover entries from the reused paramsMap, then names the dictionary type to
        // request.
        paramsMap.clear();
        paramsMap.put("dataType","ASSETS_TYPE");

        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse response2 = JsonUtils.fromJson(result, BaseResponse.class);
                if (response2.getCode() != 0) {
                    Toast.makeText(mContext, response2.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                AssetsTypeResponse typeResponse = JsonUtils.fromJson(result, AssetsTypeResponse.class);
                List<AssetsTypeResponse.DataBean> data = typeResponse.getData();

                // A -1 tag always leads the type row, even when data is null, so at least one type
                // tag is present.
                typeList.add(new StateBean(getString(R.string.logger_device_nearby_tab), -1));
                if (data != null) {
                    for (AssetsTypeResponse.DataBean bean : data) {
                        typeList.add(new StateBean(bean.getLabel(), bean.getDataValue()));
                    }
                }

                // The type adapter and click listener are attached only here, after the dictionary
                // arrives. Until then tfl_type has no adapter and combType stays -1.
                tfl_type.setMaxSelectCount(1);
                tfl_type.setAdapter(new TagAdapter<StateBean>(typeList) {

                    @Override
                    public View getView(FlowLayout parent, int position, StateBean stateBean) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_flow_state, tfl_type, false);
                        TextView tv = view.findViewById(R.id.tv_tag);
                        tv.setText(stateBean.getName());
                        if (stateBean.isSelect()) {
                            view.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                            tv.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            view.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                            tv.setTextColor(getResources().getColor(R.color.black));
                        }

                        return view;
                    }

                    @Override
                    public boolean setSelected(int position, StateBean stateBean) {
                        return true;
                    }
                });
                tfl_type.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {

                        // Same single-choice logic as the state row: combType takes the tapped
                        // tag's value, and only that tag's flag is set.
                        StateBean item = typeList.get(position);
                        combType = item.getValue();

                        for (int i = 0; i < typeList.size(); i++) {
                            if (position == i) {
                                typeList.get(i).setSelect(true);
                            } else {
                                typeList.get(i).setSelect(false);
                            }
                        }

                        tfl_type.getAdapter().notifyDataChanged();

                        return true;
                    }
                });

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

                // Only a 401 status leads to relogin. Other errors, and onFailure, show nothing.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    public void queryOrganizationTree() {
        paramsMap.clear();
        APIAction.queryOrganizationTree(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Unlike the dictionary request, this one shows a loading indicator. addLoad runs
                // before sending, and the failure, success and error callbacks each call
                // removeLoad, so the indicator is removed whichever way the request ends.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                // Same two-pass parse as the picker screen: BaseResponse for the status code, then
                // OrganizationTreeResponse for the data. A nonzero code or empty data leaves the
                // current tree untouched.
                BaseResponse response2 = JsonUtils.fromJson(result, BaseResponse.class);
                if (response2.getCode() != 0) {
                    Toast.makeText(mContext, response2.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                OrganizationTreeResponse orgTreeResponse = JsonUtils.fromJson(result, OrganizationTreeResponse.class);
                List<OrganizationTreeResponse.DataBean> data = orgTreeResponse.getData();
                if (data == null || data.size() <= 0) {
                    return;
                }

                mLinkedList.clear();

                List<GroupNode> nodes = new ArrayList<>();
                // Top-level entries and all their descendants are flattened in pre-order before
                // GroupTreeBuilder.build. Its result replaces the contents of mLinkedList.
                for (OrganizationTreeResponse.DataBean bean : data) {
                    nodes.add(new VideoGroupNode(bean.getId(), bean.getParentId(), bean.getTitle()));
                    getDept(nodes, bean);
                }

                mLinkedList.addAll(GroupTreeBuilder.build(nodes));

                mAdapter.notifyDataSetChanged();
                mAdapter.expandAll();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
