/*
 * Starts screens and opens addresses and files. The startActivity and startActivityAndFinish
 * shortcuts all end in the five-argument startActivity, which builds its Intent through getIntent.
 * getIntent turns each map entry into a typed extra through putExtra. toBrowserActivity and
 * toFileActivity toast instead of throwing when no app can open the target.
 */
package com.torritro.f.ch.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * Starts the app's screens. Each entry of the map becomes an extra under its key, so the started
 * screen reads it back with getStringExtra, getIntExtra, getSerializableExtra and the like.
 */
public class IntentUtil {

    /**
     * Without params and forResult, the screen starts plainly with no extras.
     */
    public static void startActivity(Context context, Class<?> target) {
        startActivity(context, target, null, false, 0);
    }

    public static void startActivity(Context context, Class<?> target, Map<String, ?> params) {
        startActivity(context, target, params, false, 0);
    }

    public static void startActivity(Context context, Class<?> target, boolean forResult, int requestCode) {
        startActivity(context, target, null, forResult, requestCode);
    }

    /** With forResult, an Activity context starts the screen for a result under requestCode. */
    public static void startActivity(Context context, Class<?> target, Map<String, ?> params, boolean forResult, int requestCode) {
        Intent intent = getIntent(context, target, params);
        // A non-Activity context can't start a screen for a result, so the screen is then started
        // plainly and requestCode is dropped.
        if (forResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startActivityAndFinish(Context context, Class<?> target) {
        startActivityAndFinish(context, target, null);
    }

    /** Starts the screen and closes the calling one when the context is an Activity. */
    public static void startActivityAndFinish(Context context, Class<?> target, Map<String, ?> params) {
        startActivity(context, target, params, false, 0);
        // finish runs after the start call, so the new screen is already requested when this one
        // closes. A non-Activity context only starts the screen.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Opens the address in the browser. */
    public static void toBrowserActivity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context, such as the application, start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the address, the address is shown in a toast instead of the
            // call throwing.
            Toast.makeText(context, url, Toast.LENGTH_LONG).show();
        }
    }

    /** Opens the file with an app that shows its type, found from the file name's extension. */
    public static void toFileActivity(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file becomes a content URI under the app's FileProvider authority, the package name
        // plus ".fileprovider". FileProvider throws IllegalArgumentException for a path outside
        // its configured paths.
        intent.setDataAndType(getUriForFile(context, file), getMimeType(file.getName()));
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, file.getName(), Toast.LENGTH_LONG).show();
        }
    }

    private static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    public static Intent getIntent(Context context, Class<?> target, Map<String, ?> params) {
        Intent intent = new Intent(context, target);
        // Android requires NEW_TASK when starting an activity from outside an Activity, because
        // there is no task for the new screen to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                putExtra(intent, entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    private static void putExtra(Intent intent, String key, Object value) {
        // A null value adds no extra, so the started screen reads its default for that key.
        if (value == null) {
            return;
        }
        // Checks run from specific to general. Bundle is tested before Parcelable because a Bundle
        // is also Parcelable, and Parcelable before Serializable so a value that is both travels
        // as a Parcelable. A value of none of these types is sent as its toString text.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            // Each boxed number or boolean is unboxed into its primitive overload, so getIntExtra,
            // getLongExtra and the like read it back.
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (double) (Double) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (float) (Float) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else {
            intent.putExtra(key, value.toString());
        }
    }
}
