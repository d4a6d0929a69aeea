package com.torritro.f.ch.coldStorage;

public class ChartDataAdapter {
}
