package com.app.callnum.helpers;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {
    public static void updateConfig(ContextWrapper wrapper, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Resources resources = wrapper.getBaseContext().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
