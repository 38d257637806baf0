/*
 * Shows a fixed About screen with a white-titled toolbar, an up arrow and the about text, all
 * drawn in the DroidKufi font loaded from the assets folder. Pressing up only finishes the
 * activity.
 */
package com.app.callnum.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ajts.androidmads.fontutils.FontUtils;
import com.app.callnum.R;
import com.app.callnum.helpers.Utils;

public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Utils.setTheme runs before super.onCreate and setContentView, so whatever it sets on the
        // activity is in place before the layout is inflated.
        Utils.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        setTitle(R.string.About);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView about = findViewById(R.id.about);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidKufi-Regular.ttf");
        FontUtils utils = new FontUtils();

        TextView toolbarTitle = null;

        // The title view is taken to be the toolbar's first TextView child, and the loop stops at
        // that first match.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                toolbarTitle = (TextView) view;
                break;
            }
        }

        // The font is applied before the text is set, so the about text is drawn in the Kufi
        // typeface from the start.
        utils.applyFontToView(about, typeface);
        utils.applyFontToView(toolbarTitle, typeface);

        about.setText(R.string.about_text);

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
