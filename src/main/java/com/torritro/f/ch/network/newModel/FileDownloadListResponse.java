/*
 * Wraps one page of files: DataBean carries isLastPage and the ListBean entries, each with id,
 * title, device and type names, creation time, a fileCreated flag and a path. No field has a
 * setter and none of these classes implements Serializable.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of the download center's generated files; a file can be fetched once the server
 * reports it created.
 */
public class FileDownloadListResponse {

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

        public static class ListBean {

            private long id;
            private String title;
            private String deviceName;
            private String typeName;
            /**
             * Kept as text; no date parsing or time zone conversion happens here.
             */
            private String gmtCreate;
            /**
             * A primitive, so a missing value reads false, the same as an explicit false.
             */
            private boolean fileCreated;
            private String path;

            public long getId() {
                return id;
            }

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
        }
    }
}
