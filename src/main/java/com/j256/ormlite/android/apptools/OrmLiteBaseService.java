/*
 * Gives an Android Service the same helper lifecycle as the activity bases. The only difference is
 * that Service.onCreate takes no Bundle.
 */
package com.j256.ormlite.android.apptools;

import android.app.Service;
import android.content.Context;


public abstract class OrmLiteBaseService<H extends OrmLiteSqliteOpenHelper> extends Service {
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
    public void onCreate() {
        // The helper is set before super.onCreate, and helperCreated marks that this service
        // obtained it rather than finding one already assigned.
        if (helper == null) {
            helper = obtainHelper(this);
            helperCreated = true;
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseHelper(helper);
        destroyed = true;
    }
}
