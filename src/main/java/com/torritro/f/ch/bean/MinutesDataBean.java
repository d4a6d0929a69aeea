/*
 * Holds two int counts, open and stop, each with a getter and setter and starting at 0.
 */
package com.torritro.f.ch.bean;

public class MinutesDataBean {
    private int open;
    private int stop;

    public int getOpen() {
        return open;
    }

    public int getStop() {
        return stop;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }
}
