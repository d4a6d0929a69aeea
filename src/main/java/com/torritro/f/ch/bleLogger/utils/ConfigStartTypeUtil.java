/*
 * Converts the start mode between localized option text and the codes 0, 1 and 2. When reading
 * from the device, the code comes from characters 5 to 7 of a status byte's binary string.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigStartTypeUtil {

    public static int INDEX_1 = 0x20; //32

    /**
     * Text that matches none of the three options returns 0, the same code as the first option.
     */
    public static int getIntStartType(Context context, String selectedStartType) {
        int intStartType = 0;
        if (selectedStartType.equals(context.getString(R.string.dialog_logger_item_1))) {
            intStartType = 0;
        } else if (selectedStartType.equals(context.getString(R.string.content_button_press))) {
            intStartType = 1; //按键开启
        } else if (selectedStartType.equals(context.getString(R.string.dialog_logger_item_2))){
            intStartType = 2;
        }

        return intStartType;
    }

    public static String getStrStartType(Context context, byte startType) {
        String strStartType = "";

        String binStr = ByteUtils.byteToBinaryString(startType);
        // Characters 5 to 7 give a value from 0 to 7. A value of "010" is 2 and shows the second
        // option. Values 3 to 7 fall to the default and show the first option.
        int intStartType = ByteUtils.stringToInt(binStr.substring(5, 8), 2);

        switch (intStartType) {
            case 0:
                strStartType = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                strStartType = context.getString(R.string.content_button_press);
                break;
            case 2:
                strStartType = context.getString(R.string.dialog_logger_item_2);
                break;
            default:
                strStartType = context.getString(R.string.dialog_logger_item_1);
                break;
        }
        return strStartType;
    }

}
