/*
 * Lists the downloadable file records whose ids are kept in preferences, and lets the user open or
 * share a ready file after downloading it. onQuery sends those ids to the server and fills arrays,
 * which the adapter draws; each row shows either a generation status or a download button. Tapping
 * download asks whether to open or share, then downLoadSysFile streams the file into the app's
 * Export folder on a worker thread. The worker and the callbacks post progress and result messages
 * to handler, which updates or dismisses the shared mProgressDialog and then opens or shares the
 * file.
 */
package com.torritro.f.ch.waybill;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.QuickFileDownloadListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class QuickDownloadCenterActivity extends BaseActivity {
    /**
     * These are the msg.what codes sent to handler. DOWNLOAD_SUCCESS_OPEN and
     * DOWNLOAD_SUCCESS_SHARE carry the saved File in obj, and DOWNLOAD_PROGRESS carries a boxed
     * int percentage.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_SUCCESS_SHARE = 201;
    public static final int DOWNLOAD_PROGRESS = 202;
    public static final int DOWNLOAD_ERROR = 203;
    private NavigationBar nav_bar;
    private LinearLayout ll_search;
    private AppCompatTextView nullTip;
    private XListView mListView;
    private CommonAdapter<QuickFileDownloadListResponse.DataBean> commonAdapter;
    /**
     * page and rows become the start and pageSize request parameters, and onRefresh resets page to
     * 1.
     */
    public int page = 1;
    private int rows = 20;
    /**
     * Backing list shared by the adapter and onQuery: a search clears it before adding results, a
     * non-search appends to it.
     */
    private List<QuickFileDownloadListResponse.DataBean> arrays = new ArrayList<>();
    /**
     * A single dialog serves every download. onRequestBefore shows it, handler sets its progress
     * and dismisses it on a result, and the 401 branch dismisses it directly.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_center);
        // Built before initView so any download started from a row finds it ready; max 100 matches
        // the percentage values the worker sends.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, so both checks guard the hide call
        // against a missing window token.
        if (imm.isActive() && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_download_center));
        ll_search = findViewById(R.id.ll_search);
        // The search bar stays hidden because the list is driven only by the stored ids, not by
        // typed queries.
        ll_search.setVisibility(View.GONE);

        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        // Tapping the empty-state tip retries the fetch as a search, so a successful reply
        // replaces the list.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuery(true);
            }
        });

        // The list is created in code and added to the container. Pull-to-refresh is on, and
        // load-more stays off both here and after every successful fetch.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        ((ViewGroup) findViewById(R.id.container)).addView(mListView);

        commonAdapter = new CommonAdapter<QuickFileDownloadListResponse.DataBean>(mContext, R.layout
                .item_download_center_file, arrays) {

            @Override
            public void convert(ViewHolder holder, QuickFileDownloadListResponse.DataBean listBean) {
                holder.setText(R.id.tv_title, listBean.getTitle());
                holder.setText(R.id.tv_deviceName, listBean.getDeviceName());
                holder.setText(R.id.tv_type, listBean.getTypeName());
                holder.setText(R.id.tv_gmtCreate, listBean.getGmtCreate());

                // Exactly one of the status text and the download button is visible, chosen by
                // whether the server reports the file as created.
                if (listBean.isFileCreated()) {
                    holder.setVisibility(R.id.tv_status, View.GONE);
                    holder.setVisibility(R.id.tv_download, View.VISIBLE);
                } else {
                    holder.setText(R.id.tv_status, getString(R.string.file_generation));
                    holder.setVisibility(R.id.tv_status, View.VISIBLE);
                    holder.setVisibility(R.id.tv_download, View.GONE);
                }

                // The listener is set again on every bind so that a reused row view acts on the
                // item it now shows.
                holder.getView(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new com.afollestad.materialdialogs.MaterialDialog.Builder(QuickDownloadCenterActivity.this.mContext)
                                .title(R.string.dialog_action_title)
                                .titleGravity(GravityEnum.CENTER)
                                .items(R.array.select_action_type)
                                .itemsGravity(GravityEnum.CENTER)
                                .itemsColorRes(R.color.colorPrimary)
                                .itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int
                                            which, CharSequence text) {
                                        // getExternalFilesDir(null) is the app-specific external
                                        // folder; mkdirs creates Export there on first use.
                                        String pathStr = getApplicationContext().getExternalFilesDir(null).getPath
                                                () + "/Export";
                                        File dirFile = new File(pathStr);
                                        if (!dirFile.exists()) {
                                            dirFile.mkdirs();
                                        }

                                        String path = listBean.getPath();
                                        // The name keeps its leading slash: "/data/x/log.csv"
                                        // gives "/log.csv", and File(dirFile, name) joins this as
                                        // Export/log.csv.
                                        String name = path.substring(path.lastIndexOf("/"));
                                        File saveFile = new File(dirFile, name);
                                        // which is the tapped index in select_action_type and is
                                        // passed on as type. Index 0 later becomes
                                        // DOWNLOAD_SUCCESS_OPEN, and index 1 becomes
                                        // DOWNLOAD_SUCCESS_SHARE.
                                        switch (which) {
                                            case 0:
                                                //用其他应用打开
                                                downLoadSysFile(listBean.getId(), saveFile.getAbsolutePath(), 0);
                                                break;
                                            case 1:
                                                //分享
                                                downLoadSysFile(listBean.getId(), saveFile.getAbsolutePath(), 1);
                                                break;
                                        }
                                    }
                                }).show();
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);
    }

    /**
     * A refresh restarts from page 1 and hides the empty tip before querying, so stale rows are
     * replaced when the reply arrives.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    /**
     * Reuses the inherited paramsObjectMap, clearing it first so no keys from an earlier request
     * are sent again.
     */
    public void onQuery(final boolean isSearch) {
        paramsObjectMap.clear();
        paramsObjectMap.put("start", page);
        paramsObjectMap.put("pageSize", rows);

        List<Long> fileRecordIdList = new ArrayList<>();
        // Ids are stored as one comma-separated string, and the list is filled only when that
        // string contains a comma. Empty pieces are skipped, so "12,7," gives [12, 7]; a
        // non-numeric piece makes Long.parseLong throw out of onQuery.
        String real_ids = PreferenceUtils.getPrefString(mContext, "quick_download", "");
        if (!TextUtils.isEmpty(real_ids)) {
            if (real_ids.contains(",")) {
                String[] file_ids = real_ids.split(",");
                for (String s : file_ids) {
                    if (!TextUtils.isEmpty(s)) {
                        fileRecordIdList.add(Long.parseLong(s));
                    }
                }
            }
        }

        paramsObjectMap.put("fileRecordIdList", fileRecordIdList);

        APIAction.getQuickDownloadList(mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both indicators are stopped because the caller may have been either a refresh or
                // a load-more gesture.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The reply is parsed twice: first just for code and message, then as the full
                // list type only when the code is 0.
                BaseResponse baseRsp = JsonUtils.fromJson(result, BaseResponse.class);
                switch (baseRsp.getCode()) {
                    case 0:
                        QuickFileDownloadListResponse listRsp = JsonUtils.fromJson(result, QuickFileDownloadListResponse
                                .class);
                        if (isSearch) {
                            arrays.clear();
                        }
                        // Both branches leave load-more disabled; the check only decides whether
                        // rows are appended.
                        if (listRsp.getData() != null && listRsp.getData() != null && listRsp.getData().size() > 0) {
                            arrays.addAll(listRsp.getData());
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        commonAdapter.notifyDataSetChanged();
                        // The tip shows whenever the merged list is empty, for example when a
                        // search returns no rows.
                        showNull((arrays.size() == 0));
                        break;
                    default:
                        // A non-zero code shows the server message and leaves the list and tip
                        // unchanged.
                        Toast.makeText(mContext, baseRsp.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A 401 hands over to relogin from BaseActivity; any other code only stops the
                // indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the file record fileId into savePath. type 0 opens the file afterwards, and any
     * other value shares it.
     */
    public void downLoadSysFile(final long fileId, final String savePath, final int type) {
        APIAction.downLoadSysFile(mContext, mOkHttpHelper, String.valueOf(fileId), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failure is routed through handler like every other result, so the dialog is
                // dismissed in one place.
                Message msg = new Message();
                msg.what = DOWNLOAD_ERROR;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(final Response response, String result) {
                // The body is read on a new thread, and every UI effect is posted to handler
                // rather than done here.
                new Thread() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        // Copies in 2048-byte chunks and sends one progress message per chunk.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            File file = new File(savePath);
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Percentage of bytes received so far: 3072 of 4096 gives
                                // (int)(0.75 * 100) = 75.
                                int progress = (int) (sum * 1.0f / total * 100);
                                Message msg = new Message();
                                msg.what = DOWNLOAD_PROGRESS;
                                msg.obj = progress;
                                handler.sendMessage(msg);
                            }
                            // Flushes buffered bytes before the success message is sent.
                            fos.flush();
                            Message msg = new Message();
                            msg.obj = file;
                            // type picks the success code, so handler knows whether to open or
                            // share the same file object.
                            if (type == 0) {
                                msg.what = DOWNLOAD_SUCCESS_OPEN;
                            } else {
                                msg.what = DOWNLOAD_SUCCESS_SHARE;
                            }
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ERROR;
                            handler.sendMessage(msg);
                        } finally {
                            // Each stream is closed in its own try so that one failed close does
                            // not skip the other; close errors are ignored because the result has
                            // already been posted.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 closes the dialog, leads to re-login and posts no DOWNLOAD_ERROR message.
                if (response.code() == 401) {
                    mProgressDialog.dismiss();
                    relogin();
                } else {
                    // Any non-401 error posts DOWNLOAD_ERROR, which dismisses the dialog and shows
                    // the error toast.
                    Message msg = new Message();
                    msg.what = DOWNLOAD_ERROR;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * all dialog, intent and toast work below runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    // Unboxes the Integer that the worker stored in obj.
                    int progress = (int) msg.obj;
                    mProgressDialog.setProgress(progress);
                    break;
                case DOWNLOAD_SUCCESS_OPEN:
                    mProgressDialog.dismiss();
                    File file = (File) msg.obj;
                    // Open hands the path to IntentUtil, while share passes the File itself to
                    // FileShareUtil.
                    IntentUtil.toFileActivity(mContext, file.getPath());
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    mProgressDialog.dismiss();
                    File formatFile = (File) msg.obj;
                    FileShareUtil.shareFile(mContext, formatFile);
                    break;
                case DOWNLOAD_ERROR:
                    // Every error path ends here, so the dialog never stays open after a failure
                    // other than a 401.
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
