package com.torritro.f.ch.bean;

/**
 * The fields of a scanned code in the "#" form: the device type code, then the GUID, separated by
 * "#".
 */
public class QrCodeBean {
    private String guid;
    private String type;

    public String getGuid() {
        return guid;
    }

    public String getType() {
        return type;
    }

    /**
     * Splits a scanned "#" text into its fields, for example "9042#A1B2C3D4" into type "9042" and
     * guid "A1B2C3D4". Returns null when the text does not hold both.
     */
    public static QrCodeBean generateQRCode(String text) {
        String[] fields = text.split("#");
        if (fields.length < 2 || fields[0].trim().isEmpty() || fields[1].trim().isEmpty()) {
            return null;
        }
        QrCodeBean bean = new QrCodeBean();
        bean.type = fields[0].trim();
        bean.guid = fields[1].trim();
        return bean;
    }
}
