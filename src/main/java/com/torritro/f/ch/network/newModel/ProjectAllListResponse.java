/*
 * Lists projects as DataDTO entries with an int id and a name; unlike ProjectListResponse, it has
 * no paging flag and its rows are not Serializable.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * All projects of an account, for a project picker.
 */
public class ProjectAllListResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private int id;
        private String projectName;

        public int getId() {
            return id;
        }

        public String getProjectName() {
            return projectName;
        }
    }
}
