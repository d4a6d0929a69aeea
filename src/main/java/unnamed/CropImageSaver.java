/*
 * Saves a bitmap through a FreeCropImageView's asynchronous save, first copying any compress
 * format and quality set here onto the view. setCompressFormat returns this so settings can be
 * chained before save is called.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.isseiaoki.simplecropview.FreeCropImageView;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class CropImageSaver {

    public FreeCropImageView cropView;
    public Bitmap bitmap;

    public Bitmap.CompressFormat compressFormat;
    /**
     * -1 means unset, because applyCompressSettings forwards only values of zero or more.
     */
    public int compressQuality = -1;

    public CropImageSaver(FreeCropImageView cropView, Bitmap bitmap) {
        this.cropView = cropView;
        this.bitmap = bitmap;
    }

    public final void applyCompressSettings() {
        // A null format leaves the view's own format untouched, and a quality below zero does the
        // same for quality.
        if(compressFormat != null) {
            cropView.setCompressFormat(compressFormat);
        }
        if(compressQuality >= 0) {
            cropView.setCompressQuality(compressQuality);
        }
    }

    public void save(Uri uri, SaveCallback saveCallback) {
        // The settings must reach the view before saveAsync saves.
        applyCompressSettings();
        cropView.saveAsync(uri, bitmap, saveCallback);
    }

    public CropImageSaver setCompressFormat(Bitmap.CompressFormat format) {
        this.compressFormat = format;
        return this;
    }
}
