/*
 * Content provider used only for its onCreate, which stores the application context in a public
 * static field; the query and insert methods return null, and delete and update return 0.
 */
package com.food.house.baseui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 应用启动时由系统创建（早于Application.onCreate），用来保存全局的ApplicationContext。
 * 不提供任何数据。
 */
public class FastContextProvider extends ContentProvider {

    /**
     * Null until the provider's onCreate runs, and afterwards it holds the application context
     * rather than the provider's own context.
     */
    public static Context context;

    @Override
    public boolean onCreate() {
        context = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
