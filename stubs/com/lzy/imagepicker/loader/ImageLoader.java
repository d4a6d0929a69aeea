// Stand-in for lzy ImagePicker's ImageLoader (library not served): how the app draws an image into a view.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, Uri uri, ImageView imageView, int width, int height);
}
