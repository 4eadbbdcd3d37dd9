/*
 * Reads assets/settings.properties with java.util.Properties and copies every key and value into
 * ConfigStore as strings. A missing or unreadable file surfaces as IOException from initialize,
 * and try-with-resources closes the stream either way.
 */
package com.zallalin.aplication.template.init;

import android.content.Context;

import com.zallalin.aplication.template.utils.ConfigStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the settings bundled in assets/settings.properties into ConfigStore.
 */
public class LibraryInitializer {
    private final Context context;

    public LibraryInitializer(Context context) {
        this.context = context;
    }

    public void initialize() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open("settings.properties")) {
            settings.load(in);
        }
        for (String key : settings.stringPropertyNames()) {
            ConfigStore.getInstance().putValue(key, settings.getProperty(key));
        }
    }
}
