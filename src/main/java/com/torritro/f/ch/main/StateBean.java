package com.torritro.f.ch.main;

/**
 * One choice of a search screen's state or type filter: the label shown, the value sent, and
 * whether it is the picked one.
 */
public class StateBean {

    private String name;
    private int value;
    private boolean select;

    public StateBean(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
