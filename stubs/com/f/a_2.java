package com.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.g.a.a.a_2.c_2;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the encrypted-preferences library: a SharedPreferences file of the given name whose
 * keys are stored plain and whose values are stored as Base64(IV + AES/CBC/PKCS5Padding(text)),
 * with a random IV for each value. Only the members the game calls work.
 */
public class a_2 implements SharedPreferences {

    private final SharedPreferences plain;
    private final c_2 key;

    public a_2(Context context, c_2 key, String name) {
        this.plain = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.key = key;
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key.getKey(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when the key is absent.
     */
    private String decrypt(String name) {
        String stored = plain.getString(name, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key.getKey(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getString(String name, String defValue) {
        String value = decrypt(name);
        return value == null ? defValue : value;
    }

    @Override
    public int getInt(String name, int defValue) {
        String value = decrypt(name);
        return value == null ? defValue : Integer.parseInt(value);
    }

    @Override
    public boolean getBoolean(String name, boolean defValue) {
        String value = decrypt(name);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    @Override
    public Editor edit() {
        return new Editor(plain.edit());
    }

    @Override public Map<String, ?> getAll() { throw new UnsupportedOperationException(); }
    @Override public Set<String> getStringSet(String name, Set<String> defValues) { throw new UnsupportedOperationException(); }
    @Override public long getLong(String name, long defValue) { throw new UnsupportedOperationException(); }
    @Override public float getFloat(String name, float defValue) { throw new UnsupportedOperationException(); }
    @Override public boolean contains(String name) { throw new UnsupportedOperationException(); }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { throw new UnsupportedOperationException(); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { throw new UnsupportedOperationException(); }

    /**
     * Encrypts each value before it reaches the plain editor.
     */
    public class Editor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        public SharedPreferences.Editor putString(String name, String value) {
            editor.putString(name, encrypt(String.valueOf(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String name, int value) {
            editor.putString(name, encrypt(String.valueOf(value)));
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override public SharedPreferences.Editor putStringSet(String name, Set<String> values) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putLong(String name, long value) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putFloat(String name, float value) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putBoolean(String name, boolean value) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor remove(String name) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor clear() { throw new UnsupportedOperationException(); }
        @Override public void apply() { throw new UnsupportedOperationException(); }
    }
}
