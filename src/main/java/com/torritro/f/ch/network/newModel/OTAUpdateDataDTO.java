/*
 * The newest firmware the server offers for a logger type.
 */
package com.torritro.f.ch.network.newModel;

/**
 * Offers the version both as a number and as display text. Compare versions by latestVersionValue,
 * since string order would put "1.10" before "1.9".
 */
public class OTAUpdateDataDTO {
    private int latestVersionValue;
    private String latestVersion;
    private String versionDescrip;
    /**
     * A plain string that is null when absent; nothing here checks its form.
     */
    private String downloadUrl;

    public int getLatestVersionValue() {
        return latestVersionValue;
    }

    public void setLatestVersionValue(int latestVersionValue) {
        this.latestVersionValue = latestVersionValue;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getVersionDescrip() {
        return versionDescrip;
    }

    public void setVersionDescrip(String versionDescrip) {
        this.versionDescrip = versionDescrip;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
