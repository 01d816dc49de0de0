/*
 * Stores string session values such as the user id and token in one private preferences file
 * shared across the whole app.
 */
package com.it.voucherplus.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session store, backed by SharedPreferences. Constructing it binds the store that the
 * static methods use. A key that was never written reads as "".
 */
public class SessionManager {

    private static final String PREFS_NAME = "voucherplus_session";
    private static SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // Needs an earlier construction; until then preferences is null.
        return preferences.getString(key, "");
    }

    public static void put(String key, String value) {
        // apply writes in the background, but the next get already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }
}
