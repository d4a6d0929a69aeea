package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.torritro.f.ch.R;

/**
 * Shown after a permission was denied for good: explains why the app needs it and offers to open
 * the app's page in the system settings, where it can be granted.
 */
public class RationaleDialog {

    private final Activity activity;
    private final String rationale;

    private RationaleDialog(Activity activity, String rationale) {
        this.activity = activity;
        this.rationale = rationale;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.widgets_permission_title)
                .setMessage(rationale)
                .setPositiveButton(R.string.widgets_open_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final String rationale;

        public Builder(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        public Builder(Fragment fragment, String rationale) {
            this(fragment.requireActivity(), rationale);
        }

        public RationaleDialog build() {
            return new RationaleDialog(activity, rationale);
        }
    }
}
