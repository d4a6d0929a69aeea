/*
 * Shows a paged, searchable server list of downloadable files, lets the user filter it by file
 * type, keyword or scanned QR code, delete a row by swiping, and download a file to open or share
 * it. Every filter change goes through onQuery, which rebuilds the request parameters from the
 * current page, type label and search text, and uses the querySeq counter so only the newest
 * success response changes the list. queryDictByType fills the type picker lists when the screen
 * is created; until it succeeds, the picker only shows a waiting toast. A download runs in three
 * stages: downLoadSysFile sends the request, a worker thread streams the body into an Export
 * folder under the app's external files dir, and the main-thread handler turns DOWNLOAD_* messages
 * into progress updates, an error toast, or the open or share step. The single ProgressDialog
 * built in onCreate serves every download.
 */
package com.torritro.f.ch.iot.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.FileDownTypeListResponse;
import com.torritro.f.ch.network.newModel.FileDownloadListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;

public class DownloadCenterActivity extends BaseActivity {

    /**
     * Sent as the "start" parameter; onQuery resets it to 1 for fresh loads and raises it after
     * each page that is not the last, so the next pull-up asks for the following page.
     */
    public int page = 1;                                        //当前第几页，默认第一页
    /**
     * Sent as pageSize with every list query and never changed in this class.
     */
    private int rows = 20;                                      //每页记录数
    private ClearableEditText et_query;                         //查询条件
    private QMUIPullLayout pull_layout;                         //下拉刷新布局
    private RecyclerView recyclerView;                          //列表视图
    private NavigationBar nav_bar;                              //标题栏
    private Adapter mAdapter;                                   //列表适配器
    private AppCompatTextView nullTip;                          //空数据提示
    private ImageView iv_scan;
    /**
     * Passed when the scanner is launched; onActivityResult only reads results that come back with
     * this code.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    private TextView tv_type;                                 //文件类型
    /**
     * Picker labels: index 0 is the no-filter label added in queryDictByType, and any index i
     * greater than 0 matches typeBeanList.get(i - 1).
     */
    private List<String> typeList = new ArrayList<>();       //文件类型名称
    /**
     * Types as returned by the server, offset by one against typeList because typeList has the
     * extra no-filter entry at the front.
     */
    private List<FileDownTypeListResponse.DataBean> typeBeanList = new ArrayList<>(); //文件类型集合
    /**
     * Dictionary value of the chosen type; onQuery sends it only when tv_type shows something
     * other than the no-filter label, so a value left here after picking index 0 is not sent.
     */
    private int typeId;                                       //当前文件类型
    /**
     * Raised by each onQuery call; a success callback whose captured number no longer equals it
     * belongs to an older query and is dropped.
     */
    private int querySeq;                                     //最新查询序号
    /**
     * Shown in onRequestBefore of a download, fed 0 to 100 by DOWNLOAD_PROGRESS, and dismissed by
     * the handler on success or error.
     */
    private ProgressDialog mProgressDialog;

    /**
     * what codes the download thread posts to handler: both success codes carry the saved File in
     * obj, progress carries an int percentage, and error carries nothing.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200; // 下载成功并打开
    public static final int DOWNLOAD_SUCCESS_SHARE = 201; // 下载成功并分享
    public static final int DOWNLOAD_PROGRESS = 202; // 下载进度
    public static final int DOWNLOAD_ERROR = 203; // 下载失败

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_center);
        // A max of 100 matches the integer percentage computed in the download loop.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Views must exist before onQuery runs, because it reads the text of tv_type and et_query.
        initView();
        onQuery(true, null);
        // The list query does not wait for the types; it first runs with tv_type's initial text
        // and typeId 0, and typeId is added only if that text is neither empty nor the no-filter
        // label.
        queryDictByType();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_download_center));

        tv_type = findViewById(R.id.tv_type);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // typeList stays empty until queryDictByType succeeds, so taps before then, or
                // after a failed type request, only show the waiting toast.
                if (typeList.size() > 0) {
                    PickerUtils.onSinglePicker(DownloadCenterActivity.this, tv_type, typeList,
                            new PickerUtils.MyPickClickListener2() {
                                @Override
                                public void onPickClick(int clickIndex, String name) {
                                    tv_type.setText(name);
                                    // Index 0 is the no-filter entry and has no bean; for example
                                    // picking index 2 selects typeBeanList.get(1). After index 0
                                    // the old typeId remains, but onQuery leaves it out because
                                    // the label now matches the no-filter text.
                                    if (clickIndex > 0) {
                                        typeId = typeBeanList.get(clickIndex - 1).getDataValue();
                                    }
                                    // A type change restarts from the first page and replaces the
                                    // list.
                                    page = 1;
                                    onQuery(true, null);
                                }
                            });
                } else {
                    Toast.makeText(mContext, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        et_query = findViewById(R.id.et_query);
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard may report an IME action or a raw Enter key, and both start a search.
                // For a raw key only ACTION_DOWN counts, so a single press does not search once on
                // down and again on up.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) &&
                                (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    page = 1;
                    onQuery(true, null);
                    // The keyboard is hidden only after an explicit submit, not while the user
                    // types.
                    hintKbTwo();
                }
                // Returning true consumes every editor action, including ones not matched above.
                return true;
            }
        });
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This fires on every edit, including setText from a QR scan. Each keystroke
                // resets to page 1 and starts a new query. Only the results of the latest query
                // are applied.
                page = 1;
                onQuery(true, null);
            }
        });
        et_query.clearFocus();
        //数据空提示
        nullTip = findViewById(R.id.nullTip);
        // Tapping the empty-data tip retries the first page with the current filters.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true, null);
            }
        });
        pull_layout = findViewById(R.id.pull_layout);


        recyclerView = findViewById(R.id.recyclerView);
        // 2 为下拉刷新，8 为上拉加载更多
        pull_layout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                // Pull actions with any other edge are ignored.
                if (action.getPullEdge() == 2) {
                    // Pull-down replaces the list from page 1; pull-up keeps page, which the last
                    // successful non-final page already advanced, and appends the rows.
                    onQuery(true, action);
                } else if (action.getPullEdge() == 8) {
                    onQuery(false, action);
                }
            }
        });
        // A tap on the swipe action and a completed swipe both go to deleteReport, which asks for
        // confirmation before anything is removed.
        QMUIRVItemSwipeAction mDeleteSwipeItem = new QMUIRVItemSwipeAction(false, new QMUIRVItemSwipeAction.Callback() {
            @Override
            public void onClickAction(QMUIRVItemSwipeAction helper, RecyclerView.ViewHolder viewHolder, QMUISwipeAction action) {
                super.onClickAction(helper, viewHolder, action);
                deleteReport(viewHolder.getAdapterPosition());
            }

            @Override
            public int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 1;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                deleteReport(viewHolder.getAdapterPosition());
            }

        });
        mDeleteSwipeItem.attachToRecyclerView(recyclerView);


        // Default item params use full width so each row spans the list instead of shrinking to
        // its content.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        mAdapter = new Adapter(mContext);
        recyclerView.setAdapter(mAdapter);

        iv_scan = findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result returns to onActivityResult under REQUEST_CODE_QRCODE.
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful scanner results are read; an Intent without extras or without a "result"
        // key is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle extras = data.getExtras();
            if (null == extras) {
                return;
            }
            if (extras.containsKey("result")) {
                String result = extras.getString("result", "");
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, getString(R.string.toast_qr_code_error), Toast.LENGTH_SHORT).show();
                } else {
                    // Text containing '#' is parsed as a structured QR code and only its guid is
                    // searched; text without '#' is searched as is. If parsing yields null, an
                    // error toast is shown and the field stays unchanged.
                    if (result.contains("#")) {
                        QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                        if (null == qrCodeBean) {
                            Toast.makeText(mContext, getString(R.string.toast_qr_code_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_scan_success), Toast.LENGTH_SHORT).show();
                            // setText fires afterTextChanged, which starts the query, so no direct
                            // onQuery call is needed here.
                            et_query.setText(qrCodeBean.getGuid());
                        }

                    } else {
                        et_query.setText(result);
                    }
                }
            }
        }
    }

    public void onQuery(boolean isLoad, QMUIPullLayout.PullAction action) {
        // The number is captured before the request so the callback can tell whether a newer query
        // began meanwhile.
        final int seq = ++querySeq;
        // paramsObjectMap is cleared first so keys such as typeId or deviceName from an earlier
        // query are not sent again when their filter is now empty.
        paramsObjectMap.clear();
        // isLoad means replace the list from page 1; otherwise page already holds the next page.
        if (isLoad) {
            page = 1;
        }
        paramsObjectMap.put("start", page);
        paramsObjectMap.put("pageSize", rows);

        String typeName = tv_type.getText().toString();
        // The type filter applies only when the label is set and is not the no-filter entry at
        // typeList index 0.
        if (!TextUtils.isEmpty(typeName) && !typeName.equals(getString(R.string.logger_device_nearby_tab))) {
            paramsObjectMap.put("typeId", typeId);
        }
        String keywords = et_query.getText().toString();
        // Whitespace-only input sends no deviceName, but other input is sent untrimmed; for
        // example " pump " is sent with its spaces.
        if (!TextUtils.isEmpty(keywords)) {
            if (!TextUtils.isEmpty(keywords.trim())) {
                paramsObjectMap.put("deviceName", keywords);
            }
        }
        APIAction.getPageInfoByCondition(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // action is null for searches and reloads that did not come from a pull gesture.
                // Only pull-driven queries call finishActionRun on the layout.
                if (null != action) {
                    pull_layout.finishActionRun(action);
                }
            }

            @Override
            public void onError(Response response, int resCode, Exception e) {
                if (null != action) {
                    pull_layout.finishActionRun(action);
                }
                // A 401 triggers relogin; other errors leave the list unchanged and show no
                // message.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The pull action is finished before the staleness check, so an outdated pull is
                // still finished on the layout.
                if (null != action) {
                    pull_layout.finishActionRun(action);
                }
                // Example: typing "ab" starts query 1 for "a" and query 2 for "ab"; if query 1
                // answers last, 1 does not equal 2 and its rows are ignored.
                if (seq != querySeq) {
                    return;
                }
                // The body is parsed twice: first as BaseResponse for code and message, then, on
                // code 0, as the full list response.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FileDownloadListResponse fileInfo = JsonUtils.fromJson(result, FileDownloadListResponse.class);
                    FileDownloadListResponse.DataBean data = fileInfo.getData();
                    if (data != null && data.getList() != null) {
                        if (isLoad) {
                            mAdapter.setData(data.getList());
                        } else {
                            mAdapter.append(data.getList());
                        }
                        // The empty tip follows the whole adapter, so an empty load-more page
                        // keeps it hidden when earlier rows exist.
                        showNull(mAdapter.mData.size() == 0 ? true : false);
                        // Example: start=1 returns a page that is not last, so page becomes 2 and
                        // edges 15 (bits 1, 2, 4 and 8, which include pull-up 8) are enabled, and
                        // the next pull-up sends start=2. On the last page only edge 2 stays,
                        // leaving just pull-down refresh.
                        if (fileInfo.getData().isIsLastPage()) {
                            pull_layout.setEnabledEdges(2);
                        } else {
                            page++;
                            pull_layout.setEnabledEdges(15);
                        }
                    } else {
                        showNull(mAdapter.mData.size() == 0 ? true : false);
                        // A missing data or list is treated like a last page: rows already shown
                        // stay and load-more is turned off.
                        pull_layout.setEnabledEdges(2);
                    }
                }

            }
        });
    }

    /**
     * 删除当前项
     */
    private void deleteReport(final int position) {
        // The record is taken at swipe time so the success handler can find it again with indexOf,
        // even if rows have moved in the meantime.
        final FileDownloadListResponse.DataBean.ListBean record = mAdapter.mData.get(position);
        new MaterialDialog.Builder(mContext)
                .title(R.string.logger_tip)
                .content(R.string.content_delete_record)
                .positiveText(R.string.label_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        StringBuilder params = new StringBuilder();

                        // record is the row captured when the swipe or click happened. Its id
                        // is sent when confirm is pressed.
                        params.append("pk=")                //记录ID
                                .append(record.getId());

                        // The id goes as a pk=<id> string rather than through paramsObjectMap, so
                        // the list query parameters are untouched.
                        APIAction.deleteReport(mContext, mOkHttpHelper, params.toString(), new BaseCallback<String>() {
                            @Override
                            public void onRequestBefore() {
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                            }

                            @Override
                            public void onError(Response response, int resCode, Exception e) {
                                if (response.code() == 401) {
                                    relogin();
                                }
                            }

                            @Override
                            public void onSuccess(Response response, String result) {
                                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                                // The server message is shown whether or not the delete succeeded.
                                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                if (baseResponse.getCode() == 0) {
                                    // The position is looked up again because a refresh or another
                                    // removal may have moved or dropped the row since the swipe;
                                    // if the record is gone, index is -1 and nothing is removed.
                                    int index = mAdapter.mData.indexOf(record);
                                    if (index >= 0) {
                                        mAdapter.remove(index);
                                    }
                                }
                            }
                        });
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


    /**
     * 隐藏键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token; with no focus or no token the call is
        // skipped.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * RecyclerView适配器
     */
    public class Adapter extends RecyclerView.Adapter<QMUISwipeViewHolder> {

        /**
         * Backing rows, also read directly by the activity for size checks, deleteReport and index
         * lookups.
         */
        private List<FileDownloadListResponse.DataBean.ListBean> mData = new ArrayList<>();
        /**
         * Built once in the constructor and added to every view holder this adapter creates.
         */
        private final QMUISwipeAction mDeleteAction;

        public Adapter(final Context context) {
            mDeleteAction = new QMUISwipeAction.ActionBuilder()
                    .textSize(DensityUtil.sp2px(context, 14))
                    .textColor(Color.WHITE)
                    .paddingStartEnd(DensityUtil.dp2px(mContext, 14))
                    .text(context.getString(R.string.logger_nearby_foot_delete))
                    .backgroundColor(((Color.RED)))
                    .build();

        }

        /**
         * A single insert uses notifyItemInserted so only that row changes, unlike the bulk
         * methods that redraw everything.
         */
        public void add(int position, FileDownloadListResponse.DataBean.ListBean report) {
            mData.add(position, report);
            notifyItemInserted(position);
        }

        /**
         * The caller must pass a valid index; the activity checks index >= 0 before calling.
         */
        public void remove(int position) {
            mData.remove(position);
            notifyItemRemoved(position);
        }

        public void append(List<FileDownloadListResponse.DataBean.ListBean> list) {
            mData.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * A null list just empties the rows.
         */
        public void setData(List<FileDownloadListResponse.DataBean.ListBean> list) {
            mData.clear();
            if (null != list) {
                mData.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void prepend(List<FileDownloadListResponse.DataBean.ListBean> list) {
            mData.addAll(0, list);
            notifyDataSetChanged();
        }

        @Override
        public QMUISwipeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_center_file, parent, false);
            final QMUISwipeViewHolder swipeViewHolder = new QMUISwipeViewHolder(itemView);
            // Each row gets the shared delete action that the swipe helper shows.
            swipeViewHolder.addSwipeAction(mDeleteAction);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return swipeViewHolder;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(final QMUISwipeViewHolder holder, final int position) {
            final FileDownloadListResponse.DataBean.ListBean currentRecord = mData.get(position);
            TextView tv_title = holder.itemView.findViewById(R.id.tv_title);
            TextView tv_deviceName = holder.itemView.findViewById(R.id.tv_deviceName);
            TextView tv_type = holder.itemView.findViewById(R.id.tv_type);
            TextView tv_gmtCreate = holder.itemView.findViewById(R.id.tv_gmtCreate);
            TextView tv_status = holder.itemView.findViewById(R.id.tv_status);
            TextView tv_download = holder.itemView.findViewById(R.id.tv_download);

            tv_title.setText(currentRecord.getTitle());
            tv_deviceName.setText(currentRecord.getDeviceName());
            tv_type.setText(currentRecord.getTypeName());
            tv_gmtCreate.setText(currentRecord.getGmtCreate());

            // Download is offered only once the record reports its file as created; until then the
            // status text is shown instead.
            if (currentRecord.isFileCreated()) {
                tv_status.setVisibility(View.GONE);
                tv_download.setVisibility(View.VISIBLE);
            } else {
                tv_status.setText(getString(R.string.file_generation));
                tv_status.setVisibility(View.VISIBLE);
                tv_download.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so it refers to the record now bound to this
            // row.
            tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //下载
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_action_title)
                            .titleGravity(GravityEnum.CENTER)
                            .items(R.array.select_action_type)
                            .itemsGravity(GravityEnum.CENTER)
                            .itemsColorRes(R.color.colorPrimary)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override      //which为记录选中的position
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence s) {
                                    // Files are saved to an Export folder under the app's external
                                    // files dir, which is created if missing.
                                    String exportPath = getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";
                                    File file = new File(exportPath);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // Keeps the last path segment with its leading slash; for
                                    // example "dir/sub/report.pdf" gives "/report.pdf", which new
                                    // File(file, ...) places inside the Export folder.
                                    String fileName = currentRecord.getPath().substring(currentRecord.getPath().lastIndexOf("/"));
                                    File newFile = new File(file, fileName);
                                    // List item 0 means open after download and item 1 means
                                    // share; other indexes do nothing.
                                    switch (which) {
                                        case 0:
                                            // 下载后打开
                                            downLoadSysFile(currentRecord.getId(), newFile.getAbsolutePath(), 0);
                                            break;
                                        case 1:
                                            // 下载后分享
                                            downLoadSysFile(currentRecord.getId(), newFile.getAbsolutePath(), 1);
                                            break;
                                    }
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * 显示空数据
     */
    public void showNull(boolean isNull) {
        // Called after each successful list response with whether the adapter holds no rows.
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    //文件下载类型
    public void queryDictByType() {
        // paramsMap is separate from paramsObjectMap, so this request leaves the list query
        // parameters alone.
        paramsMap.clear();
        paramsMap.put("dataType", "FILE_DOWN_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad here is matched by a removeLoad at the start of each of the three
                // outcome callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int resCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FileDownTypeListResponse fileDownTypeListResponse = JsonUtils.fromJson(result, FileDownTypeListResponse.class);
                    // Both lists are rebuilt together so typeList index i + 1 stays aligned with
                    // typeBeanList index i for the picker.
                    typeBeanList.clear();
                    typeBeanList.addAll(fileDownTypeListResponse.getData());
                    typeList.clear();
                    // The no-filter label takes index 0; onQuery compares tv_type's text with this
                    // same string to decide whether to send typeId.
                    typeList.add(getString(R.string.logger_device_nearby_tab));
                    for (FileDownTypeListResponse.DataBean dataBean : typeBeanList) {
                        typeList.add(dataBean.getLabel());
                    }
                }
            }
        });
    }

    /**
     * Built during construction on the main thread, so it uses the main looper; the download
     * thread posts here because dialog and UI updates must run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
                case DOWNLOAD_PROGRESS:
                    // obj holds the boxed int percentage from the download loop.
                    int progress = (int) msg.obj;
                    mProgressDialog.setProgress(progress);
                    break;
                case DOWNLOAD_SUCCESS_OPEN:
                    mProgressDialog.dismiss();
                    File openFile = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext, openFile.getPath());
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    mProgressDialog.dismiss();
                    File shareFile = (File) msg.obj;
                    FileShareUtil.shareFile(mContext, shareFile);
                    break;
                default:
                    break;
            }
        }
    };

    //文件沙盒下载
    public void downLoadSysFile(final long fileId, final String savedfilepath, final int type) {
        // type 0 ends by opening the file and any other value by sharing it; the id is sent as a
        // string.
        APIAction.downLoadSysFile(mContext, mOkHttpHelper, String.valueOf(fileId), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // 下载失败通知
                Message message = new Message();
                message.what = DOWNLOAD_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Response response, int resCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                } else {
                    // 下载失败通知
                    Message message = new Message();
                    message.what = DOWNLOAD_ERROR;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(final Response response, String result) {
                // 文件保存到沙盒
                new Thread() {
                    public void run() {
                        InputStream inputStream = null;
                        OutputStream out = null;
                        int len = 0;
                        // Bytes are copied in 2 KB chunks, and each chunk posts one progress
                        // message.
                        byte[] buffer = new byte[2048];
                        File file = null;
                        try {
                            inputStream = response.body().byteStream();
                            //获取输入流的文件总长度
                            long totalLength = response.body().contentLength();
                            //获取当前读取的长度
                            long currentLength = 0;
                            //保存到本地的文件路径
                            file = new File(savedfilepath);
                            out = new FileOutputStream(file);
                            while ((len = inputStream.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                currentLength += len;
                                // 下载进度
                                Message message = new Message();
                                message.what = DOWNLOAD_PROGRESS;
                                // Example: 1024 of 4096 bytes gives 1024 / 4096 * 100 = 25.0, cast
                                // to int 25.
                                float currentLengthFloat = (float) (1.0 * currentLength);
                                float totalLengthFloat = (float) (1.0 * totalLength);
                                // 1.0 * 100 :乘1.0是为了进行数值类型的转化，乘100是为了以百分数来表示
                                float onePointZero = currentLengthFloat / totalLengthFloat * 100;
                                int apk_progress = (int) onePointZero;

                                message.obj = apk_progress;
                                handler.sendMessage(message);
                            }
                            // Flushed before reporting success so the file is complete when it is
                            // opened or shared; the streams are closed in finally.
                            out.flush();
                            // 下载完成，通知 打开文件 或者分享
                            Message message = new Message();
                            message.obj = file;
                            // type picks the success code: 0 leads to open, any other value to
                            // share.
                            if (type == 0) {
                                message.what = DOWNLOAD_SUCCESS_OPEN;
                            } else {
                                message.what = DOWNLOAD_SUCCESS_SHARE;
                            }
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            // 下载失败通知
                            Message message = new Message();
                            message.what = DOWNLOAD_ERROR;
                            handler.sendMessage(message);
                        } finally {
                            // Each stream is closed in its own try, with close errors ignored, so
                            // a failing close of one does not skip the other.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }.start();
            }
        });

    }
}
