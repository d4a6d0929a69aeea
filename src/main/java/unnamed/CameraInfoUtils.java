package unnamed;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * Picks a device's channel by its number.
 */
public class CameraInfoUtils {

    /** The camera whose number is cameraNo; with none such, the device's first, or null. */
    public static EZCameraInfo getCameraInfo(EZDeviceInfo deviceInfo, int cameraNo) {
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        if (cameras == null || cameras.isEmpty()) {
            return null;
        }
        for (EZCameraInfo camera : cameras) {
            if (camera.getCameraNo() == cameraNo) {
                return camera;
            }
        }
        return cameras.get(0);
    }
}
