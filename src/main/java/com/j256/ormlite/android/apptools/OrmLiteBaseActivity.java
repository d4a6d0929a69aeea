/*
 * Ties an ORMLite open helper to an Android activity's lifecycle: onCreate gets a helper from
 * OpenHelperManager before the superclass's onCreate runs, and onDestroy hands it back after the
 * superclass's teardown. obtainHelper and releaseHelper are public hooks that subclasses can
 * override, and they log each step. helperCreated and destroyed record which of the two lifecycle
 * steps have run.
 */
package com.j256.ormlite.android.apptools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

public abstract class OrmLiteBaseActivity<H extends OrmLiteSqliteOpenHelper> extends Activity {
    public static Logger logger = LoggerFactory.getLogger(OrmLiteBaseActivity.class);

    public volatile H helper;
    public volatile boolean helperCreated = false;
    public volatile boolean destroyed = false;

    public OrmLiteBaseActivity() {
        super();
    }

    public H obtainHelper(Context context) {
        H newHelper = (H) OpenHelperManager.getHelper(context);
        logger.debug("{}: got new helper {} from OpenHelperManager", this, newHelper);

        return newHelper;
    }
    
    public void releaseHelper(H helper) {
        OpenHelperManager.releaseHelper();
        logger.debug("{}: helper {} was released, set to null", this, helper);
        this.helper = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A helper already assigned before onCreate is kept rather than replaced, and
        // helperCreated turns true only when this method obtained the helper itself.
        if (helper == null) {
            helper = obtainHelper(this);
            helperCreated = true;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseHelper(helper);
        destroyed = true;
    }
    
    @Override
    public String toString() {
        // Uses Object's identity hash through super, so each instance shows as its simple class
        // name and a distinct hex value in the debug log lines above.
        return getClass().getSimpleName() + '@' + Integer.toHexString(super.hashCode());
    }
}
