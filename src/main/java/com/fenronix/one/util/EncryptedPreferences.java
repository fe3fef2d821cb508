/*
 * Stores string settings encrypted in a private preferences file, through one shared instance
 * created on first use. The AES key comes from hashing the package name joined with the device's
 * ANDROID_ID, so stored values decrypt only while both stay the same. putString encrypts then
 * Base64-encodes; getString reverses it.
 */
package com.fenronix.one.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences whose values are stored AES-encrypted with a key made from this device's id.
 */
public class EncryptedPreferences {
    private static EncryptedPreferences instance;
    private final SharedPreferences prefs;
    private final SecretKeySpec key;

    private EncryptedPreferences(Context context) throws Exception {
        prefs = context.getSharedPreferences("fenronix_secure", Context.MODE_PRIVATE);
        String seed = context.getPackageName() + Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        // Takes the first 16 of the 32 digest bytes, giving an AES-128 key.
        key = new SecretKeySpec(hash, 0, 16, "AES");
    }

    public static synchronized EncryptedPreferences getInstance(Context context) {
        if (instance == null) {
            try {
                // The application context keeps the singleton from holding an activity.
                instance = new EncryptedPreferences(context.getApplicationContext());
            } catch (Exception e) {
                // On failure instance stays null, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, this.key);
            prefs.edit().putString(key, Base64.encodeToString(
                    cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getString(String key, String defValue) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return defValue;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, this.key);
            return new String(cipher.doFinal(Base64.decode(stored, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
