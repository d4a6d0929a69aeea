package com.torritro.f.ch.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

/**
 * Base of the paged list screens: a pull-to-refresh list with an empty tip. Subclasses build the
 * adapter in initAdapterURL and fetch page by page in onQuery; a refresh starts again from page 1,
 * load-more asks for the current page. The first page is fetched once the view is ready.
 */
public abstract class ListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public XListView mListView;
    public TextView nullTip;
    public BaseAdapter mListAdapter;
    public int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mListView = (XListView) view.findViewById(R.id.list_view);
        nullTip = (TextView) view.findViewById(R.id.null_tip);
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                onQuery(true);
            }

            @Override
            public void onLoadMore() {
                onQuery(false);
            }
        });
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapterURL();
        mListView.setAdapter(mListAdapter);
    }

    public XListView getListView() {
        return mListView;
    }

    /** Shows the empty tip in place of the list, or the list again. */
    public void showNull(boolean show) {
        nullTip.setVisibility(show ? View.VISIBLE : View.GONE);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public abstract void initAdapterURL();

    public abstract void onQuery(boolean first);
}
