/*
 * Application-level setup that runs once per process before any activity starts. It builds the
 * preferences wrapper, the connectivity check, an empty cache and the session database, and
 * exposes them as static fields that screens and tasks read directly. All of them are null until
 * onCreate has run.
 */
package com.lorvalor.bradwillcabs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.client.core.db.LocalCache;
import app.prefs.PrefKeys;

/**
 * Creates the stores that every screen shares: preferences, connectivity, the local cache and the
 * session database.
 */
public class BradWill extends Application {
    public static Preferences preferences;
    public static Connectivity connectivity;
    public static LocalCache cache;
    public static SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new Preferences(getSharedPreferences("bradwill", Context.MODE_PRIVATE));
        connectivity = new Connectivity((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        cache = new LocalCache();
        // Version 1 with an empty onUpgrade, so the session table is created only when the
        // database file is first made.
        database = new SQLiteOpenHelper(this, "bradwill.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The columns match the name and phone that the login insert writes.
                db.execSQL("CREATE TABLE " + PrefKeys.tableName + " (name TEXT, phone TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static class Preferences {
        public SharedPreferences sharedPreferences;

        public Preferences(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }

        /**
         * Returns null for an unset key, e.g. the token before any login.
         */
        public String getValue(String key) {
            return sharedPreferences.getString(key, null);
        }

        public void setValue(String key, String value) {
            // apply writes to disk asynchronously, but the next getValue sees the new value at
            // once.
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public static class Connectivity {
        public ConnectivityManager connectivityManager;

        public Connectivity(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }

        public boolean isConnected() {
            NetworkInfo network = connectivityManager.getActiveNetworkInfo();
            // No active network counts as offline, so a null from the manager gives false.
            return network != null && network.isConnected();
        }
    }
}
