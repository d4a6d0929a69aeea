/*
 * Shows a message as a short toast; showToast is a second name for show.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages for the NFC tools screens.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
