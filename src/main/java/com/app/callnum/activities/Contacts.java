/*
 * Lists search results from the static contacts list five rows at a time. The launching code must
 * fill contacts before starting the activity, and a null list closes the screen at once. read
 * builds the first page. onMore is the adapter's load-more callback: it removes the trailing
 * placeholder row, appends the next five, and adds a new placeholder while more remain. Unless
 * App.isPurchased is set, a banner loads and an interstitial is shown on load-more whenever one is
 * ready.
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
import com.app.callnum.App;
import com.app.callnum.R;
import com.app.callnum.adapters.ContactsAdapter;
import com.app.callnum.helpers.Utils;
import com.app.callnum.pojo.RowContact;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class Contacts extends AppCompatActivity implements ContactsAdapter.LoadMore {
     /**
      * This static list is shared with whoever starts this screen. It outlives the activity and is
      * only read here.
      */
     public static ArrayList<RowContact> contacts;
    private ContactsAdapter adapter;
    private RecyclerView recyclerView;
    private List<RowContact> subList;
    /**
     * Counts how many extra pages onMore has appended. It starts at 0 because read already shows
     * page 0.
     */
    private int page =0;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setTheme(this);
        super.onCreate(savedInstanceState);
        // The check comes before setContentView and returns early, so a null list closes the
        // screen without inflating the layout or touching ads.
        if(contacts==null){
            finish();
            return;
        }
        setContentView(R.layout.activity_contacts);

        AdView adView = findViewById(R.id.adView_top);

        if (!App.isPurchased){
            AdRequest adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            adView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(adRequest);
            // The interstitial is reloaded after every failed load and every close, so a fresh ad
            // can be ready for the next onMore.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    //load again
                    mInterstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdClosed() {
                    //Load a new ad
                    mInterstitialAd.loadAd(adRequest);
                }
            });
        }else {
            // For a purchased app the banner is hidden and mInterstitialAd stays null, which makes
            // onMore skip the ad step.
            adView.setVisibility(View.GONE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        setTitle(R.string.Result_Search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidKufi-Regular.ttf");
        FontUtils utils = new FontUtils();

        TextView toolbarTitle = null;

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                toolbarTitle = (TextView) view;
                break;
            }
        }

        utils.applyFontToView(toolbarTitle, typeface);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        getSharedPreferences("user_prefs", MODE_PRIVATE);

        read();
    }
    void read(){
        // With 5 contacts the adapter uses contacts directly, with no placeholder, and subList
        // stays null. With 12 contacts, subList is a copy of items 0 to 4 plus a RowContact(false)
        // placeholder, six rows in all.
        if (contacts.size() <= 5) {
            adapter = new ContactsAdapter(contacts, this);
        }
        else {
            subList = new ArrayList<>(contacts.subList(0, 5));
            subList.add(new RowContact(false));
            adapter = new ContactsAdapter(subList, this);
        }
        recyclerView.setAdapter(adapter);

    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onMore() {

        // The ad is shown only if it has already loaded. Otherwise the page is appended with no
        // ad.
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

        // Tracing 12 contacts: on page 1, 12 > 10, so items 5 to 9 are added plus a placeholder.
        // On page 2, 12 > 15 is false, so items 10 and 11 are added with no placeholder, leaving
        // no load-more row.
        page++;

        subList.remove(subList.size() - 1);
        if(contacts.size() > (page+1) *5){
            //if more elements remain after this page, add the page and a new load-more item at the end
            subList.addAll(contacts.subList(page*5, (page + 1) * 5));
            subList.add(new RowContact(false));
        }else {
            //else just add the remaining
            subList.addAll(contacts.subList(page*5, contacts.size()));
        }
        // A full refresh is issued because rows were removed and added at the end of subList in
        // one step.
        adapter.notifyDataSetChanged();
    }
}
