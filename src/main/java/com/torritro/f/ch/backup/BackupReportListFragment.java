/*
 * Shows a paged, pull-to-refresh list of cloud backup reports for one reportRelId, and downloads a
 * chosen report file into app-specific external storage to open or share it. getInstance puts the
 * id in the arguments; onCreateView reads it once, builds the progress dialog and calls showView
 * to wire the list, adapter and retry tip. Refresh, load-more and the retry tip all go through
 * getBackupReportList, which shares the page counter and the arrays list with the adapter. A
 * download's success callback streams the body to a file on a new thread and posts Messages to the
 * handler, which drives the progress dialog and then opens or shares the file.
 */
package com.torritro.f.ch.backup;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.network.newModel.BackupReportListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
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

public class BackupReportListFragment extends BaseFragment {

    /**
     * Backing list of the adapter, so it must be changed before notifyDataSetChanged: it is
     * cleared on a reload and appended to on load-more.
     */
    private List<BackupReportListResponse.DataBean.ListBean> arrays = new ArrayList<>();

    private XListView mListView;
    private CommonAdapter<BackupReportListResponse.DataBean.ListBean> mListAdapter;
    private View view;
    private AppCompatTextView nullTip;
    /**
     * Read from the arguments in onCreateView and sent with every list request.
     */
    private int reportRelId;
    private ProgressDialog mProgressDialog;

    /**
     * 1-based page sent as "start"; reset to 1 on a reload and advanced only after a successful
     * page that is not the last, e.g. after pages 1 and 2 load with more to come it is 3.
     */
    private int page = 1;

    /**
     * Message codes the handler switches on; the download loop posts progress using the literal
     * 202, which equals DOWNLOAD_PROGRESS.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_SUCCESS_SHARE = 201;
    public static final int DOWNLOAD_PROGRESS = 202;
    public static final int DOWNLOAD_ERROR = 203;

    /**
     * Receives the download thread's messages: obj is an Integer percent for progress and the
     * written File for both success codes; unknown codes are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case DOWNLOAD_PROGRESS:
                    int progress = (int) msg.obj;
                    mProgressDialog.setProgress(progress);
                    break;
                case DOWNLOAD_SUCCESS_OPEN:
                    mProgressDialog.dismiss();
                    File pathOpen = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext,pathOpen.getPath());
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    mProgressDialog.dismiss();
                    File pathShare = (File) msg.obj;
                    FileShareUtil.shareFile(mContext,pathShare);
                    break;
                case DOWNLOAD_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, mContext.getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The id travels in the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static BackupReportListFragment getInstance(int reportRelId){
        BackupReportListFragment fragment = new BackupReportListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("reportRelId",reportRelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showView(){
        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        nullTip.setEnabled(true);

        // Tapping the empty-state tip retries from page 1, replacing the list.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBackupReportList(true);
            }
        });

        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);//滚动条
        // A transparent drawable with a 30px height leaves a blank gap between items rather than a
        // line.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);

        mListAdapter = new CommonAdapter<BackupReportListResponse.DataBean.ListBean>(mContext, R.layout.item_backup_report, arrays) {
            @Override
            public void convert(ViewHolder holder, BackupReportListResponse.DataBean.ListBean listBean) {
                // Each row shows start–end time and send time; an empty or null receivers string
                // is shown as "--".
                holder.setText(R.id.tv_time,listBean.getStartTime()+" - "+listBean.getEndTime());
                holder.setText(R.id.tv_send_time, listBean.getSendTime());
                if (TextUtils.isEmpty(listBean.getReceivers())){
                    holder.setText(R.id.tv_receiver,getString(R.string.email_push_receiver)+"："+"--");
                }else{
                    holder.setText(R.id.tv_receiver,getString(R.string.email_push_receiver)+"："+listBean.getReceivers());
                }

                // The listener is set again on every convert, capturing this row's listBean, so a
                // recycled row view always acts on the item it currently shows.
                holder.getView(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.dialog_action_title)
                                .titleGravity(GravityEnum.CENTER)
                                .items(R.array.select_action_type)
                                .itemsGravity(GravityEnum.CENTER)
                                .itemsColorRes(R.color.colorPrimary)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        // Reports are cached under "Backup" in the app's external
                                        // files directory, created on first use.
                                        String PATH = getActivity().getApplicationContext().getExternalFilesDir(null).getPath() + "/Backup";
                                        File file = new File(PATH);
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        String reportUrl = listBean.getReportUrl();
                                        // The substring keeps the leading slash, e.g.
                                        // ".../x/report.pdf" gives "/report.pdf", which File(file,
                                        // name) still resolves inside the Backup directory; a URL
                                        // without any "/" makes substring(-1) throw.
                                        String fileName = reportUrl.substring(reportUrl.lastIndexOf("/"));
                                        File cachePath = new File(file, fileName);
                                        // which is the position chosen in select_action_type: 0
                                        // downloads then opens, 1 downloads then shares, any other
                                        // position does nothing.
                                        switch (which){
                                            case 0://打开
                                                downLoadReport(reportUrl,cachePath.getAbsolutePath(),0);
                                                break;
                                            case 1://分享
                                                downLoadReport(reportUrl,cachePath.getAbsolutePath(),1);
                                                break;
                                        }
                                    }
                                })
                                .show();
                    }
                });



            }
        };

        mListView.setAdapter(mListAdapter);

    }

    /**
     * A refresh hides the empty tip and turns load-more off until a response reports more pages.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            getBackupReportList(true);
        }

        @Override
        public void onLoadMore() {
            getBackupReportList(false);
        }

    };

    /**
     * true reloads page 1 and replaces the list; false fetches the current page and appends it, 10
     * items per request.
     */
    public void getBackupReportList(boolean type) {
        // paramsMap is shared with the base class, so it is cleared first to keep earlier keys out
        // of this request.
        paramsMap.clear();
        if (type){
            page = 1;
        }
        paramsMap.put("start",String.valueOf(page));
        paramsMap.put("pageSize",String.valueOf(10));
        paramsMap.put("reportRelId",String.valueOf(reportRelId));

        APIAction.getBackupReportList(mContext,mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The body is parsed twice: first for code and message, where a non-zero code only
                // shows the server message, then in full for the list.
                BaseResponse response1 = JsonUtils.fromJson(result, BaseResponse.class);
                if (response1.getCode() != 0){
                    Toast.makeText(mContext, response1.getMessage(), Toast.LENGTH_SHORT).show();
                }else{
                    BackupReportListResponse beans = JsonUtils.fromJson(result, BackupReportListResponse.class);
                    // A null list leaves the shown items and page unchanged.
                    if (beans.getData().getList() != null) {
                        if (type){
                            arrays.clear();
                        }
                        arrays.addAll(beans.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);

                        // On the last page load-more is disabled and page stays put; otherwise
                        // page moves to the next one for the following onLoadMore.
                        if (beans.getData().isIsLastPage()){//是否是最后一页
                            mListView.setPullLoadEnable(false);
                        }else{
                            mListView.setPullLoadEnable(true);
                            page += 1;
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Only 401 leads to relogin; other errors just stop the indicators.
                if (response.code() == 401){
                    relogin();
                }
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so on later calls the same view is returned and reportRelId,
        // the dialog and the list setup run only once.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_way_bill_alarm_list, null);
            reportRelId = getArguments().getInt("reportRelId");
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Max 100 matches the whole percent the download loop computes.
            mProgressDialog.setMax(100);
            mProgressDialog.setCanceledOnTouchOutside(false);
            showView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name so the analytics page is
        // timed while visible.
        MobclickAgent.onPageEnd("云备份报告列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("云备份报告列表");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showNull(boolean b){
        if(b){
            nullTip.setVisibility(View.VISIBLE);
        }else{
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * type 0 opens the saved file afterwards; any other value shares it.
     */
    public void downLoadReport(String url, String cachePath, int type){
        APIAction.downLoadFile(mContext, mOkHttpHelper, url, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failed request reaches the handler, which dismisses the dialog and shows the
                // file-error toast.
                Message message = new Message();
                message.what = DOWNLOAD_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Response response, String result) {

                // The body is read and written on a separate thread; the dialog and the follow-up
                // action are reached only through handler messages.
                new Thread(){
                    @Override
                    public void run() {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        long current = 0;
                        FileOutputStream fos = null;
                        long total = 0;
                        float progress = 0;
                        try{
                            is = response.body().byteStream();
                            total = response.body().contentLength();
                            File file = new File(cachePath);
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1){
                                fos.write(buf,0,len);
                                current += len;
                                // When the length is unknown (zero or negative) the data is still
                                // written but no progress is posted.
                                if (total <= 0){
                                    continue;
                                }
                                // Example: 51200 of 204800 bytes gives 0.25, posted as 25.
                                progress = (current * 1.f)/(total*1.f);
                                int msg = (int) (progress*100);
                                Message message = new Message();
                                message.what = 202;
                                message.obj = msg;
                                handler.sendMessage(message);
                            }
                            // After the last chunk the file is flushed and a single success
                            // message carries it; type picks open or share.
                            fos.flush();
                            Message message = new Message();
                            message.obj = file;
                            if (type==0){
                                message.what = DOWNLOAD_SUCCESS_OPEN;
                            }else{
                                message.what = DOWNLOAD_SUCCESS_SHARE;
                            }
                            handler.sendMessage(message);
                        }catch (Exception e){
                            Message message = new Message();
                            message.what = DOWNLOAD_ERROR;
                            handler.sendMessage(message);
                        }finally {
                            if (is != null){
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }

                            if (fos != null){
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }.start();

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // 401 closes the dialog and goes to relogin. Any other error reports DOWNLOAD_ERROR
                // through the handler.
                if (response.code() == 401){
                    mProgressDialog.dismiss();
                    relogin();
                }else{
                    Message message = new Message();
                    message.what = DOWNLOAD_ERROR;
                    handler.sendMessage(message);
                }

            }

        });
    }




}
