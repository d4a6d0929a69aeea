package com.torritro.f.ch.bleLogger.main.fragment;

public class LoggerSettingFragment extends androidx.fragment.app.Fragment {
}
