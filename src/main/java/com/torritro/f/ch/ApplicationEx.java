/*
 * getInstance hands out the object the system created, which onCreate stores, so it is null until
 * then. The account getters and the static getUserId read PreferenceUtils on every call and keep
 * no copy. They answer "" when nothing is stored. The other values are plain fields whose last
 * setter call wins, and the static location fields need no instance at all. Primitive fields start
 * at 0 or false, except bleThermostatFunction; walletStatus and serviceList start as null.
 */
package com.torritro.f.ch;

import android.app.Application;
import android.content.Context;

import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.util.PreferenceUtils;

import java.util.List;

/**
 * The app's Application: one instance reached through getInstance(), holding the state the
 * screens share while the app runs. The signed-in account (username, password, userid) and the
 * push switch (recvMsg) are the values the screens store in the preferences, so they survive a
 * restart; the rest lasts as long as the process.
 */
public class ApplicationEx extends Application {

    /**
     * Static so any class can reach the application without holding a Context.
     */
    private static ApplicationEx instance;

    /** The last known location, reused by the add-device screens while it is set. */
    public static String myAdress;
    public static String adCode;
    /**
     * lat and lng stay 0.0 until set, so an unset position cannot be told apart from a real
     * position of 0,0.
     */
    public static double lat;
    public static double lng;

    /**
     * Public, so it can be written directly as well as through setHasShowAdv.
     */
    public boolean hasShowAdv;

    private int selectScenes;
    private int currentIndex;
    private int currentLoggerIndex;
    private int currentLoggerDataIndex;
    /**
     * Starts at 2, so getBleThermostatFunction returns 2 before any setter call.
     */
    private int bleThermostatFunction = 2;
    /**
     * Boxed, so getWalletStatus returns null until setWalletStatus is called; unboxing it to int
     * before then throws NullPointerException.
     */
    private Integer walletStatus;
    private int walletType;
    private int wxType;
    private int nfcPermission;
    private boolean productUser;
    /**
     * infoId, dialogInfoId, newInfoId and newDialogInfoId all start at 0 and change only through
     * their setters.
     */
    private long infoId;
    private long dialogInfoId;
    private long newInfoId;
    private long newDialogInfoId;
    private List<UserInfoResponse.DataBean.PremiumStateBean.ServiceListBean> serviceList;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate; from here on getInstance is non-null for the life of the
        // process.
        instance = this;
    }

    public static ApplicationEx getInstance() {
        return instance;
    }

    /**
     * Static and taking a Context, so it works without the instance; it answers "" when no userid
     * is stored.
     */
    public static String getUserId(Context context) {
        return PreferenceUtils.getPrefString(context, "userid", "");
    }

    public String getUserName() {
        return PreferenceUtils.getPrefString(this, "username", "");
    }

    public String getPassword() {
        return PreferenceUtils.getPrefString(this, "password", "");
    }

    /**
     * The push switch is kept as a string, and "" means it was never stored.
     */
    public String getRecvMsg() {
        return PreferenceUtils.getPrefString(this, "recvMsg", "");
    }

    public void setHasShowAdv(boolean hasShowAdv) {
        this.hasShowAdv = hasShowAdv;
    }

    public int getSelectScenes() {
        return selectScenes;
    }

    public void setSelectScenes(int selectScenes) {
        this.selectScenes = selectScenes;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentLoggerIndex() {
        return currentLoggerIndex;
    }

    public void setCurrentLoggerIndex(int currentLoggerIndex) {
        this.currentLoggerIndex = currentLoggerIndex;
    }

    public void setCurrentLoggerDataIndex(int currentLoggerDataIndex) {
        this.currentLoggerDataIndex = currentLoggerDataIndex;
    }

    public int getBleThermostatFunction() {
        return bleThermostatFunction;
    }

    public void setBleThermostatFunction(int bleThermostatFunction) {
        this.bleThermostatFunction = bleThermostatFunction;
    }

    public Integer getWalletStatus() {
        return walletStatus;
    }

    public void setWalletStatus(Integer walletStatus) {
        this.walletStatus = walletStatus;
    }

    public int getWalletType() {
        return walletType;
    }

    public void setWalletType(int walletType) {
        this.walletType = walletType;
    }

    public int getWxType() {
        return wxType;
    }

    public void setWxType(int wxType) {
        this.wxType = wxType;
    }

    public int getNfcPermission() {
        return nfcPermission;
    }

    public boolean isProductUser() {
        return productUser;
    }

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public long getDialogInfoId() {
        return dialogInfoId;
    }

    public void setDialogInfoId(long dialogInfoId) {
        this.dialogInfoId = dialogInfoId;
    }

    public long getNewInfoId() {
        return newInfoId;
    }

    public void setNewInfoId(long newInfoId) {
        this.newInfoId = newInfoId;
    }

    public long getNewDialogInfoId() {
        return newDialogInfoId;
    }

    public void setNewDialogInfoId(long newDialogInfoId) {
        this.newDialogInfoId = newDialogInfoId;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through here.
     */
    public void setServiceList(List<UserInfoResponse.DataBean.PremiumStateBean.ServiceListBean> serviceList) {
        this.serviceList = serviceList;
    }
}
