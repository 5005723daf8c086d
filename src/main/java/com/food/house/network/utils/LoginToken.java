/*
 * Stores a login token in a private SharedPreferences file in encrypted form. It encrypts with
 * AESUtil on write and decrypts on read. The static methods do all the work, and getInstance only
 * hands out a lazily created shared object.
 */
package com.food.house.network.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class LoginToken {

    private static final String FILE_NAME = "food_manager_sp";
    private static final String KEY_TOKEN_ENCRYPT = "food_token_encrypt";
    private static final String KEY_TOKEN = "food_token";
    private static LoginToken instance;

    public static LoginToken getInstance() {
        if (instance == null) {
            synchronized (LoginToken.class) {
                if (instance == null) {
                    instance = new LoginToken();
                }
            }
        }
        return instance;
    }

    public static String getToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return getTokenEncrypt(sharedPreferences);

    }

    public static void setToken(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // apply updates memory at once and writes to disk asynchronously; only the encrypted key
        // is written.
        sharedPreferences.edit().putString(KEY_TOKEN_ENCRYPT, encrypt(token)).apply();
    }

    private static String encrypt(String content) {
        String result = AESUtil.encrypt(AESUtil.key, content);
        // An empty or null cipher result is stored as an empty string.
        return TextUtils.isEmpty(result) ? "" : result;
    }

    private static String decrypt(String content) {
        String result = AESUtil.decrypt(AESUtil.key, content);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    private static String getTokenEncrypt(SharedPreferences sharedPreferences) {
        // With nothing stored, the empty default goes to decrypt, and an empty or null result
        // comes back as an empty string.
        String encryptResult = sharedPreferences.getString(KEY_TOKEN_ENCRYPT, "");
        return decrypt(encryptResult);
    }
}
