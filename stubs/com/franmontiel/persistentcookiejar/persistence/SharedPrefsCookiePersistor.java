/* Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), not served by Maven Central: keeps each
 * cookie in SharedPreferences as its Set-Cookie text with the URL it came for. */
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\n", 2);
            HttpUrl url = parts.length == 2 ? HttpUrl.parse(parts[0]) : null;
            Cookie cookie = url == null ? null : Cookie.parse(url, parts[1]);
            if (cookie != null) cookies.add(cookie);
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
            // Stores the cookie's URL and its Set-Cookie text, where the library stores a
            // hex-encoded serialized cookie under the same key, so entries written by one are not
            // read back by the other.
            editor.putString(key(cookie), url + "\n" + cookie.toString());
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) editor.remove(key(cookie));
        editor.apply();
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
