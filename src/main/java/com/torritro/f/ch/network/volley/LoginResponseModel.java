/*
 * The login reply, whose data object holds the session token as a string.
 */
package com.torritro.f.ch.network.volley;

public class LoginResponseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
