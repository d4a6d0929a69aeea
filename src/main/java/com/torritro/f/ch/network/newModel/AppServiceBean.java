/*
 * Carries an image id, a data code and a label; callers set them through the constructor or the
 * setters and read them back unchanged.
 */
package com.torritro.f.ch.network.newModel;

public class AppServiceBean {
    private String dataCode;
    private int imgId;
    private String label;

    public AppServiceBean(){}

    /**
     * Argument order is image id, data code, label, which is not the order the fields are declared
     * in.
     */
    public AppServiceBean(int imgId,String dataCode,String label){
        this.imgId = imgId;
        this.dataCode = dataCode;
        this.label = label;
    }

    public String getDataCode() {
        return dataCode;
    }

    public int getImgId() {
        return imgId;
    }

    public String getLabel() {
        return label;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
