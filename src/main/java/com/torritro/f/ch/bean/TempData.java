/*
 * One temperature reading with its time and the time span it stands for.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * Serializable, so an instance can be put into an Intent extra or a Bundle as it is.
 */
public class TempData implements Serializable {
    /**
     * The time is free text stored as given; no format is parsed or checked here.
     */
    private String time;
    private float temperature;
    /**
     * Temperature and duration are floats with no unit recorded; both read 0 until set.
     */
    private float duration;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

}
