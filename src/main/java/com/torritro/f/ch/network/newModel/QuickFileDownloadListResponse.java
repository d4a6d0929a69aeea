/*
 * Lists download entries as DataBean rows, each with an id, a title, device and type names, a
 * creation time, a path and a fileCreated flag.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class QuickFileDownloadListResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String deviceName;
        private String typeName;
        private String gmtCreate;
        /**
         * A primitive boolean, so a missing flag reads false; path is a separate field and may be
         * null whatever this flag says.
         */
        private boolean fileCreated;
        private String path;
        private long id;

        public String getTitle() {
            return title;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public boolean isFileCreated() {
            return fileCreated;
        }

        public String getPath() {
            return path;
        }

        public long getId() {
            return id;
        }
    }
}
