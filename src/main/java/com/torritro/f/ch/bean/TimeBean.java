package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A time as the old platform sends it: an object whose "time" holds the epoch milliseconds.
 */
public class TimeBean implements Serializable {
    public long time;
}
