/*
 * Keeps cookies in an in-memory store that answers every lookup, and mirrors each add or removal
 * into a private preferences file. The constructor replays that file into memory, so cookies added
 * before a restart are found again. The get methods never read the preferences.
 */
package com.torritro.f.ch.network.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore that keeps its cookies in the "CookiePrefsFile" preferences, so they survive a
 * restart: each cookie is one entry, keyed "uri|domain|path|name", holding "version|" and the
 * cookie in Set-Cookie form.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";

    /**
     * Every read is served from here; the preferences only hold the copy used to rebuild this
     * store when the object is constructed.
     */
    private final CookieStore memory = new CookieManager().getCookieStore();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // The key's text before its first '|' is the scheme and authority the cookie was added
            // under, so the cookie is restored under that URI.
            URI uri = URI.create(entry.getKey().substring(0, entry.getKey().indexOf('|')));
            String text = String.valueOf(entry.getValue());
            for (HttpCookie cookie : HttpCookie.parse(text.substring(text.indexOf('|') + 1))) {
                // parse guesses the version from the attributes: set the stored one back.
                cookie.setVersion(Integer.parseInt(text.substring(0, text.indexOf('|'))));
                memory.add(uri, cookie);
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        String key = uri.getScheme() + "://" + uri.getAuthority() + "|" + cookie.getDomain() + "|"
                + cookie.getPath() + "|" + cookie.getName();
        if (cookie.getMaxAge() == 0) {
            cookiePrefs.edit().remove(key).apply();
        } else {
            cookiePrefs.edit().putString(key, encode(cookie)).apply();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Stored keys begin with the URI, which this suffix match ignores, so entries with the
        // same domain, path and name are removed under every URI.
        String suffix = "|" + cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (String key : cookiePrefs.getAll().keySet()) {
            if (key.endsWith(suffix)) {
                editor.remove(key);
            }
        }
        editor.apply();
        return memory.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // Clearing the file wipes every stored entry, not only the cookie entries this class
        // wrote.
        cookiePrefs.edit().clear().apply();
        return memory.removeAll();
    }

    /**
     * Builds the stored value as the version, a '|', then Set-Cookie text; Max-Age is written only
     * when positive, so a cookie with -1 is reloaded without one.
     */
    private static String encode(HttpCookie cookie) {
        StringBuilder text = new StringBuilder().append(cookie.getVersion()).append('|')
                .append(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getDomain() != null) {
            text.append("; Domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            text.append("; Path=").append(cookie.getPath());
        }
        if (cookie.getMaxAge() > 0) {
            text.append("; Max-Age=").append(cookie.getMaxAge());
        }
        if (cookie.getSecure()) {
            text.append("; Secure");
        }
        if (cookie.isHttpOnly()) {
            text.append("; HttpOnly");
        }
        return text.toString();
    }
}
