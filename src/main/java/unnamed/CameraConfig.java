package unnamed;

/**
 * The video channel that the play screens open: set by the device list before it starts them.
 */
public class CameraConfig {
    public static String deviceNumber;
    public static int channelNo;
    /** The device's picture encryption code, as the user last entered it. */
    public static String verifyCode;
}
