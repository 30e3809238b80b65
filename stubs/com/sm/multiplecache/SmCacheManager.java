// Stand-in for the SmCache multi-app cache: a small key-value store in a properties file, private
// to the app (files dir) or, with enableShare(true), on external storage where other apps of the
// same maker can read it.
package com.sm.multiplecache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SmCacheManager {
    private static final String TAG = "SmCacheManager";
    private final File file;

    private SmCacheManager(File file) {
        this.file = file;
    }

    /** The stored String, or null. */
    public synchronized Object get(String key) {
        return load().getProperty(key);
    }

    public synchronized void put(String key, String value) {
        Properties props = load();
        props.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            Log.w(TAG, "put failed: " + file, e);
        }
    }

    public synchronized void clear() {
        file.delete();
    }

    // Read afresh each time: with sharing on, other apps may have written the file.
    private Properties load() {
        Properties props = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                Log.w(TAG, "load failed: " + file, e);
            }
        }
        return props;
    }

    public static class Builder {
        private final Context context;
        private boolean share;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableShare(boolean share) {
            this.share = share;
            return this;
        }

        public SmCacheManager build() {
            File dir = share ? new File(Environment.getExternalStorageDirectory(), ".smcache") : context.getFilesDir();
            return new SmCacheManager(new File(dir, "sm_cache.properties"));
        }
    }
}
