/*
 * Launches the launcher activity and follows it as a user would: while the current activity is
 * finishing or is an Intro, it captures each live Intro, clicks its skip button and launches the
 * activity it started next, and the first other screen is captured last. A capture draws the
 * window into target/start/ as a PNG named by the activity's simple class name, and writes its
 * shown texts to a .txt beside it and to standard output.
 */
package com.app.callnum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.callnum.activities.Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The README's start command, no test: the app from its launcher on a first start; each screen to target/start/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = AppTest.launch(AppTest.launcherIntent());
        // A finishing activity is followed to its next activity without a capture or a click.
        while (activity.isFinishing() || activity instanceof Intro) {
            if (!activity.isFinishing()) {
                show(activity);
                activity.findViewById(R.id.btn_skip).performClick();
            }
            activity = AppTest.launch(shadowOf(activity).getNextStartedActivity());
        }
        show(activity);
    }

    private static void show(Activity activity) throws Exception {
        File file = new File("target/start/" + activity.getClass().getSimpleName());
        file.getParentFile().mkdirs();
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw; NATIVE graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        addTexts(root, texts);
        Files.writeString(new File(file + ".txt").toPath(), texts);
        System.out.println("== " + file + ".png\n" + texts);
    }

    /**
     * Collects shown TextViews, buttons included, depth first in child order, one per line; a view
     * counts only if it and all its ancestors are visible.
     */
    private static void addTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown())
            texts.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            addTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
