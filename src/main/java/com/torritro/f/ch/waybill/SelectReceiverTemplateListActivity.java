/*
 * Shows a paged list of waybill templates from the server, lets the user tick one, open one for
 * editing or delete one, and returns the ticked template to the caller as the activity result.
 * onQuery fetches pages into templateList while selectIndexList gains one false flag per item, so
 * the two lists stay index-aligned. The row adapter and the item click handler both read these
 * lists, and the item click handler sets selectTemplate. The OK button hands selectTemplate back
 * through setResult. A reload from page one happens when the empty tip is tapped or when onResume
 * finds the "modifyTemplate" preference set.
 */
package com.torritro.f.ch.waybill;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.WayBillTemplateResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class SelectReceiverTemplateListActivity extends BaseActivity {
    private NavigationBar nav_bar;
    private XListView mListView;
    private Button btn_cancel, btn_ok;
    private CommonAdapter<WayBillTemplateResponse.DataBean.ListBean> commonAdapter;
    private List<WayBillTemplateResponse.DataBean.ListBean> templateList = new ArrayList<>();
    /**
     * One selection flag per entry in templateList at the same index; at most one is true after an
     * item click.
     */
    private List<Boolean> selectIndexList = new ArrayList<>();
    private AppCompatTextView nullTip;

    /**
     * Currently chosen template; null means nothing is chosen, and the OK button then only shows a
     * toast.
     */
    private WayBillTemplateResponse.DataBean.ListBean selectTemplate;
    /**
     * Next page number to request: reset to 1 by a refreshing query and incremented after each
     * successful page that is not the last.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_way_bill_template);
        initView();
    }

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.logger_button_select_template));

        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        // Tapping the empty-list tip reloads from page one, with the loading indicator shown.
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });

        mListView = (XListView) findViewById(R.id.lv_user);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        // Pull-to-refresh is off, so onRefresh stays empty and only load-more (onQuery(false))
        // fetches further pages.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(1);
        commonAdapter = new CommonAdapter<WayBillTemplateResponse.DataBean.ListBean>(mContext, R.layout.item_select_template, templateList) {
            @Override
            public void convert(ViewHolder holder, final WayBillTemplateResponse.DataBean.ListBean templateBean) {
                holder.setText(R.id.tv_name, templateBean.getModelName());
                // With no flags yet, no selection icon is set for the row.
                if (selectIndexList.size() > 0) {
                    // The adapter position indexes the flag list directly, which relies on
                    // selectIndexList being as long as templateList.
                    if (selectIndexList.get(holder.getPosition())) {
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_select_green);
                    } else {
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_unselected_gray);
                    }
                }
                holder.getView(R.id.iv_modify).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ModifyTemplateActivity.class);
                        // The template bean travels as an Intent extra, so it must be Serializable
                        // or Parcelable for this overload to compile.
                        intent.putExtra("templateBean", templateBean);
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.delete_template)
                                .content(R.string.content_delete_template)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // The row position is read when the delete is confirmed,
                                        // and deleteTemplate uses it to find both the id and the
                                        // entries to remove.
                                        deleteTemplate(holder.getPosition());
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
                });
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // the list header takes position 0
                for (int j = 0; j < selectIndexList.size(); j++) {
                    // For example, tapping list position 3 marks index 2 and makes
                    // templateList.get(2) the selection. Tapping the header (position 0) matches
                    // no index, so every flag is cleared while selectTemplate keeps its old value.
                    if (j == i - 1) {
                        selectIndexList.set(j, true);
                        selectTemplate = templateList.get(j);
                    } else {
                        selectIndexList.set(j, false);
                    }
                }
                commonAdapter.notifyDataSetChanged();
            }
        });

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a template picked by an item click is returned; the caller receives it
                // under the "selectTemplate" extra with RESULT_OK.
                if (selectTemplate != null) {
                    Intent intent = new Intent();
                    intent.putExtra("selectTemplate", selectTemplate);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(mContext, R.string.toast_select_a_template, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    /**
     * Builds the paging parameters from the page field and requests the template list. The
     * callback then resets the list's refresh and load-more state, merges or replaces the data and
     * advances the page.
     */
    public void onQuery(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        // The params map is shared by the activity, so it is cleared first to avoid sending keys
        // from an earlier request.
        paramsObjectMap.clear();
        // The value sent as "start" is the page number, not an item offset, with 20 items per
        // page.
        paramsObjectMap.put("start", page);
        paramsObjectMap.put("pageSize", 20);
        APIAction.getTemplateList(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request httpRequest, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                // The blocking loading view is shown only for a refresh; load-more requests do not
                // show it.
                if (refresh) {
                    addLoad();
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // A 401 status sends the user to log in again; other errors only stop the list's
                // refresh and load-more state and hide the loading view.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();

                // The body is parsed twice: first for the common code and message, and then, only
                // when code is 0, as the full template response.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    WayBillTemplateResponse wayBillTemplateResponse = JsonUtils.fromJson(result, WayBillTemplateResponse.class);
                    if (wayBillTemplateResponse.getData() != null && wayBillTemplateResponse.getData().getList() != null) {
                        // A refresh replaces the list and drops the selection; a load-more appends
                        // to what is already shown.
                        if (refresh) {
                            templateList.clear();
                            selectIndexList.clear();
                            selectTemplate = null;
                        }
                        templateList.addAll(wayBillTemplateResponse.getData().getList());
                        // Adds one false flag per new item so the flags stay aligned with the
                        // enlarged templateList.
                        for (int j = 0; j < wayBillTemplateResponse.getData().getList().size(); j++) {
                            selectIndexList.add(false);
                        }
                        commonAdapter.notifyDataSetChanged();

                        showNull(templateList.size() == 0);

                        // Example: page 1 arrives and is not the last page, so load-more stays on
                        // and page becomes 2 for the next onLoadMore. On the last page, load-more
                        // is switched off and page is left unchanged.
                        if (wayBillTemplateResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    } else {
                        // A response without data or list is treated as the end: load-more is
                        // disabled and the empty tip reflects what is already loaded.
                        mListView.setPullLoadEnable(false);
                        showNull(templateList.size() == 0);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each time it is set only one refresh follows.
        boolean modifyTemplate = PreferenceUtils.getPrefBoolean(mContext, "modifyTemplate", false);
        if (modifyTemplate){
            PreferenceUtils.setPrefBoolean(mContext,"modifyTemplate",false);
            onQuery(true);
        }
    }

    public void showNull(boolean isNull) {
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the template at the given row on the server. On success it removes that row locally
     * instead of refetching, keeping templateList, selectIndexList and selectTemplate consistent.
     */
    private void deleteTemplate(final int postion) {
        long id = templateList.get(postion).getId();
        APIAction.deleteTemplate(mContext, mOkHttpHelper, String.valueOf(id), new BaseCallback<String>() {

            @Override
            public void onFailure(Request httpRequest, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whether or not the delete succeeded.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Because postion is an int, both remove calls use the by-index overload; on
                    // the Boolean list it does not remove by value.
                    WayBillTemplateResponse.DataBean.ListBean removed = templateList.remove(postion);
                    if (postion < selectIndexList.size()) {
                        selectIndexList.remove(postion);
                    }
                    // Compares by reference: if the deleted object was the chosen template, the
                    // selection is cleared so OK cannot return a deleted entry.
                    if (removed == selectTemplate) {
                        selectTemplate = null;
                    }
                    commonAdapter.notifyDataSetChanged();

                    showNull(templateList.size() == 0);
                }
            }
        });
    }

}
