/*
 * One device alarm as the alarm list reads it. WarnListAdapter formats createTime, which may be
 * null, and shows state 0 as open and any other state as handled.
 */
package com.torritro.f.ch.bean;

public class AlarmBean {
    private String alarmClassify;
    private TimeBean createTime;
    private long id;
    private int state;

    public TimeBean getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setAlarmClassify(String alarmClassify) {
        this.alarmClassify = alarmClassify;
    }

    public void setState(int state) {
        this.state = state;
    }
}
