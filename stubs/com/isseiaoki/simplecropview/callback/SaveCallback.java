// Stand-in for SimpleCropView's SaveCallback (library not served): the end of saving a cropped image.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {

    void onSuccess(Uri uri);

    void onError(Throwable e);
}
