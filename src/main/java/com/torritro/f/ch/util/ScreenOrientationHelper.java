/*
 * portrait and landscape both set the activity's requested orientation, record it and move the
 * full-screen button's checked state to match, so taps and sensor readings end in the same state.
 * The sensor listener runs only between enableSensorOrientation and disableSensorOrientation, and
 * postOnStart and postOnStop restart and stop it with the host's lifecycle.
 */
package com.torritro.f.ch.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.videogo.widget.CheckTextButton;

/**
 * Turns a player screen between portrait and landscape: by its full-screen button, and by the
 * device's sensor once play has begun.
 */
public class ScreenOrientationHelper {

    private final Activity activity;
    private final CheckTextButton fullScreenButton;
    private final OrientationEventListener sensor;
    private boolean sensorEnabled;
    private boolean portraitOrLandscape = true;

    public ScreenOrientationHelper(Activity activity, CheckTextButton fullScreenButton) {
        this.activity = activity;
        this.fullScreenButton = fullScreenButton;
        if (fullScreenButton != null) {
            fullScreenButton.setOnClickListener(button -> {
                if (fullScreenButton.isChecked()) {
                    landscape();
                } else {
                    portrait();
                }
            });
        }
        sensor = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Sideways readings near 90 or 270, such as 100, give landscape, and upright ones
                // below 30 or above 330 give portrait; readings in between, such as 45 or 180,
                // leave the screen as it is.
                if (degrees > 60 && degrees < 120 || degrees > 240 && degrees < 300) {
                    landscape();
                } else if (degrees < 30 || degrees > 330) {
                    portrait();
                }
            }
        };
    }

    /** True while the screen stands in portrait. */
    public boolean getmPortraitOrLandscape() {
        return portraitOrLandscape;
    }

    public void portrait() {
        portraitOrLandscape = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Unchecking only when the button is checked avoids setting it again when the change came
        // from its own tap.
        if (fullScreenButton != null && fullScreenButton.isChecked()) {
            fullScreenButton.setChecked(false);
        }
    }

    public void landscape() {
        portraitOrLandscape = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (fullScreenButton != null && !fullScreenButton.isChecked()) {
            fullScreenButton.setChecked(true);
        }
    }

    public void enableSensorOrientation() {
        sensorEnabled = true;
        if (sensor.canDetectOrientation()) {
            sensor.enable();
        }
    }

    public void disableSensorOrientation() {
        sensorEnabled = false;
        sensor.disable();
    }

    public void postOnStart() {
        // Restarts the sensor only if it was enabled before the stop, so a screen that never
        // enabled it keeps a fixed orientation.
        if (sensorEnabled && sensor.canDetectOrientation()) {
            sensor.enable();
        }
    }

    public void postOnStop() {
        sensor.disable();
    }
}
