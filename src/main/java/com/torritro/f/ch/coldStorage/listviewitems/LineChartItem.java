package com.torritro.f.ch.coldStorage.listviewitems;

public class LineChartItem extends ChartItem {
}
