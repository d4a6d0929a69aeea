package com.torritro.f.ch.network.newModel;


/**
 * Latest app version; callers compare version with the build number written in their code.
 */
public class AppUpdateResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String describe;
        private boolean force;
        private String update_path;
        private int version;

        public String getDescribe() {
            return describe;
        }

        public String getUpdate_path() {
            return update_path;
        }

        public int getVersion() {
            return version;
        }

        public boolean isForce() {
            return force;
        }
    }
}
