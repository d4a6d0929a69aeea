package com.torritro.f.ch.bean;

/**
 * The old platform's sign-in reply: the user, the session id that later requests carry, the
 * newest Android version and the newest notice's id.
 */
public class UserBeanResponseOld {

    private UserBean user;
    private String JSESSIONID;
    private int androidVersion;
    private int informationId;

    public UserBean getUser() {
        return user;
    }

    public String getJSESSIONID() {
        return JSESSIONID;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public int getInformationId() {
        return informationId;
    }
}
