/*
 * Stand-in for MMKV (com.tencent:mmkv), whose native library cannot load on a JVM. Only the
 * members the app calls. Each store keeps its values in memory and writes them, on every change,
 * to one file under <app files dir>/mmkv/, so a new instance with the same id reads them back.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MMKV {
    private static File rootDir;

    private final File file;
    private final HashMap<String, Object> values;

    /** Sets the folder that holds the stores; returns its path. */
    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        return rootDir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // Each call builds a new instance with its own in-memory copy read from the file, so two
        // open instances of one id do not see each other's later writes, unlike MMKV, where they
        // share one store.
        return new MMKV(new File(rootDir, mmapID));
    }

    @SuppressWarnings("unchecked")
    private MMKV(File file) {
        this.file = file;
        HashMap<String, Object> loaded = new HashMap<>();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                loaded = (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                loaded = new HashMap<>();
            }
        }
        values = loaded;
    }

    private synchronized boolean put(String key, Serializable value) {
        values.put(key, value);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, byte[] value) { return put(key, value); }
    public boolean encode(String key, Set<String> value) { return put(key, new HashSet<>(value)); }

    private synchronized <T> T get(String key, Class<T> type, T defaultValue) {
        Object v = values.get(key);
        return type.isInstance(v) ? type.cast(v) : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) { return get(key, Boolean.class, defaultValue); }
    public int getInt(String key, int defaultValue) { return get(key, Integer.class, defaultValue); }
    public long getLong(String key, long defaultValue) { return get(key, Long.class, defaultValue); }
    public String getString(String key, String defaultValue) { return get(key, String.class, defaultValue); }
}
