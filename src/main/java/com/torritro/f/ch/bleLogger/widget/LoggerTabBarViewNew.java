package com.torritro.f.ch.bleLogger.widget;

public class LoggerTabBarViewNew extends android.widget.LinearLayout {
}
