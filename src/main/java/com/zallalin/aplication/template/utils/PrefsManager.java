/*
 * Wraps one private SharedPreferences file, named after the package with ".PREF_NAME" appended,
 * behind a synchronized lazy singleton; the context given on the first getInstance call picks the
 * file and later contexts are ignored.
 */
package com.zallalin.aplication.template.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    private final SharedPreferences preferences;

    private static PrefsManager instance;

    public static synchronized PrefsManager getInstance(Context context){
        if(instance==null){
            instance = new PrefsManager(context);
        }
        return instance;
    }

    private PrefsManager(Context context){
        preferences=context.getSharedPreferences(context.getPackageName()+".PREF_NAME",Context.MODE_PRIVATE);
    }

    public void putString(String key, String value){
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        preferences.edit().putString(key,value).apply();
    }

    public String getString(String key, String def){
        // Returns def when the key is absent; a value stored under the key with another type makes
        // the typed getters throw ClassCastException.
        return preferences.getString(key,def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key,int def){
        return preferences.getInt(key,def);
    }
}
