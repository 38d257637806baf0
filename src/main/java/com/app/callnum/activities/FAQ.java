/*
 * Shows a list of FAQ entries. onCreate applies the theme, sets up a white-titled toolbar with an
 * up arrow, draws the title in the Kufi font, and fills a vertical RecyclerView with an FAQAdapter
 * built from this activity alone, so the adapter supplies the content itself. Pressing up only
 * finishes the activity.
 */
package com.app.callnum.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajts.androidmads.fontutils.FontUtils;
import com.app.callnum.R;
import com.app.callnum.adapters.FAQAdapter;
import com.app.callnum.helpers.Utils;

public class FAQ extends AppCompatActivity {

    private static final String TAG = "FAQActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        setTitle(R.string.FAQ);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidKufi-Regular.ttf");
        FontUtils utils = new FontUtils();

        TextView toolbarTitle = null;

        // The first TextView child of the toolbar is taken as the title view. The loop stops
        // there, and if no TextView is found, null is passed to applyFontToView.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                toolbarTitle = (TextView) view;
                break;
            }
        }

        utils.applyFontToView(toolbarTitle, typeface);

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells RecyclerView that changes to its items never change its own size,
        // so it can skip resizing itself when the adapter's contents change.
        list.setHasFixedSize(true);
        FAQAdapter adapter
                = new FAQAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
