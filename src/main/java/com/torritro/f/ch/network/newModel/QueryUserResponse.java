package com.torritro.f.ch.network.newModel;

/**
 * The user found by a phone number or account, to share a device with.
 */
public class QueryUserResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userName;

        public String getUserName() {
            return userName;
        }
    }
}
