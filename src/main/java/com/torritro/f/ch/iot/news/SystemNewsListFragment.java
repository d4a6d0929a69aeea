/*
 * Shows one page of system messages as text rows, with transfer handling for pending ones.
 * getInstance stores a serializable copy of the kinds, and onCreate reads it back. onCreateView
 * attaches an adapter to rows and starts the load. Each load rebuilds messages and rows together,
 * so a tapped position points to its message. Accepting or refusing in the dialog posts the new
 * state and, on success, loads the list again.
 */
package com.torritro.f.ch.iot.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.main.ServerReply;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The news page's system-information tab: the system messages of the account, each row led by its
 * kind's label from the server's message-type dictionary. A device-transfer message that is still
 * pending (state 0) is accepted or refused from a dialog, and the list then reloads. Create it
 * through getInstance, which puts the kinds in the arguments.
 */
public class SystemNewsListFragment extends BaseFragment {

    /** The reply of the system-message list. */
    static class SystemMsgListResponse {
        /**
         * Filled from the reply's JSON by field name. data, and list inside it, may be absent, and
         * getSystemMsgList checks both.
         */
        Data data;

        static class Data {
            List<SystemMsg> list;
        }
    }

    static class SystemMsg {
        /**
         * id identifies the message when it is handled. msgType is matched against the kinds'
         * dictionary values. state 0 is the only one that opens the dialog.
         */
        long id;
        int msgType;
        String content;
        String createTime;
        int state;
    }

    /**
     * Replaced in onCreate by the list from the arguments. With no kinds, every row starts with
     * "[] ".
     */
    private List<DictListResponse.DataBean> types = new ArrayList<>();
    /**
     * messages and rows run in parallel: entry i of rows is the text of entry i of messages. They
     * must be rebuilt together.
     */
    private final List<SystemMsg> messages = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    /**
     * Created in onCreateView, which starts the load only after this is set. The load's answer
     * uses it.
     */
    private ArrayAdapter<String> adapter;

    @SuppressWarnings("unchecked")
    public static SystemNewsListFragment getInstance(List<DictListResponse.DataBean> types) {
        SystemNewsListFragment fragment = new SystemNewsListFragment();
        Bundle bundle = new Bundle();
        // Wrapping in an ArrayList makes the list storable as a Serializable. Null becomes an
        // empty list, so onCreate never casts null.
        bundle.putSerializable("types", types == null ? new ArrayList<>() : new ArrayList<>(types));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from getInstance. Without them getArguments is null.
        Serializable list = getArguments().getSerializable("types");
        if (list != null) {
            types = (List<DictListResponse.DataBean>) list;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_news_list, container, false);
        ListView lv_news = view.findViewById(R.id.lv_news);
        // The adapter shows the rows list itself, so changes to rows appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        lv_news.setAdapter(adapter);
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SystemMsg msg = messages.get(position);
                // Only pending messages react to a tap. Other taps are ignored.
                if (msg.state == 0) {
                    askToHandle(msg);
                }
            }
        });
        // The list is loaded each time the view is created.
        getSystemMsgList();
        return view;
    }

    /** The label of a message kind, or an empty one for a kind the dictionary lacks. */
    private String typeLabel(int msgType) {
        // The first kind with a matching value wins. No match gives the empty label.
        for (DictListResponse.DataBean type : types) {
            if (type.getDataValue() == msgType) {
                return type.getLabel();
            }
        }
        return "";
    }

    private void getSystemMsgList() {
        paramsObjectMap.clear();
        // Only the first page of 20 is requested. Older messages are never loaded.
        paramsObjectMap.put("page", 1);
        paramsObjectMap.put("rows", 20);
        APIAction.getSystemMsgList(mContext, mOkHttpHelper, paramsObjectMap, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                SystemMsgListResponse response = JsonUtils.fromJson(result, SystemMsgListResponse.class);
                messages.clear();
                rows.clear();
                if (response.data != null && response.data.list != null) {
                    for (SystemMsg msg : response.data.list) {
                        messages.add(msg);
                        // Example: kind label "Device" and content "moved" give "[Device] moved",
                        // then a line break and the creation time.
                        rows.add("[" + typeLabel(msg.msgType) + "] " + msg.content + "\n" + msg.createTime);
                    }
                }
                // Called even when the reply has no list, so that clearing both lists empties what
                // is shown.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void askToHandle(final SystemMsg msg) {
        // Both buttons share this listener. which tells the positive button apart from the
        // negative one.
        DialogInterface.OnClickListener handle = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                paramsObjectMap.clear();
                paramsObjectMap.put("id", msg.id);
                // 1 accepts the transfer, 2 refuses it.
                paramsObjectMap.put("state", which == DialogInterface.BUTTON_POSITIVE ? 1 : 2);
                APIAction.handleSystemMsg(mContext, mOkHttpHelper, paramsObjectMap, new ServerReply(mContext, SystemNewsListFragment.this::relogin) {
                    @Override
                    public void done(String result) {
                        // Reloads only after the server accepts, so the list shows the message's
                        // new state.
                        getSystemMsgList();
                    }
                });
            }
        };
        // Closing the dialog without pressing a button sends nothing, and the message stays
        // pending.
        new AlertDialog.Builder(mContext)
                .setMessage(msg.content)
                .setPositiveButton(R.string.home_msg_accept, handle)
                .setNegativeButton(R.string.home_msg_refuse, handle)
                .show();
    }
}
