/*
 * Pairs a goods type's name with its list of DeviceColdGoodsDTO entries. Both fields have setters,
 * so instances can be built in code as well as read. Being Serializable, a whole type with its
 * list can be passed on at once.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * A goods type with its suggested storage temperatures.
 */
public class GoodsTypeDTO implements Serializable {
    private String goodsTypeName;
    private List<DeviceColdGoodsDTO> deviceColdGoods;

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public List<DeviceColdGoodsDTO> getDeviceColdGoods() {
        return deviceColdGoods;
    }

    public void setDeviceColdGoods(List<DeviceColdGoodsDTO> deviceColdGoods) {
        this.deviceColdGoods = deviceColdGoods;
    }
}
