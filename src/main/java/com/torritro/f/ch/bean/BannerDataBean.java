/*
 * One banner entry: the picture path, which getXBannerUrl_2 hands out, and a detail address with
 * its own getter and setter.
 */
package com.torritro.f.ch.bean;

public class BannerDataBean {
    private String detailUrl;
    private String imagePath;

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The picture the banner loads for this entry.
     */
    public String getXBannerUrl_2() {
        return imagePath;
    }
}
