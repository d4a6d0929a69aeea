package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The goods types with their suggested storage temperatures.
 */
public class GoodsTempResponse implements Serializable {
    private List<GoodsTypeDTO> data;

    public List<GoodsTypeDTO> getData() {
        return data;
    }

    public void setData(List<GoodsTypeDTO> data) {
        this.data = data;
    }
}
