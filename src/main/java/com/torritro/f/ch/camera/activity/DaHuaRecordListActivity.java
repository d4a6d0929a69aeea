/*
 * Shows one day of a camera channel's stored recordings as a list and opens the tapped recording
 * in DaHuaMediaPlayActivity. onCreate reads the channel and the integer TYPE from the Intent and
 * connects EasyNetConnector. It then queries today's range. The navigation bar's right button
 * shows a DatePicker, and picking a day starts a new query for that whole day. Queries go to
 * RecordQueryManager only when TYPE is 2. A first reply that reports further pages triggers a
 * paged query, and that query's Handler stores the result in mRecordList, which the inner adapter
 * reads. The progress view is stopped only inside those Handlers.
 */
package com.torritro.f.ch.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.camera.video.dahua.common.DatePicker;
import com.camera.video.dahua.common.ProgressDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.camera.model.ChannelLocalInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.TimeFormatUtils;
import unnamed.CameraSdkManager;
import unnamed.RecordQueryManager;
import unnamed.EasyNetConnector;
import unnamed.WindowHelper;
import unnamed.RecordInfo;
import unnamed.RecordQuery;

public class DaHuaRecordListActivity extends FragmentActivity {

    /**
     * Read from the "channelInfo" extra in onCreate; loadRecrodList dereferences it, so the extra
     * must be present.
     */
    private ChannelLocalInfo channelInfo;
    /**
     * TYPE extra, default 0. Only 2 sends a query; 2 and 3 are forwarded to the player as "type".
     */
    private int               mType;
    private final String tag = "DaHuaRecordList";
    private DatePicker mDatePicker;
    private LinearLayout mViewContainer;
    /**
     * Shared with the adapter, which reads this field on every call, so replacing the reference
     * and calling notifyDataSetChanged is enough to show a new result. It stays null until a paged
     * query succeeds.
     */
    private List<RecordInfo>  mRecordList    ;
    private RecrodListAdapter mRecordListAdapt;
    private NavigationBar nav_bar;
    private ListView mListview = null;
    /**
     * Shown at start-up or after a date is picked, but only for TYPE 2; each query outcome calls
     * setStop.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Returns at once when mDatePicker is null, so the click handler creates the picker before
     * calling this; the listener is attached once because creation happens only once.
     */
    public void initDatePicker() {
        // 时间选择栏
        if (mDatePicker == null) {
            return;
        }
        mDatePicker.setOnTimeClickListener(new DatePicker.OnTimeClickListener() {

            @Override
            public void onCommonTimeClick(int which) {
                // A which of 0 only takes the picker away and leaves the current list and query
                // untouched.
                if (0 == which) {
                    mViewContainer.removeView(mDatePicker);
                    return;
                } else {
                    Date date = mDatePicker.getSelectedDate();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String timer = df.format(date);
                    // The picked day is formatted as yyyy-MM-dd, and the two suffixes make the
                    // range run from the first to the last second of that day.
                    String startTimer = timer + " 00:00:00";
                    String endTimer = timer + " 23:59:59";
                    mViewContainer.removeView(mDatePicker);
                    loadRecrodList(startTimer, endTimer);

                    // The list is emptied and the no-video view hidden after the query is issued;
                    // the Handler later replaces mRecordList with the new result.
                    if (mRecordList != null) {
                        mRecordList.clear();
                    }
                    mRecordListAdapt.notifyDataSetChanged();
                    findViewById(R.id.list_records_novideo).setVisibility(View.GONE);
                    if (mType == 2)
                        mProgressDialog.setStart(getString(R.string.loading));
                }
            }
        });
    }

    //查询录像
    public void loadRecrodList(String startTimer, String endTimer) {
        // Builds the query for the stored device on channel 0. For TYPE 2 it asks
        // RecordQueryManager for the range and handles the reply in a Handler; any other type
        // sends nothing and leaves the list as it is.
        RecordQuery query = new RecordQuery();
        query.setDeviceId(channelInfo.getDeviceId());
        query.setChannelId(0);
        if(mType==2){
            //设备
            RecordQueryManager.getInstance().queryRecords(query, startTimer, endTimer, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // A non-zero what is a failure; msg.obj is cast to String and compared, so a
                    // failure reply must carry a non-null String.
                    if(msg.what != 0)
                    {
                        mProgressDialog.setStop();
                        String info = (String) msg.obj;
                        // This reply string selects the no-SD-card message; any other failure
                        // shows the generic message with the numeric what appended.
                        if(info.equals("DV1049"))
                        {//没插内存卡
                            Toast.makeText(DaHuaRecordListActivity.this,getString(R.string.toast_recordlist_no_sdcard), Toast.LENGTH_SHORT).show();
                        }else
                        {
                            Toast.makeText(DaHuaRecordListActivity.this,getString(R.string.toast_recordlist_query_failed) + msg.what,Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(msg.what == 0)
                    {
                        // On success, arg1 and arg2 of the first reply are passed unchanged to
                        // queryRecordsPage; an arg1 of 0 or less ends the query with the
                        // empty-list view.
                        if(msg.arg1 > 0)
                        {//大于0 说明还有其他页面需要读取
                            // The progress view stays running through this second request and is
                            // stopped as soon as its Handler fires, whatever the outcome.
                            RecordQueryManager.getInstance().queryRecordsPage(query, startTimer, endTimer, msg.arg2, msg.arg1, new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    mProgressDialog.setStop();
                                    if(msg.what != 0)
                                    {
                                        Toast.makeText(DaHuaRecordListActivity.this,getString(R.string.toast_recordlist_query_failed) + msg.obj,Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        // The unchecked cast trusts the page reply to put a
                                        // List<RecordInfo> in obj; this reference replaces the
                                        // list the adapter reads.
                                        mRecordList = (List<RecordInfo>) msg.obj;
                                        if(mRecordList != null && mRecordList.size() > 0)
                                        {
                                            mRecordListAdapt.notifyDataSetChanged();
                                        }
                                        else
                                        {
                                            // A null or empty page result shows the no-video view.
                                            // The adapter is not notified in this branch.
                                            findViewById(R.id.list_records_novideo).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                        }
                        else
                        {
                            mProgressDialog.setStop();
                            findViewById(R.id.list_records_novideo).setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Layout lookups, the first query and the item listener are set up here in an order that keeps
     * each later step from finding a null field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.apply(this);
        setContentView(R.layout.activity_video_dahua_record_list);

        Intent intent = getIntent();
        // getSerializableExtra returns a copy deserialized from the Intent, so changes to
        // channelInfo stay inside this screen.
        channelInfo = (ChannelLocalInfo)intent.getSerializableExtra("channelInfo");
        mType = intent.getIntExtra("TYPE",0);

        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString("回放");
        nav_bar.setBtnRight(R.drawable.v5_0_1_friend_search_icon);
        // The listener reads mViewContainer only when clicked, after onCreate has assigned it
        // further down.
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间栏点击事件
                if (mViewContainer.getChildCount() > 0) {
                    return;
                }
                else
                {
                    // The picker is built once with the application context and reused on later
                    // taps; only the first build attaches its listener.
                    if (mDatePicker == null) {
                        mDatePicker = new DatePicker(getApplicationContext());
                        initDatePicker();
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mViewContainer.addView(mDatePicker, layoutParams);
                }
            }
        });

        mViewContainer  = (LinearLayout) findViewById(R.id.timerContainer);
        // Must be assigned before loadRecrodList runs, because the query Handlers call setStop on
        // it.
        mProgressDialog = (ProgressDialog) findViewById(R.id.query_load);
        // Shown before the first query, only for TYPE 2, the one type that sends a query. It is
        // stopped only by the query Handlers.
        if (mType == 2)
            mProgressDialog.setStart(getString(R.string.loading));

        mListview = (ListView)findViewById(R.id.list_records);

        mRecordListAdapt = new RecrodListAdapter(this);
        mListview.setAdapter(mRecordListAdapt);

        // Connects the network layer before the first query is sent.
        EasyNetConnector.connect("openapi.easy4ip.com:443", 1);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String startTimer = df.format(new Date()) + " 00:00:00";
        String endTimer = df.format(new Date()) + " 23:59:59";
        // The first query covers today, built the same way as a picked date: yyyy-MM-dd plus the
        // start and end times of the day.
        loadRecrodList(startTimer, endTimer);
        setItemClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera SDK is released when this screen is destroyed, not when it is paused.
        CameraSdkManager.release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //设置条目点击事件
    public void setItemClick()
    {
        // A tap opens the player for the record at the same index of mRecordList, which is the
        // list the adapter shows.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent mIntent = new Intent(DaHuaRecordListActivity.this, DaHuaMediaPlayActivity.class);
                // Only types 2 and 3 add a "type" extra; any other type starts the player without
                // it.
                switch (mType) {
                    case 2://设备录像
                        mIntent.putExtra("type", 2);
                        break;
                    case 3:
                        mIntent.putExtra("type", 3);
                        break;
                    default:
                        break;
                }
                mIntent.putExtra("ID", mRecordList.get(position).getId());
                // The string resource id is sent as an int, not as the resolved text.
                mIntent.putExtra("MEDIA_TITLE", R.string.record_play_name);
                startActivity(mIntent);
            }
        });

    }

    /**************************************************************************
     *   Listview相关
     **************************************************************************/
    public static class ViewHolder {
        /**
         * Holds the row's record and position so a recycled row view can be rebound without
         * repeated view lookups.
         */
        public RecordInfo mInfo;
        public RelativeLayout mBgVideo;
        public TextView mRecordTime;
        public int  mPosition;
    }

    /**
     * Reads the outer mRecordList directly and treats null as zero rows.
     */
    public class RecrodListAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        public RecrodListAdapter(Context context) {
            super();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (mRecordList != null) {
                return mRecordList.size();
            } else {
                return 0;
            }

        }

        @Override
        public RecordInfo getItem(int position) {
            // No bounds or null check; the ListView only asks for positions below getCount.
            return mRecordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // A new row is inflated only when there is no recycled view; its holder is stored as
            // the view tag so later calls reuse the looked-up children.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_record_list_item, null);
                mHolder = new ViewHolder();
                mHolder.mBgVideo = (RelativeLayout)convertView.findViewById(R.id.list_bg_video);
                mHolder.mRecordTime = (TextView) convertView.findViewById(R.id.list_record_time);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // Holder fields are rebound on every call because a recycled view may have shown
            // another record.
            mHolder.mPosition = position;
            mHolder.mInfo = getItem(position);
            // The row text is the record's formatted start time, then "--", then its end time.
            mHolder.mRecordTime.setText(TimeFormatUtils.format(mHolder.mInfo.getStartTime())+"--"
                    +TimeFormatUtils.format(mHolder.mInfo.getEndTime()));
            // Every row gets the same placeholder background.
            mHolder.mBgVideo.setBackgroundResource(R.drawable.dcloud_gallery_default_image);
            return convertView;
        }

    }

}
