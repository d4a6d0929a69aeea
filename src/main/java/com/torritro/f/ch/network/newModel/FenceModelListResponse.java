package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps one page of fences: DataBean holds the isLastPage flag, read through isIsLastPage, and
 * ListBean entries each giving a fence name and long id. Only ListBean is Serializable, and no
 * field has a setter.
 */
public class FenceModelListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isLastPage;
        private List<ListBean> list;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String electricFenceName;
            private long id;

            public String getElectricFenceName() {
                return electricFenceName;
            }

            public long getId() {
                return id;
            }
        }
    }
}
