package com.torritro.f.ch.bean;

/**
 * A payment order of the old platform: its state (2 = paid), whether its invoice was issued
 * (involiceFlag 1) or applied for (applyFlag 1), and what was paid, when.
 */
public class PayOrderVo {

    private long id;
    private int state;
    private int involiceFlag;
    private int applyFlag;
    private double money;
    private String createTime;

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getInvoliceFlag() {
        return involiceFlag;
    }

    public int getApplyFlag() {
        return applyFlag;
    }

    public double getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
