package com.torritro.f.ch.bleLogger.utils;

public class ChartUtil {
}
