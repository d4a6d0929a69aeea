/*
 * Lists service types as DataBean entries that hold only an int serviceType, which reads 0 when
 * absent.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class PresentationServiceListResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int serviceType;

        public int getServiceType() {
            return serviceType;
        }
    }
}
