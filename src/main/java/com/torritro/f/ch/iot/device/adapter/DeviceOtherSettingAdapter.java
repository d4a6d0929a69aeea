package com.torritro.f.ch.iot.device.adapter;

/**
 * Shows a device's other settings. getOptionValue turns an option parameter's stored key into its
 * label, for the parameter screens that list such values.
 */
public class DeviceOtherSettingAdapter {

    /**
     * Finds the "key:label" entry whose key is optionKey and returns its label ("" for "key:"),
     * or optionKey itself when no entry has that key.
     */
    public static String getOptionValue(String[] options, String optionKey) {
        for (String option : options) {
            if (option != null && option.contains(":")) {
                String[] keyLabel = option.split(":");
                if (keyLabel[0].equals(optionKey)) {
                    return keyLabel.length > 1 ? keyLabel[1] : "";
                }
            }
        }
        return optionKey;
    }
}
