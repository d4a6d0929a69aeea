/*
 * Wraps one asset in the same ListBean shape the asset list uses, so list rows and the detail
 * share one model.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * One asset with its bound devices.
 */
public class AssetsDetailResponse implements Serializable {
    private AssetsListResponse.DataBeanX.ListBean data;

    public AssetsListResponse.DataBeanX.ListBean getData() {
        return data;
    }

    public void setData(AssetsListResponse.DataBeanX.ListBean data) {
        this.data = data;
    }
}
