package com.torritro.f.ch.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torritro.f.ch.camera.model.ChannelLocalInfo;

/**
 * The base of the Dahua play screens: a surface for the picture and a line for the play state.
 * The host learns which fragment shows, so that Back reaches it first. The Dahua player SDK is a
 * player and is not here: a play attempt ends in its failure state.
 */
public abstract class MediaPlayFragment extends Fragment {

    /** The host of a play fragment. */
    public interface BackHandlerInterface {
        void setSelectedFragment(MediaPlayFragment fragment);
    }

    protected ChannelLocalInfo channelInfo;
    protected TextView stateView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackHandlerInterface) {
            ((BackHandlerInterface) context).setSelectedFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            channelInfo = (ChannelLocalInfo) getArguments().getSerializable("channelInfo");
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new SurfaceView(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        stateView = new TextView(getContext());
        root.addView(stateView);
        stateView.setText(title() + "：正在连接...");
        play();
        return root;
    }

    /** What plays: live or a recording. */
    protected abstract String title();

    /** Asks the player for the stream; without the Dahua SDK the attempt fails. */
    protected void play() {
        stateView.setText(title() + "：播放失败，无法连接设备");
    }

    /** True when the fragment took the Back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
