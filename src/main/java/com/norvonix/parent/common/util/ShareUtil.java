/*
 * Stores and reads key/value settings in one private SharedPreferences file named "systemconfig"
 * through a lazily created singleton. Each save method opens the file, writes one key and commits
 * synchronously. Each getter falls back to a fixed default (empty string, 0 or false) when the key
 * is absent. Arbitrary objects are kept as strings: saveObject serializes them with Java
 * serialization and Base64-encodes the bytes, and getObject reverses both steps, so the two must
 * be used as a pair for the same key.
 */
package com.norvonix.parent.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvonix.parent.BbcApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ShareUtil {

    /**
     * Created on the first getInstance call and kept for the lifetime of the process.
     */
    private static ShareUtil sSingleton = null;
    private Context context;

    /**
     * Synchronized so that concurrent first calls build only one instance. The application context
     * is read once here, so BbcApplication.context must already be set by then.
     */
    public synchronized static ShareUtil getInstance() {
        if(sSingleton == null) {
            sSingleton = new ShareUtil(BbcApplication.context);
        }

        return sSingleton;
    }

    private ShareUtil(Context context) {
        this.context = context;
    }

    /**
     * The Integer is unboxed for putInt, so a null value throws NullPointerException; saveLong and
     * saveBoolean behave the same way.
     */
    public void saveInt(String key, Integer value) {
        SharedPreferences preference = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveLong(String key, Long value) {
        SharedPreferences preference = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void saveString(String name, String valeu) {
        SharedPreferences preference = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(name, valeu);
        editor.commit();
    }

    public void saveBoolean(String key, Boolean value) {
        SharedPreferences preference = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * The value must be serializable, or writeObject throws and that IOException reaches the
     * caller. The bytes are Base64-encoded because SharedPreferences stores text, not byte arrays.
     */
    public void saveObject(String key, Object value) throws IOException {
        SharedPreferences preference = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(value);
        String productBase64 = new String(Base64.encode(baos.toByteArray()));
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, productBase64);
        editor.commit();
    }

    /**
     * Returns null when decoding or deserialization fails, because both exceptions are swallowed;
     * callers cast the result themselves.
     */
    public Object getObject(String key) {
        Object obj = null;
        String productBase64 = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE).getString(key, "");
        try {
            byte[] base64 = Base64.decode(productBase64);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream bis = new ObjectInputStream(bais);
            obj = bis.readObject();
        } catch (ClassNotFoundException e) {

        } catch (IOException ex1) {

        }
        return obj;
    }
    public String getString(String key){
        return context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE).getString(key, "");
    }

    public int getInt(String key) {
        SharedPreferences preference = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE);
        return preference.getInt(key, 0);
    }

    public Long getLong(String key) {
        return context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE).getLong(key, 0l);
    }

    public boolean getBoolean(String key) {
        SharedPreferences preference = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE);
        return preference.getBoolean(key, false);
    }

    public void deleteConfig(String key) {
        SharedPreferences preference = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(key);
        editor.commit();
    }
}
