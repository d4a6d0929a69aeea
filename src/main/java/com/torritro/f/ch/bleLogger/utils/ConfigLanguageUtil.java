package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

/** The logger's display language (config byte 30), by its index in R.array.logger_language. */
public class ConfigLanguageUtil {

    /** The language's name; "" for a byte outside the list. */
    public static String getLanguage(Context context, byte language) {
        String[] languages = context.getResources().getStringArray(R.array.logger_language);
        return language >= 0 && language < languages.length ? languages[language] : "";
    }
}
