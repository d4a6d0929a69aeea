/*
 * Holds one payment order as a Serializable bean. It carries two order ids, the amount as an int,
 * and the app id, partner id, prepay id, package, nonce, timestamp and signature as strings. Being
 * Serializable, it can pass between screens as an Intent extra through IntentUtil.
 */
package com.torritro.f.ch.unit.model;

import java.io.Serializable;

public class PayModel implements Serializable {
    private String appId;
    private String extData;
    /**
     * As an int, money holds only whole amounts, up to Integer.MAX_VALUE.
     */
    private int money;
    private String nonceStr;
    private String orderId;
    private String orderIdNew;
    private String packageValue;
    private String partnerId;
    private String prepayId;
    /**
     * sign is only stored and returned; nothing here computes or checks it against the other
     * fields.
     */
    private String sign;
    /**
     * timeStamp is kept as a String, so it is passed on exactly as it was set.
     */
    private String timeStamp;

    public String getAppId() {
        return appId;
    }

    public int getMoney() {
        return money;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderIdNew() {
        return orderIdNew;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderIdNew(String orderIdNew) {
        this.orderIdNew = orderIdNew;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
