package com.torritro.f.ch.iot.device.fragment;

/**
 * A device's other settings. getOptionKey gives the position of an option parameter's current
 * value among its "key:label" options, the checked item of the choice dialogs.
 */
public class DeviceOtherSetFragment {

    /** The index of the option whose key is optionKey, or -1 when none has it. */
    public static int getOptionKey(String[] options, String optionKey) {
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null && option.split(":")[0].equals(optionKey)) {
                return i;
            }
        }
        return -1;
    }
}
