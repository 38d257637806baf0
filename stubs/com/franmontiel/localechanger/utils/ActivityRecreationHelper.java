// Replacement for the LocaleChanger library (not on Maven Central).
package com.franmontiel.localechanger.utils;

import android.app.Activity;

public class ActivityRecreationHelper {
    // The library's onResume recreates an activity whose locale changed; the app never calls it, so there is nothing to undo here.
    public static void onDestroy(Activity activity) { }
}
