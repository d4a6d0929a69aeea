package com.torritro.f.ch.iot.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The news page's system-information tab: the system message kinds that the server lists, one a
 * row. Create it through getInstance, which puts the kinds in the arguments.
 */
public class SystemNewsListFragment extends BaseFragment {

    private List<DictListResponse.DataBean> types = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static SystemNewsListFragment getInstance(List<DictListResponse.DataBean> types) {
        SystemNewsListFragment fragment = new SystemNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("types", types == null ? new ArrayList<>() : new ArrayList<>(types));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable list = getArguments().getSerializable("types");
        if (list != null) {
            types = (List<DictListResponse.DataBean>) list;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_news_list, container, false);
        List<String> labels = new ArrayList<>();
        for (DictListResponse.DataBean type : types) {
            labels.add(type.getLabel());
        }
        ListView lv_news = view.findViewById(R.id.lv_news);
        lv_news.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        return view;
    }
}
