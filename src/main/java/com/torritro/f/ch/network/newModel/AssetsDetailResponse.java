package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

public class AssetsDetailResponse implements Serializable {
    private AssetsListResponse.DataBeanX.ListBean data;

    public AssetsListResponse.DataBeanX.ListBean getData() {
        return data;
    }

    public void setData(AssetsListResponse.DataBeanX.ListBean data) {
        this.data = data;
    }
}
