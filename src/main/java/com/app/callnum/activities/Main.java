/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and MainFragment, plus an options
 * menu for theme, language and the ad-free subscription. onCreate sends first-time users to Intro.
 * Otherwise it applies the saved language, layout direction and theme before inflating, builds the
 * UI, schedules the weekly DbUpdateWorker and creates the BillingHelper. Every onResume asks
 * billing for current subscriptions and passes them to processPurchases, which sets and saves
 * App.isPurchased. A purchase confirmed there leads on through the phone-permission dialog,
 * onRequestPermissionsResult and the overlay settings screen to onActivityResult.
 */
package com.app.callnum.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ajts.androidmads.fontutils.FontUtils;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.app.callnum.App;
import com.app.callnum.MainFragment;
import com.app.callnum.R;
import com.app.callnum.helpers.BillingHelper;
import com.app.callnum.helpers.LocaleUtils;
import com.app.callnum.helpers.Utils;
import com.app.callnum.services.DbUpdateWorker;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        SharedPreferences.OnSharedPreferenceChangeListener, PurchasesUpdatedListener, View.OnClickListener {
    /**
     * Request codes; onActivityResult and onRequestPermissionsResult act only on these values.
     */
    private final static int DRAW_OVER_APPS_PERMISSION = 102;
    private final static int PHONE_PERMISSION = 1;
    private static final String TAG = "Main";

    private SharedPreferences sp;
    private BillingHelper billingHelper;

    private Menu menu;
    private PopupWindow purchasePopupWindow;
    /**
     * Static, so showInterstitialAd works without an instance. It stays null when App.isPurchased
     * was already true in onCreate, which showInterstitialAd checks for.
     */
    private static InterstitialAd interstitialAd;
    private static int adCount;

    private String lang;
    /**
     * Set just before a purchase flow starts, so processPurchases shows the confirmation once
     * rather than on every resume that finds the subscription.
     */
    private boolean launchedBillingFlow;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // first_time defaults to true until Intro writes false. super.onCreate is still called
        // because an activity that leaves onCreate without it fails; finish then closes this
        // instance.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first_time", true)) {
            super.onCreate(savedInstanceState);
            startActivity(new Intent(this, Intro.class));
            finish();
            return;
        }

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        // Ads load only if no purchase was known at this point. The listener reloads after each
        // close or failed load, so a fresh ad is usually ready for the next show.
        if (!App.isPurchased) {
            interstitialAd = new InterstitialAd(this);
            final AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() { }

                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    interstitialAd.loadAd(adRequest);
                }
            });
        }

        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        lang = sp.getString("lang", "en");

        if (lang == null)
            lang = "en";

        // Language, layout direction and theme are all set before super.onCreate and
        // setContentView so the inflated views pick them up; with "ar" the layout direction
        // becomes right to left.
        LocaleUtils.updateConfig(this, lang);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getBaseContext().getResources().getConfiguration()
                        .setLayoutDirection(Locale.forLanguageTag(lang));
        }

        Configuration config = getResources().getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) // 17
            config.setLayoutDirection(new Locale(lang));

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // Runs before super.onCreate and setContentView, like the locale steps above, so whatever
        // it changes on this activity applies to the inflated layout.
        Utils.setTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidKufi-Regular.ttf");
        FontUtils fontUtils = new FontUtils();

        TextView toolbarTitle = null;
        // Takes the first TextView child of the toolbar as its title; if none is found, null is
        // passed to applyFontToView.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                toolbarTitle = (TextView) view;
                break;
            }
        }
        fontUtils.applyFontToView(toolbarTitle, typeface);

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menuNavigation = navigationView.getMenu();
        fontUtils.applyFontToMenu(menuNavigation, typeface);

        // Lets onSharedPreferenceChanged react to the night-theme key.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        // Replace main fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // processPurchases later looks this fragment up by this tag to hide its ads.
        fragmentTransaction.replace(R.id.fragmentplace, new MainFragment(), "MainFragment");
        fragmentTransaction.commit();

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Utils.makeEmojiNotification("");

        // KEEP leaves an already scheduled job untouched, so running this on every onCreate does
        // not restart the seven-day period. The work runs only while the device is charging and
        // the battery is not low.
        WorkManager.getInstance().enqueueUniquePeriodicWork("DbUpdateWorker", ExistingPeriodicWorkPolicy.KEEP, new PeriodicWorkRequest.Builder(DbUpdateWorker.class, 7, TimeUnit.DAYS)
                .setConstraints(new Constraints.Builder().setRequiresBatteryNotLow(true).setRequiresCharging(true).build())
                .build());

        // Must exist before onResume, which starts billing through it.
        billingHelper = new BillingHelper(this);
    }//onCreate

    // Consumes the annual subscription as an in-app product.
    private void consumeAnnualSubscription() {
        // The response code is only logged; nothing here changes App.isPurchased or the saved
        // purchase flag.
        billingHelper.getClient().consumeAsync("inapp:" + getPackageName() + ":annual_subscription", (responseCode, purchaseToken)
                -> Log.d(TAG, "consumeAsync: " + responseCode));
    }

    /**
     * Shows an ad only on even counts, but the counter advances on every call, whether or not an
     * ad is ready. Calls 0, 2 and 4 may show one; calls 1 and 3 never do. Both the options menu
     * and the drawer call this on every selection.
     */
    public static void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded() && adCount % 2 == 0)
            interstitialAd.show();

        adCount++;
    }

    @Override
    protected void onDestroy() {
        ActivityRecreationHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only a second press leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the item for the current language and shows the other two; any value other than
        // "ar" or "fr" counts as English. The no_ads item disappears once App.isPurchased is true.
        switch (lang) {
            case "ar":
                menu.findItem(R.id.arabic).setVisible(false);
                menu.findItem(R.id.french).setVisible(true);
                menu.findItem(R.id.english).setVisible(true);
                break;
            case "fr":
                menu.findItem(R.id.arabic).setVisible(true);
                menu.findItem(R.id.french).setVisible(false);
                menu.findItem(R.id.english).setVisible(true);
                break;
            default:
                menu.findItem(R.id.arabic).setVisible(true);
                menu.findItem(R.id.french).setVisible(true);
                menu.findItem(R.id.english).setVisible(false);
        }

        menu.findItem(R.id.style).setChecked(App.isDarkTheme);
        menu.findItem(R.id.no_ads).setVisible(!App.isPurchased);

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so processPurchases can hide no_ads after a purchase; null until the menu is first
        // created.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Main.showInterstitialAd();

        switch (item.getItemId()) {
            case R.id.style:
                // The new state is the opposite of the item's checked state and is saved under
                // isDarkTheme. Restarting Main with FLAG_ACTIVITY_CLEAR_TOP and no single-top flag
                // finishes this instance and creates a new one, so onCreate applies the theme
                // again.
                App.isDarkTheme = !item.isChecked();
                item.setChecked(App.isDarkTheme);
                sp.edit().putBoolean("isDarkTheme", App.isDarkTheme).apply();

                Intent reset = new Intent(this, Main.class);
                reset.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(reset);
                break;
            case R.id.french:
                commitLanguageChange("fr");
                break;
            case R.id.arabic:
                commitLanguageChange("ar");
                break;
            case R.id.no_ads:
                // The popup is kept in a field so processPurchases can dismiss it once the
                // purchase is confirmed; its buy button routes to this activity's onClick.
                purchasePopupWindow = Utils.showPurchaseAnnualSubPopupWindow(this, findViewById(R.id.toolbar));
                View purchaseContentView = purchasePopupWindow.getContentView();

                purchaseContentView.findViewById(R.id.close).setOnClickListener(v -> purchasePopupWindow.dismiss());
                purchaseContentView.findViewById(R.id.buy).setOnClickListener(this);
                break;
            // Any item not matched above lands here, not only the English item.
            default:
                commitLanguageChange("en");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the language, then finishes and restarts this activity with its own intent and no
     * animation, so the new onCreate reads "lang" and rebuilds the UI in it. The parameter shadows
     * the lang field; the field gets the new value only in that new onCreate.
     */
    private void commitLanguageChange(String lang) {
        sp.edit().putString("lang", lang).apply();
        LocaleUtils.updateConfig(this, lang);

        Intent intent = getIntent();
        overridePendingTransition(0,0);
        finish();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        overridePendingTransition(0,0);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        Main.showInterstitialAd();

        switch (item.getItemId()) {
            case R.id.home:
                // Starts a new Main on top of this one, with no flags.
                startActivity(new Intent(Main.this, Main.class));
                break;
            case R.id.privacy:
                Utils.showTextPopupWindow(this, findViewById(R.id.toolbar), R.string.privacy_text);
                break;
            case R.id.rate:
                showRatePopup();
                break;
            case R.id.share:
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // share_link is formatted with the package name.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link, getPackageName()));
                share.setType("text/plain");
                startActivity(share);
                break;
            case R.id.about:
                startActivity(new Intent(this, About.class));
                break;
            case R.id.faq:
                startActivity(new Intent(this, FAQ.class));
                break;
            case R.id.contact:
                startActivity(new Intent(this, ContactUs.class));
                break;
        }

        // Runs after every item, including ones that open another screen or a popup.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the night-theme key matters. The theme is set on both the activity and the
        // application, then recreate rebuilds the activity with it.
        if (key.equals("pref_key_nighttheme")) {
            if (prefs.getBoolean("pref_key_nighttheme", false)) {
                setTheme(R.style.MyDarkTheme);
                getApplication().setTheme(R.style.MyDarkTheme);
            } else {
                setTheme(R.style.MyLightTheme);
                getApplication().setTheme(R.style.MyLightTheme);
            }

            recreate();
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) { }

    private void showRatePopup() {
        PopupWindow ratePopupWindow = Utils.showRatePopupWindow(this, findViewById(R.id.toolbar));

        View contentView = ratePopupWindow.getContentView();
        final RatingBar bar = contentView.findViewById(R.id.bar);

        // Every rating change updates the message. Only a full 5 opens the store page: first
        // through the market scheme, then through the web address if no app handles that.
        bar.setOnRatingBarChangeListener((ratingBar, rating, fromTouch) -> {
            final TextView message = contentView.findViewById(R.id.message);

            message.setText(getRatingText(rating));

            if (rating == 5.0f) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }

    private void processPurchases(@Nullable List<Purchase> purchases) {
        // Reset first, so a null or empty list, or one without annual_subscription, leaves
        // App.isPurchased false; any matching purchase sets it true.
        App.isPurchased = false;

        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals("annual_subscription")) {
                    App.isPurchased = true;

                    // Clearing the flag makes the confirmation run once per started purchase. The
                    // UI work goes through runOnUiThread so it runs on the main thread whichever
                    // thread calls this. It expects menu and purchasePopupWindow to be set, which
                    // holds when the flow began from the popup opened through the menu.
                    if (launchedBillingFlow) {
                        launchedBillingFlow = false;
                        runOnUiThread(() -> {
                            Toast.makeText(this, R.string.purchase_done, Toast.LENGTH_LONG).show();

                            menu.findItem(R.id.no_ads).setVisible(false);

                            MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");

                            if (mainFragment != null && mainFragment.isVisible())
                                mainFragment.hideAdViews();

                            purchasePopupWindow.dismiss();

                            // After a confirmed purchase the user is led to the phone and overlay
                            // permissions.
                            requireAdditionalPermissions();
                        });
                    }
                }
            }
        }

        // Saved on every call, so the stored value always follows the latest query.
        sp.edit().putBoolean("purchased", App.isPurchased).apply();
    }

    private void requireAdditionalPermissions() {
        // Runs only on API 23 and above. The dialog appears if either phone permission is missing
        // or drawing over other apps is not allowed; its OK button requests both phone permissions
        // under PHONE_PERMISSION.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Request READ_PHONE_STATE and ANSWER_PHONE_CALLS
            String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS};

            if (!Utils.hasPermissions(this, permissions) || !Settings.canDrawOverlays(this)) {
                new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.popup)
                        .setTitle(R.string.phone_permission_title)
                        .setMessage(R.string.phone_permission_required)
                        .setPositiveButton(android.R.string.ok, v -> ActivityCompat.requestPermissions(this, permissions, PHONE_PERMISSION))
                        .show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, READ_PHONE_STATE, decides whether to go on to the overlay step;
        // an empty result array does nothing.
        if (requestCode == PHONE_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                requireDrawOverAppsPermission();
        }
    }

    private void requireDrawOverAppsPermission() {
        // Test if we can draw over other apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Opens the overlay settings for this package; the user's choice is checked in
            // onActivityResult.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, DRAW_OVER_APPS_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == DRAW_OVER_APPS_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Shows a warning if overlays are still not allowed, except on API 26, where no toast
            // is shown.
            if (!Settings.canDrawOverlays(this) && Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
                Toast.makeText(this, R.string.floating_windows_disabled, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a purchase made in the billing screen, or one that has lapsed,
        // is picked up when the user comes back.
        billingHelper.start(() -> processPurchases(billingHelper.getPurchases(BillingClient.SkuType.SUBS)));

        // Ask user to rate the app every 7 days
        long timeNow = System.currentTimeMillis();

        // The timestamp is saved before the popup shows, so quick repeat resumes don't prompt
        // again. For example, a last prompt eight days ago is older than a week, so the popup
        // shows after one second. Because Intro writes this key, a new user first sees it a week
        // after install.
        if (sp.getLong("last_rate_prompt", 0) < timeNow - DateUtils.WEEK_IN_MILLIS) {
            sp.edit().putLong("last_rate_prompt", timeNow).apply();

            new Handler().postDelayed(this::showRatePopup, 1000L);
        }
    }

    @Override
    public void onClick(View view) {
        // Checked before launchedBillingFlow is set, so on an unsupported device the flag stays
        // false.
        if (!billingHelper.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)) {
            Toast.makeText(this, R.string.feature_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }

        launchedBillingFlow = true;

        // The flow launches once the helper's start callback runs. The response code is only
        // logged; the confirmation comes from processPurchases on the next resume.
        billingHelper.start(() -> {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSku("annual_subscription")
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            int responseCode = billingHelper.launchBillingFlow(billingFlowParams);
            Log.d(TAG, "onClick: Billing flow response: " + responseCode);
        });
    }

    /**
     * Integer for review text
     **/
    private int getRatingText(float rating) {
        // The float rating is truncated: 4.5 becomes 4 and maps to msg001. Values outside 0 to 5
        // get msg_err.
        switch ((int) rating) {
            case 5:
                return R.string.msg000; // 5
            case 4:
                return R.string.msg001; // 4
            case 3:
                return R.string.msg002; // 3
            case 2:
                return R.string.msg003; // 2
            case 1:
                return R.string.msg004; // 1
            case 0:
                return R.string.msg005; // 0
            default:
                return R.string.msg_err;
        }
    }
}
