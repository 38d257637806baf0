/*
 * Runs a one-time three-slide introduction in a ViewPager, with a row of page dots and Skip and
 * Next buttons, then hands over to Main. onCreate fills layouts, which sets the page count, the
 * dot count and which slide each page inflates. It then draws the dots for page 0 and attaches the
 * adapter and the page listener. The listener redraws the dots and relabels the buttons on every
 * page change. Both buttons end in launchHomeScreen, which starts Main and finishes this activity
 * so Back does not return here.
 */
package com.app.callnum.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ajts.androidmads.fontutils.FontUtils;
import com.app.callnum.R;

public class Intro extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button btnSkip, btnNext;
    private int[] layouts;
    Typeface typeface;

    FontUtils fontUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; calling it after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//hide title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide status bar
        setContentView(R.layout.activity_intro);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidKufi-Regular.ttf");

        fontUtils = new FontUtils();

        fontUtils.applyFontToView(btnSkip, typeface);
        fontUtils.applyFontToView(btnNext, typeface);
        fontUtils.applyFontToView(btnSkip, typeface);

        // Slide order; the ViewPager positions, the dot indices and the last-page check in the
        // listener all index into this array.
        layouts = new int[]{
                R.layout.slide1,
                R.layout.slide2,
                R.layout.slide3};

        // The listener is added below and only reacts to page changes, so the dots for the first
        // page are drawn here by hand.
        addBottomDots(0);
        final ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Written as soon as the tour opens, not when it ends. Setting first_time to false stops
        // Main from sending the user back here even if they leave mid-tour. Setting
        // last_rate_prompt to now holds off Main's weekly rating prompt until a week after first
        // launch.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        edit.putBoolean("first_time", false).putLong("last_rate_prompt", System.currentTimeMillis()).apply();
    }//onCreate

    /**
     * Takes a View, the signature a layout onClick attribute needs; no click listener is set on
     * the buttons anywhere in this class.
     */
    public void btnSkipClick(View view) {
        launchHomeScreen();
    }

    public void btnNextClick(View view) {
        // Index of the page after the current one. On the last slide (index 2) this gives 3, which
        // is not below layouts.length, so the tour ends instead of paging.
        int current = getItem(+1);
        if (current < layouts.length) {
            viewPager.setCurrentItem(current);
        } else {
            launchHomeScreen();
        }
    }

    /**
     * Rebuilds the whole dot row on each call; removeAllViews stops dots from earlier pages piling
     * up. currentPage must be a valid slide index, and the length check keeps an empty layouts
     * array from indexing dots[0].
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layouts.length];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.dot_inactive));
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[currentPage].setTextColor(getResources().getColor(R.color.dot_active));
        }
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * On the last page, Next shows the start label and Skip is hidden; going back to an earlier
     * page restores both.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            if (position == layouts.length - 1) {
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                btnNext.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void launchHomeScreen() {
        startActivity(new Intent(Intro.this, Main.class));
        finish();
    }

    /**
     * An inner class so it can read layouts, typeface and fontUtils from the activity.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        ViewPagerAdapter() {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and then added to the container below, because the
            // adapter itself must put the page into the pager. Each slide layout must contain a
            // view with id textslide, which receives the shared typeface.
            View view = layoutInflater.inflate(layouts[position], container, false);

            TextView textView = view.findViewById(R.id.textslide);
            fontUtils.applyFontToView(textView, typeface);

            container.addView(view);
            // The view itself is the page key: isViewFromObject compares it by identity and
            // destroyItem removes it.
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
