/*
 * Shows a fixed text screen with a toolbar and an up arrow, applying one bundled font to its three
 * text views and the toolbar title. All setup happens in onCreate; the only other behaviour is
 * closing when up is pressed.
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

public class ReportSpam extends AppCompatActivity {

    TextView textView1;
    TextView textView2;
    TextView why;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so its effect reaches the inflated layout.
        Utils.setTheme(ReportSpam.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_spam);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar was just called with the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        why = findViewById(R.id.why);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidKufi-Regular.ttf");

        FontUtils fontUtils = new FontUtils();

        fontUtils.applyFontToView(textView1, typeface);
        fontUtils.applyFontToView(textView2, typeface);
        fontUtils.applyFontToView(why, typeface);

        // The first TextView child of the toolbar is treated as its title; if there is none, null
        // is passed on.
        TextView toolbarTitle = null;
        for (int i = 0; i < toolbar.getChildCount(); i++)
        {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView){
                toolbarTitle = (TextView) view;
                break;
            }
        }

        fontUtils.applyFontToView(toolbarTitle, typeface);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes instead of going to a parent screen, so the user returns to whichever screen
        // opened this one.
        finish();
        return true;
    }

}
