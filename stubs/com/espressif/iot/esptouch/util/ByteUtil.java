// Stand-in for Espressif esptouch's ByteUtil (library not served): a string's UTF-8 bytes.
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    public static byte[] getBytesByString(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
