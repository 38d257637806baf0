/*
 * Shows one contact passed in intent extras ("contact", "flag", "email") and offers
 * add-to-phonebook, dial, SMS, local blocking and a paid delete. The delete button opens a
 * purchase popup, and its buy button calls onClick, which starts a billing flow for the in-app
 * product "delete_service". onPurchasesUpdated calls deleteNumber for each matching purchase.
 * deleteNumber removes the number's Firestore records, then consumes the purchase so it can be
 * bought again, and closes the screen. Banner ads are hidden when App.isPurchased is set.
 */
package com.app.callnum.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ajts.androidmads.fontutils.FontUtils;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.app.callnum.App;
import com.app.callnum.R;
import com.app.callnum.helpers.BillingHelper;
import com.app.callnum.helpers.Utils;
import com.app.callnum.pojo.RowContact;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EditContacts extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {

    private static final String TAG = "EditContacts";
    private static final int REQUEST_ADD_CONTACT = 1;
    /**
     * Both the purchase launch and the consume pass their work to billingHelper.start as a lambda
     * instead of calling the client directly.
     */
    private BillingHelper billingHelper;
    private Toolbar toolbar;

    /**
     * Set from the "contact" extra in onCreate. The click lambdas and deleteNumber read it later,
     * so it must be non-null by then.
     */
    private RowContact contact;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contacts);


        AdView adView = findViewById(R.id.adView_top);
        AdView adViewBottom = findViewById(R.id.adView_bottom);

        if (!App.isPurchased) {

            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adViewBottom.loadAd(adRequest);
        }else {
            adView.setVisibility(View.GONE);
            adViewBottom.setVisibility(View.GONE);
        }
        // The activity itself is passed in, and it implements PurchasesUpdatedListener.
        billingHelper=new BillingHelper(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        TextView name = findViewById(R.id.name);
        TextView number = findViewById(R.id.number);
        TextView email = findViewById(R.id.email);
        TextView deleteFromApp = findViewById(R.id.delete_from_app);
        CircleImageView flag = findViewById(R.id.flag);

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
        utils.applyFontToView(name, typeface);
        utils.applyFontToView(number, typeface);
        utils.applyFontToView(email, typeface);
        utils.applyFontToView(deleteFromApp, typeface);

        // This runs before the contact null check, so the caller must always supply extras with a
        // drawable resource id under "flag".
        flag.setImageDrawable(getResources().getDrawable(getIntent().getExtras().getInt("flag")));

        contact = (RowContact) getIntent().getExtras().getSerializable("contact");

        // If contact is null the screen finishes and none of the button listeners are attached.
        if (contact == null)
            finish();
        else {
            name.setText(contact.getName());
            setTitle(contact.getName());
            number.setText(contact.getNumber());
            // String.valueOf turns a missing "email" extra into the visible text "null".
            email.setText(String.valueOf(getIntent().getExtras().getString("email")));


            findViewById(R.id.add).setOnClickListener(v -> {

                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);

                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                // The phonebook insert is prefilled with getFullNumber, the same form used for
                // dialing, SMS, blocking and the Firestore ids. The number TextView shows
                // getNumber.
                intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getName())
                        .putExtra(ContactsContract.Intents.Insert.PHONE, contact.getFullNumber());

                startActivityForResult(intent, REQUEST_ADD_CONTACT);
            });
            findViewById(R.id.call).setOnClickListener(v -> {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + contact.getFullNumber()));
                startActivity(intent);
            });

            findViewById(R.id.message).setOnClickListener(v -> {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("sms:" + contact.getFullNumber()));
                startActivity(intent);

            });


            findViewById(R.id.block).setOnClickListener(view -> {


                // The blacklist is one comma-separated string in user_prefs. Blocking "123" on an
                // empty list stores "123", and then "456" gives "123,456". Nothing checks for an
                // existing entry, so blocking the same number twice appends it twice.
                String blackList = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("blacklist", "");

                if (blackList == null || blackList.equals(""))
                    blackList = contact.getFullNumber();
                else
                    blackList += "," + contact.getFullNumber();

                SharedPreferences.Editor editor = getSharedPreferences("user_prefs", MODE_PRIVATE).edit();
                editor.putString("blacklist", blackList);
                editor.apply();

                new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.popup)
                        .setTitle(contact.getFullNumber())
                        .setMessage(R.string.block)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();

            });

            findViewById(R.id.delete).setOnClickListener(v -> {

                        // The popup is anchored to the toolbar, and its buy button uses this
                        // activity as its listener, so a tap lands in onClick.
                        Utils.showPurchaseServicePopupWindow(this, toolbar).getContentView().findViewById(R.id.buy).setOnClickListener(this);

            });

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {

        billingHelper.start(()->{
            // The billing response code is only logged. The purchase itself is reported back
            // through onPurchasesUpdated.
            BillingFlowParams params= BillingFlowParams.newBuilder()
                    .setSku("delete_service")
                    .setType(BillingClient.SkuType.INAPP)
                    .build();

            int response = billingHelper.launchBillingFlow(params);
            Log.d(TAG, "onClick: Billing flow response: "+ response);
        });

    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // A null or empty list does nothing. The responseCode is not checked, so any delivered
        // purchase whose SKU is "delete_service" triggers deleteNumber.
        if (purchases!=null&& !purchases.isEmpty()){
            for (Purchase purchase:purchases){
                if (purchase.getSku().equals("delete_service")){

                    deleteNumber();

                }
            }
        }
    }

    private void deleteNumber() {
        FirebaseFirestore firestore=FirebaseFirestore.getInstance();
        DocumentReference contactRef = firestore
                .collection("contacts")
                .document(contact.getFullNumber());

        // Each "names" subdocument is deleted, then the parent contact document. This happens only
        // if listing the subcollection succeeded, and none of these deletes is awaited.
        contactRef.collection("names")
                .get()
                .addOnCompleteListener(listTask -> {
                    if (listTask.isSuccessful() && listTask.getResult() != null) {
                        List<DocumentSnapshot> documents = listTask.getResult().getDocuments();

                        for (DocumentSnapshot document : documents) {

                            document.getReference().delete();

                        }
                        contactRef.delete();
                    }
                });
        // This separate document, keyed by getCountryAndName, "_" and the full number, is deleted
        // at the same time as the lookup above, not after it.
        firestore
                .collection("names")
                .document(contact.getCountryAndName()+"_"+ contact.getFullNumber())
                .delete();

        // The purchase token is built as "inapp:" plus the package name plus ":delete_service".
        // The callback shows the success toast and finishes the screen whatever responseCode it
        // gets and whether or not the Firestore deletes have finished.
        billingHelper.start(()->{
            billingHelper.getClient().consumeAsync("inapp:"+getPackageName()+":delete_service", (responseCode, purchaseToken) -> {
                Log.d(TAG, "consumeAsync: "+responseCode);
                Toast.makeText(EditContacts.this, R.string.number_delete_success, Toast.LENGTH_SHORT).show();
                finish();
            });
        });
    }
}
