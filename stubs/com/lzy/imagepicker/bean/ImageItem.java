// Stand-in for lzy ImagePicker's ImageItem (library not served): one picked image.
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    /** Not serializable itself: written and read as its string form. */
    public transient Uri uri;
    public String mimeType;
    public long size;
    public int width;
    public int height;
    public long addTime;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri != null ? uri.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String text = (String) in.readObject();
        uri = text != null ? Uri.parse(text) : null;
    }
}
