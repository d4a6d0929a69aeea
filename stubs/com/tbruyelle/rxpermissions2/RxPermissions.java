// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served here): answers each asked
// permission with the grant the activity holds now. The system's permission dialog is the host's;
// under Robolectric a run grants through ShadowApplication.grantPermissions.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        Permission[] answers = new Permission[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED;
            answers[i] = new Permission(permissions[i], granted,
                    !granted && activity.shouldShowRequestPermissionRationale(permissions[i]));
        }
        return Observable.fromArray(answers);
    }
}
