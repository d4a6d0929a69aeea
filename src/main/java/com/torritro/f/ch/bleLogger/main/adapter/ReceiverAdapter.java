package com.torritro.f.ch.bleLogger.main.adapter;

public class ReceiverAdapter extends android.widget.BaseAdapter {
}
