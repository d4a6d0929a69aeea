package com.torritro.f.ch.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.base.BaseFragment;

/**
 * The home screen's calibration tab: the calibration service's web page, the same page that the
 * calibration service entry opens full screen.
 */
public class CalibrationFragment extends BaseFragment {

    static final String CALIBRATION_URL = "http://calibration.vendor.example:8888";

    public static CalibrationFragment getInstance() {
        return new CalibrationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calibration, container, false);
        WebView webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(CALIBRATION_URL);
        return view;
    }
}
