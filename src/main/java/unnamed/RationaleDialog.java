/*
 * A Builder collects the dialog's texts, request code and negative listener, build wraps that
 * builder, and show assembles a platform AlertDialog from it. Each unset text falls back to a
 * resource: the permission title, the open-settings label, or the system Cancel. The positive
 * button opens this app's details page in the system settings, for a result when a request code of
 * zero or more was set. The Fragment constructor needs the fragment to be attached, since
 * requireActivity throws otherwise.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
    private final Builder builder;

    private RationaleDialog(Builder builder) {
        this.activity = builder.activity;
        this.rationale = builder.rationale;
        // The builder is kept whole, so title, button texts and request code set on it after build
        // still change what a later show displays.
        this.builder = builder;
    }

    public void show() {
        // The URI is "package:" followed by this app's package name, which picks this app's entry
        // on that settings screen.
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setMessage(rationale);
        if (builder.title != null) {
            dialog.setTitle(builder.title);
        } else {
            dialog.setTitle(R.string.widgets_permission_title);
        }
        DialogInterface.OnClickListener open = (d, which) -> {
            // Any negative code, including the default -1, starts the settings screen with no
            // result callback.
            if (builder.requestCode >= 0) {
                activity.startActivityForResult(settings, builder.requestCode);
            } else {
                activity.startActivity(settings);
            }
        };
        if (builder.positiveText != null) {
            dialog.setPositiveButton(builder.positiveText, open);
        } else {
            dialog.setPositiveButton(R.string.widgets_open_settings, open);
        }
        if (builder.negativeText != null) {
            // A custom negative text brings its own listener, which may be null; the dialog closes
            // on a tap either way.
            dialog.setNegativeButton(builder.negativeText, builder.negativeListener);
        } else {
            dialog.setNegativeButton(android.R.string.cancel, null);
        }
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final String rationale;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * -1 means no result is requested; see show.
         */
        private int requestCode = -1;

        public Builder(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        public Builder(Fragment fragment, String rationale) {
            this(fragment.requireActivity(), rationale);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The text of the button that opens the settings. */
        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveButton(String text) {
            return setPositiveText(text);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** The settings page is opened for a result under this code. */
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** Type 1, the only type: the dialog that leads to the app's settings page. */
        public Builder setDialogType(int dialogType) {
            // The value is not stored; show builds the same dialog whatever is passed.
            return this;
        }

        public RationaleDialog build() {
            return new RationaleDialog(this);
        }

        public RationaleDialog create() {
            return build();
        }
    }
}
