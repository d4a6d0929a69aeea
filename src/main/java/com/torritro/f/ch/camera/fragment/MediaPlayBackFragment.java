package com.torritro.f.ch.camera.fragment;

/**
 * Playback of a Dahua recording: the one whose id the record list passed as "ID".
 */
public class MediaPlayBackFragment extends MediaPlayFragment {

    @Override
    protected String title() {
        String id = getActivity() == null ? null : getActivity().getIntent().getStringExtra("ID");
        return id == null ? "回放" : "回放 " + id;
    }
}
