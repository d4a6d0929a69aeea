package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The window of the video screens: kept on while video plays.
 */
public class WindowHelper {

    public static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setupWindow(Activity activity) {
        apply(activity);
    }
}
