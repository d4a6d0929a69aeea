// Stand-in for the Dahua player SDK's play-info decryption (a device's key scheme, not rebuilt):
// the play info is handed on as it came, so the API stand-in's data carries it as plain JSON.
package unnamed;

import java.nio.charset.StandardCharsets;

public class IotDecryptor {

    /** Writes the play info into out and its length into outLength[0]; deviceId and key go unused here. */
    public static void decryptIOTPlayInfo(String playInfo, String deviceId, String key, byte[] out, int[] outLength) {
        byte[] bytes = playInfo.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(bytes.length, out.length);
        System.arraycopy(bytes, 0, out, 0, length);
        outLength[0] = length;
    }
}
