/*
 * Wraps one page of projects: data holds a DataBean with an isLastPage flag and a list of ListBean
 * rows, each with an id and a name.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's projects; a row is handed whole to the project's detail screen.
 */
public class ProjectListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A primitive boolean, so a missing flag reads as false, meaning not the last page.
         */
        private boolean isLastPage;
        private List<ListBean> list;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            private int id;
            private String projectName;

            public int getId() {
                return id;
            }

            public String getProjectName() {
                return projectName;
            }

            /**
             * This is the only setter, so a row's name can be changed in place while its id stays
             * as received.
             */
            public void setProjectName(String projectName) {
                this.projectName = projectName;
            }
        }
    }
}
