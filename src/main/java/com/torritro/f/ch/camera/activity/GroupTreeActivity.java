/*
 * Shows the user's video groups as a tree in a ListView and lets the user add, rename and delete
 * groups through server calls. queryGroupTree fetches the groups and walks each group's nested
 * child list depth-first into one flat node list. GroupTreeBuilder then turns that list into the
 * contents of mLinkedList, which the GroupTreeAdapter shows by position. Add and edit refresh the
 * tree by calling queryGroupTree again when they succeed, while delete removes only the node from
 * the local list. Every request reuses the inherited paramsMap, clearing it first. In select mode,
 * tapping a group ends the screen with its id and name as the result.
 */
package com.torritro.f.ch.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.VideoGroupListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.GroupNode;
import unnamed.GroupTreeBuilder;
import unnamed.GroupTreeAdapter;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import unnamed.VideoGroupNode;
import com.squareup.okhttp.Response;

/**
 * 视频分组列表界面
 */

public class GroupTreeActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.lv_data)
    public ListView lv_data;

    /**
     * Set from the optional "select" extra and false otherwise; when false, row taps do nothing.
     */
    private boolean select;

    private GroupTreeAdapter mAdapter;
    /**
     * Passed to the adapter at construction and filled in place, never replaced, so the adapter
     * and the index-based listeners always read the same list.
     */
    private LinkedList<GroupNode> mLinkedList = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_organization);
        ButterKnife.bind(this);

        // The key check keeps a missing extra from changing the default of false.
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null){
            if(mBundle.containsKey("select")){
                select = mBundle.getBoolean("select");
            }
        }

        initView();
        queryGroupTree();
    }

    private void initView() {
        nav_bar.setTitleString("分组");
        nav_bar.setBtnRight(R.drawable.ic_add_normal);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parent id of 0 is used for groups added from the navigation bar, as opposed to
                // the tapped group's id for a child group.
                addGroupDialog(0);
            }
        });

        mAdapter = new GroupTreeAdapter(mContext, mLinkedList, false);
        mAdapter.setOnItemActionListener(new GroupTreeAdapter.OnItemActionListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                // The list index is resolved only when the user confirms, so the node deleted is
                // the one at that index at confirm time.
                new MaterialDialog.Builder(mContext)
                        .title("提示")
                        .content("确认要删除该分组吗？")
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                deleteVideoGroup(mLinkedList.get(position));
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

            @Override
            public void onAddClick(View view, int i) {
                // Uses the tapped group's id as parentId, so the new group is created under it.
                addGroupDialog(mLinkedList.get(i).getId());
            }

            @Override
            public void onEditClick(View view, int i) {
                editGroupDialog(mLinkedList.get(i));
            }
        });
        lv_data.setAdapter(mAdapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returns the tapped group's id and name as "groupId" and "groupName" with
                // RESULT_OK, then closes the screen.
                if(select) {
                    GroupNode mNode = mLinkedList.get(i);
                    Intent mIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("groupId", mNode.getId());
                    mBundle.putString("groupName", mNode.getName());
                    mIntent.putExtras(mBundle);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                }
            }
        });
    }

    /**
     * 添加分组对话框
     */
    private void addGroupDialog(int parentId) {
        // Asks for a name and sends addVideoGroup under parentId only when the name passes every
        // check; a failed check shows a toast and keeps the dialog open.
        new MaterialDialog.Builder(mContext)
                .title("添加分组")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 50)
                .input("请输入分组名称", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String mName = input.toString();
                        // Emoji are checked first; a name with an emoji is rejected before the
                        // empty and length checks run.
                        if (ContainsEmojiEditText.containsEmoji(mName)) {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        } else {
                            // A name made only of spaces trims to empty and gets the same "enter a
                            // name" toast as empty input.
                            if(!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mName.trim())){
                                // This second length check repeats the dialog's own 1 to 50 input
                                // range; a 51-character name shows the toast and sends nothing.
                                if(mName.length() > 50) {
                                    Toast.makeText(mContext, "分组名称不能超过50字符！", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The dialog is closed before the request because it cannot be
                                    // cancelled from outside and is only closed through these
                                    // explicit calls.
                                    dialog.dismiss();
                                    addVideoGroup(mName, parentId);
                                }
                            }else{
                                Toast.makeText(mContext, "请输入分组名称！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * 修改分组对话框
     */
    private void editGroupDialog(GroupNode mNode) {
        // Same checks and flow as addGroupDialog, but the input starts with the node's current
        // name and a valid name is sent to editVideoGroup with the node's id.
        new MaterialDialog.Builder(mContext)
                .title("修改分组")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 50)
                .input("请输入分组名称", mNode.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String mName = input.toString();
                        if (ContainsEmojiEditText.containsEmoji(mName)) {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        } else {
                            if(!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mName.trim())){
                                if(mName.length() > 50) {
                                    Toast.makeText(mContext, "分组名称不能超过50字符！", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    editVideoGroup(mName, mNode.getId());
                                }
                            }else{
                                Toast.makeText(mContext, "请输入分组名称！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .cancelable(false)
                .show();
    }

    public void addVideoGroup(String name, int parentId) {
        // paramsMap is shared by every request, so it is cleared before the new keys are put.
        paramsMap.clear();
        paramsMap.put("groupName", name);
        // The parent id is sent as a decimal string, for example "0" for a top-level group.
        paramsMap.put("parentId", String.valueOf(parentId));

        APIAction.addVideoGroup(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
                BaseResponse mResult = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code is treated as a server refusal: the loading view is removed and
                // the server message shown.
                if (mResult.getCode() != 0) {
                    removeLoad();
                    Toast.makeText(mContext, mResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // On success, the loading view is left on and queryGroupTree reloads the whole
                    // tree; its own callback removes the loading view.
                    queryGroupTree();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // Only an HTTP 401 triggers a re-login; other errors just remove the loading view.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    public void deleteVideoGroup(GroupNode mNode) {
        // The delete call takes a prebuilt "pk=<id>" string instead of paramsMap.
        String mIds = "pk=" + mNode.getId();
        APIAction.deleteVideoGroup(mContext, mOkHttpHelper, mIds, new BaseCallback<String>() {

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
                // The loading view is removed before parsing, because delete does not reload the
                // tree.
                removeLoad();

                BaseResponse mResult = JsonUtils.fromJson(result, BaseResponse.class);
                if (mResult.getCode() != 0) {
                    Toast.makeText(mContext, mResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Only this node object is removed from the local list; the tree is not
                    // fetched again.
                    mLinkedList.remove(mNode);
                    mAdapter.notifyDataSetChanged();
                }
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

    public void editVideoGroup(String name, int id) {
        paramsMap.clear();
        paramsMap.put("groupName", name);
        paramsMap.put("id", String.valueOf(id));

        APIAction.editVideoGroup(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
                BaseResponse mResult = JsonUtils.fromJson(result, BaseResponse.class);
                if (mResult.getCode() != 0) {
                    removeLoad();
                    Toast.makeText(mContext, mResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    queryGroupTree();
                }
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

    public void queryGroupTree() {
        // The list request is sent with an empty paramsMap.
        paramsMap.clear();

        APIAction.getVideoGroupList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
                // Called first here, so it also ends the loading view left on by a successful add
                // or edit.
                removeLoad();

                BaseResponse mResult = JsonUtils.fromJson(result, BaseResponse.class);
                if (mResult.getCode() != 0) {
                    Toast.makeText(mContext, mResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    VideoGroupListResponse mTypeResult = JsonUtils.fromJson(result, VideoGroupListResponse.class);
                    List<VideoGroupListResponse.DataDTO> mGroups = mTypeResult.getData();
                    // A null or empty group list leaves mLinkedList and the view as they were.
                    if (mGroups != null && mGroups.size() > 0) {
                        mLinkedList.clear();
                        List<GroupNode> mNodes = new ArrayList<GroupNode>();
                        for (VideoGroupListResponse.DataDTO mGroup : mGroups) {
                            // Each top-level group is added before its descendants. A group A
                            // whose children are B, which itself has child C, and D gives the
                            // order A, B, C, D.
                            mNodes.add(new VideoGroupNode(mGroup.getId(), mGroup.getParentId(), mGroup.getGroupName()));
                            getDept(mNodes, mGroup);
                        }
                        // The builder's result replaces the list contents in place; the adapter is
                        // then notified and refreshed.
                        mLinkedList.addAll(GroupTreeBuilder.build(mNodes));
                        mAdapter.notifyDataSetChanged();
                        mAdapter.refresh();
                    }
                }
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

    /**
     * Appends every descendant of node depth-first, each child right before its own children; a
     * null or empty child list ends that branch.
     */
    private void getDept(List<GroupNode> nodes, VideoGroupListResponse.DataDTO node) {
        List<VideoGroupListResponse.DataDTO> mChilds = node.getChildList();
        if (mChilds != null && mChilds.size() > 0) {
            for (VideoGroupListResponse.DataDTO child : mChilds) {
                nodes.add(new VideoGroupNode(child.getId(), child.getParentId(), child.getGroupName()));
                getDept(nodes, child);
            }
        }
    }

}
