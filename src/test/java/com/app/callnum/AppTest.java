package com.app.callnum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.BillingClient;
import com.app.callnum.activities.Main;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Runs the app under Robolectric; helpers to reach its screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity as Android does: one that finishes in onCreate goes no further. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).create();
        if (!controller.get().isFinishing())
            controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    protected static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.app.callnum");
    }

    /** Starts the launcher activity, past the first start and the rate prompt. */
    protected static Main startMain() throws ClassNotFoundException {
        prefs().edit().putBoolean("first_time", false).putLong("last_rate_prompt", System.currentTimeMillis()).apply();
        return launch(launcherIntent());
    }

    /** The activity the given one started last, started in turn. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    @After
    public void reset() throws Exception {
        BillingClient.owned.clear();
        // Robolectric keeps WorkManager's statics between tests, but makes a new App that initialises it again.
        WorkManagerImpl.getInstance().getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
