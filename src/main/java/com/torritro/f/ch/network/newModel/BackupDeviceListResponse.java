package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of devices offered for a backup or a scene selection.
 */
public class BackupDeviceListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<DeviceBeanNew> list;

        public List<DeviceBeanNew> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }
    }
}
