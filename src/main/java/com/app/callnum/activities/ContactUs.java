/*
 * Collects a contact message and saves it to Firestore. onCreate binds five input fields, lets the
 * message box scroll inside six lines, and applies the Kufi font. click reads all fields and
 * checks them in a fixed order: name, email, mobile, message, subject. The first empty one raises
 * an alert. When all are filled, it writes one document to the "contact_us" collection and shows
 * the outcome in a dialog.
 */
package com.app.callnum.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ajts.androidmads.fontutils.FontUtils;
import com.app.callnum.R;
import com.app.callnum.helpers.Utils;
import com.google.firebase.firestore.FirebaseFirestore;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.Map;

public class ContactUs extends AppCompatActivity{
    /**
     * These fields are assigned in onCreate and read in click, so click depends on onCreate having
     * run first.
     */
    private EditText nameEditText, mobileEditText, emailEditText, messageEditText,subjectEditText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameEditText = findViewById(R.id.name);
        mobileEditText = findViewById(R.id.mobile);
        emailEditText = findViewById(R.id.email);
        messageEditText = findViewById(R.id.why);
        subjectEditText=findViewById(R.id.subject);
        TextView texts=findViewById(R.id.texts);
        // A Scroller, a six-line cap and ScrollingMovementMethod together make a long message
        // scroll inside the box instead of growing the field.
        messageEditText.setScroller(new Scroller(this));
        messageEditText.setMaxLines(6);
        messageEditText.setVerticalScrollBarEnabled(true);
        messageEditText.setMovementMethod(new ScrollingMovementMethod());

        // messageEditText is not passed to applyFontToView below, so it keeps the font from its
        // layout while the other inputs get the Kufi font.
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
        utils.applyFontToView(nameEditText, typeface);
        utils.applyFontToView(mobileEditText, typeface);
        utils.applyFontToView(emailEditText, typeface);
        utils.applyFontToView(subjectEditText,typeface);
        utils.applyFontToView(texts,typeface);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void click(View view) {
        // The values are raw text and the checks below use isEmpty, so a field holding only spaces
        // such as "  " counts as filled.
        final String name = nameEditText.getText().toString();
        final String email = emailEditText.getText().toString();
        final String mobile = mobileEditText.getText().toString();
        final String message = messageEditText.getText().toString();
        final String subject=subjectEditText.getText().toString();

        // Only the first empty field produces a dialog. With the name filled and both email and
        // subject empty, only the empty_email alert appears and nothing is written. Each alert's
        // OK button has no listener attached.
        if (name.isEmpty())
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setIcon(R.drawable.popup)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.empty_name)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        else if (email.isEmpty()) {
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setIcon(R.drawable.popup)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.empty_email)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }else if (mobile.isEmpty()) {
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setIcon(R.drawable.popup)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.empty_phone)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }else if (message.isEmpty()) {
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setIcon(R.drawable.popup)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.empty_meesage)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }else if (subject.isEmpty()){
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setIcon(R.drawable.popup)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.empty_subject)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        else {
            // These five keys become the field names of the stored document, each holding the text
            // exactly as typed.
            Map<String, String> contactUsMap=new HashMap<>();
            contactUsMap.put("name",name);
            contactUsMap.put("email", email);
            contactUsMap.put("mobile", mobile);
            contactUsMap.put("message", message);
            contactUsMap.put("subject",subject);

            // The document id is the current millisecond count as a decimal string, so a count of
            // 1234567 gives id "1234567". The completion listener runs on success and on failure.
            // On success it shows the thanks message, and OK finishes the screen. On failure it
            // shows not_sent, OK has no action, and the typed fields stay on screen for another
            // try.
            FirebaseFirestore.getInstance()
                    .collection("contact_us")
                    .document(String.valueOf(System.currentTimeMillis()))
                    .set(contactUsMap)
                    .addOnCompleteListener(task -> new LovelyStandardDialog(ContactUs.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.popup)
                            .setTitle(R.string.alert)
                            .setMessage(task.isSuccessful() ? R.string.thanks : R.string.not_sent)
                            .setPositiveButton(android.R.string.ok, task.isSuccessful() ? view1 -> finish() : null)
                            .show());

        }
    }
}
