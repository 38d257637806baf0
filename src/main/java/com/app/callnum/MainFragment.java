package com.app.callnum;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.callnum.activities.Contacts;
import com.app.callnum.activities.ReportSpam;
import com.app.callnum.helpers.Utils;
import com.app.callnum.pojo.RowContact;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

public class MainFragment extends Fragment {
    private static final String[] CONTACTS_PERMISSION = {Manifest.permission.READ_CONTACTS};

    private AdView adView;
    private EditText countryEditText, numberEditText;
    private SharedPreferences sp;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        adView = view.findViewById(R.id.adView);
        if (App.isPurchased)
            hideAdViews();
        else
            adView.loadAd(new AdRequest.Builder().build());

        countryEditText = view.findViewById(R.id.country);
        numberEditText = view.findViewById(R.id.number);
        countryEditText.setText(sp.getString("country", ""));

        view.findViewById(R.id.search).setOnClickListener(v -> search());
        view.findViewById(R.id.report).setOnClickListener(v -> startActivity(new Intent(getActivity(), ReportSpam.class)));

        // The weekly DB update reads the phone's contacts.
        if (savedInstanceState == null && !Utils.hasPermissions(getContext(), CONTACTS_PERMISSION))
            requestPermissions(CONTACTS_PERMISSION, 0);
        return view;
    }

    public void hideAdViews() {
        adView.setVisibility(View.GONE);
    }

    private void search() {
        String country = countryEditText.getText().toString().replaceAll("\\D", "");
        String number = numberEditText.getText().toString().replaceAll("\\D", "");

        if (number.isEmpty()) {
            showDialog(R.string.alert, R.string.empty_phone);
            return;
        }
        sp.edit().putString("country", country).apply();

        FirebaseFirestore.getInstance().collection("contacts").document(country + number).collection("names").get()
                .addOnCompleteListener(task -> {
                    ArrayList<RowContact> found = new ArrayList<>();
                    if (task.isSuccessful() && task.getResult() != null) {
                        for (DocumentSnapshot document : task.getResult().getDocuments())
                            found.add(new RowContact(document.getString("name"), country, number, document.getString("email")));
                    }

                    if (found.isEmpty())
                        showDialog(R.string.Result_Search, R.string.not_found);
                    else {
                        Contacts.contacts = found;
                        startActivity(new Intent(getActivity(), Contacts.class));
                    }
                });
    }

    private void showDialog(int title, int message) {
        new LovelyStandardDialog(getActivity(), LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.popup)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
