/*
 * Holds one goods entry, an int id, a name and its start and stop temperatures, with getters and
 * setters, and is Serializable so it can be written whole.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * The goods stored in a cold storage and their temperatures.
 */
public class DeviceColdGoodsDTO implements Serializable {
    private int goodsId;
    private String goodsName;
    /**
     * Both temperatures are kept as text; parse them before comparing, since as strings "2" sorts
     * after "10".
     */
    private String stopTemp;
    private String startTemp;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStopTemp() {
        return stopTemp;
    }

    public void setStopTemp(String stopTemp) {
        this.stopTemp = stopTemp;
    }

    public String getStartTemp() {
        return startTemp;
    }

    public void setStartTemp(String startTemp) {
        this.startTemp = startTemp;
    }
}
