package com.app.callnum;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;

public class App extends Application {
    public static boolean isPurchased;
    public static boolean isDarkTheme;
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        isPurchased = sp.getBoolean("purchased", false);
        isDarkTheme = sp.getBoolean("isDarkTheme", false);

        WorkManager.initialize(this, new Configuration.Builder().build());
    }
}
