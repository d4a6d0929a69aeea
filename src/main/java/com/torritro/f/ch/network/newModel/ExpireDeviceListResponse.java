package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps one page of devices with their service expiry: DataBean carries the hasNextPage flag and
 * the ListBean entries. Each ListBean pairs fields such as guid, name, level and
 * serviceExpiredDate with the flags canSelect, parent, selected and show, which have setters so
 * callers can mark entries; deviceTypeName can also be replaced. Only ListBean implements
 * Serializable.
 */
public class ExpireDeviceListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The class only stores this flag; deciding whether to request another page is left to
         * callers.
         */
        private boolean hasNextPage;
        private List<ListBean> list;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private boolean canSelect;
            private String deviceGuid;
            private String deviceName;
            private String deviceTypeName;
            /**
             * A long id, wider than the int ids used by several other beans in this package.
             */
            private long id;
            private String levelName;
            /**
             * parent is only a stored flag; nothing here links an entry to any other entry.
             */
            private boolean parent;
            /**
             * selected, canSelect and show are primitives, so each reads false until a value is
             * filled in or a setter runs.
             */
            private boolean selected;
            private String serviceExpiredDate;
            private boolean show;

            public boolean isCanSelect() {
                return canSelect;
            }

            public String getDeviceGuid() {
                return deviceGuid;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceTypeName() {
                return deviceTypeName;
            }

            public long getId() {
                return id;
            }

            public String getLevelName() {
                return levelName;
            }

            public boolean isParent() {
                return parent;
            }

            public boolean isSelected() {
                return selected;
            }

            public String getServiceExpiredDate() {
                return serviceExpiredDate;
            }

            public boolean isShow() {
                return show;
            }

            public void setCanSelect(boolean canSelect) {
                this.canSelect = canSelect;
            }

            public void setDeviceTypeName(String deviceTypeName) {
                this.deviceTypeName = deviceTypeName;
            }

            public void setParent(boolean parent) {
                this.parent = parent;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setShow(boolean show) {
                this.show = show;
            }
        }
    }
}
