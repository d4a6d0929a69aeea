package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

public class AssetsDetailResponse implements Serializable {
    private ListBean data;

    public ListBean getData() {
        return data;
    }

    public void setData(ListBean data) {
        this.data = data;
    }
}
