/*
 * Gives a TabActivity the same helper lifecycle as the other bases. onCreate fetches a helper if
 * none is set, and onDestroy releases it after the superclass's teardown.
 */
package com.j256.ormlite.android.apptools;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;


public abstract class OrmLiteBaseTabActivity<H extends OrmLiteSqliteOpenHelper> extends TabActivity {
    public volatile H helper;
    public volatile boolean helperCreated = false;
    public volatile boolean destroyed = false;

    public H obtainHelper(Context context) {
        return (H) OpenHelperManager.getHelper(context);
    }

    public void releaseHelper(H helper) {
        OpenHelperManager.releaseHelper();
        this.helper = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Skips fetching when a helper is already assigned, so OpenHelperManager.getHelper is
        // called at most once per onCreate.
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
}
