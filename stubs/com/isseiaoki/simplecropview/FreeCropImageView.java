// Stand-in for SimpleCropView's FreeCropImageView (library not served): an image view that keeps
// its compress settings and saves a bitmap, cut to the crop frame, to a URI in the background.
// The frame is the whole image.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.IOException;
import java.io.OutputStream;

public class FreeCropImageView extends AppCompatImageView {

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FreeCropImageView(Context context) {
        this(context, null);
    }

    public FreeCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    /**
     * The frame is always the whole bitmap, so this stub saves the image uncut, whereas
     * SimpleCropView cuts it to the crop frame.
     */
    private Rect getCropRect(Bitmap bitmap) {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void saveAsync(final Uri uri, final Bitmap bitmap, final SaveCallback callback) {
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Rect frame = getCropRect(bitmap);
                Bitmap cropped = Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    if (out == null) {
                        throw new IOException("can't write " + uri);
                    }
                    cropped.compress(compressFormat, compressQuality, out);
                    post(callback, uri, null);
                } catch (IOException | RuntimeException e) {
                    post(callback, null, e);
                }
            }
        }).start();
    }

    private void post(final SaveCallback callback, final Uri uri, final Throwable error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(uri);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
