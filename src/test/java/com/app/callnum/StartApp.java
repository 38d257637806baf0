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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The README's start command (not a test; `mvn test` skips it): starts the app from its launcher as Android
 * would, on a first start, and writes what each screen shows to target/start/NAME.txt and NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity activity = launch(launcherIntent());
        while (true) {
            if (activity.isFinishing()) {
                activity = launch(shadowOf(activity).getNextStartedActivity());
                continue;
            }
            show(activity);
            if (!(activity instanceof Intro))
                return;
            activity.findViewById(R.id.btn_skip).performClick();
            activity.finish();
        }
    }

    private static void show(Activity activity) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Files.writeString(new File(dir, name + ".txt").toPath(), texts);
        System.out.println("== " + name + " (target/start/" + name + ".png)\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
