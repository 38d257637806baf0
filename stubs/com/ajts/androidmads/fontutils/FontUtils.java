// Replacement for the FontUtils library (not on Maven Central): sets a typeface on views and menu titles.
package com.ajts.androidmads.fontutils;

import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class FontUtils {
    public void applyFontToView(TextView view, Typeface typeface) {
        if (view != null)
            view.setTypeface(typeface);
    }

    public void applyFontToMenu(Menu menu, Typeface typeface) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return;

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString title = new SpannableString(item.getTitle());
            title.setSpan(new TypefaceSpan(typeface), 0, title.length(), 0);
            item.setTitle(title);
        }
    }
}
