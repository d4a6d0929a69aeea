package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

public class BackupTypeListResponse implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
    }
}
