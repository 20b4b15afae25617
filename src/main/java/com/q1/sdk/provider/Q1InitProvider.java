/*
 * Uses the ContentProvider start-up hook, which Android runs when the app process starts and
 * before Application.onCreate, to set up the SDK. onCreate stores the application context in a
 * static field, installs the crash handler, then initialises Q1Mender, in that order. The data
 * methods serve nothing and return null or 0.
 */
package com.q1.sdk.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.q1.sdk.support.CrashGuard;
import com.q1.sdk.mender.Q1Mender;

public class Q1InitProvider extends ContentProvider {

    /**
     * Null until onCreate has run; set to the application context, not an activity.
     */
    public static Context appContext;

    public Q1InitProvider() {
    }

    @Override
    public boolean onCreate() {
        Application application = (Application) getContext().getApplicationContext();
        appContext = application;
        CrashGuard.installHandler();
        Q1Mender.init(application);
        return false;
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
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
