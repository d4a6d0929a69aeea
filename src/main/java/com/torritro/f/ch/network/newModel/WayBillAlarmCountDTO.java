/*
 * Holds overall alarm totals for a waybill, plus four groups named tl, th, hl and hh, each with a
 * times count, a max_time and a total_time. Every value is a String, counts included. Callers must
 * therefore parse a value before doing arithmetic on it, and handle null when a field is missing.
 */
package com.torritro.f.ch.network.newModel;

/** A waybill's alarm counts and durations per limit. */
public class WayBillAlarmCountDTO {
    /**
     * total_size and total_time sit above the four per-group blocks; nothing in this class checks
     * that they equal the sums of those blocks.
     */
    private String total_size;
    private String total_time;
    private String tl_times;
    private String tl_max_time;
    private String tl_total_time;
    private String th_times;
    private String th_max_time;
    private String th_total_time;
    private String hl_times;
    private String hl_max_time;
    private String hl_total_time;
    private String hh_times;
    private String hh_max_time;
    private String hh_total_time;

    public String getTotal_size() {
        return total_size;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getTl_times() {
        return tl_times;
    }

    public String getTl_max_time() {
        return tl_max_time;
    }

    public String getTl_total_time() {
        return tl_total_time;
    }

    public String getTh_times() {
        return th_times;
    }

    public String getTh_max_time() {
        return th_max_time;
    }

    public String getTh_total_time() {
        return th_total_time;
    }

    public String getHl_times() {
        return hl_times;
    }

    public String getHl_max_time() {
        return hl_max_time;
    }

    public String getHl_total_time() {
        return hl_total_time;
    }

    public String getHh_times() {
        return hh_times;
    }

    public String getHh_max_time() {
        return hh_max_time;
    }

    public String getHh_total_time() {
        return hh_total_time;
    }
}
