package com.torritro.f.ch.coldStorage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.base.BaseFragment;

/**
 * The cold storages of one scene (typeScenes) on the map; the home page shows it in map mode.
 * Create it through getInstance, which puts typeScenes in the arguments.
 */
public class ColdStorageMapFragment extends BaseFragment {

    private int typeScenes;

    public static ColdStorageMapFragment getInstance(int typeScenes) {
        ColdStorageMapFragment fragment = new ColdStorageMapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeScenes", typeScenes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeScenes = getArguments().getInt("typeScenes");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_scene_map, container, false);
    }
}
