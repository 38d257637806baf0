package com.app.callnum.services;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.callnum.helpers.Utils;
import com.app.callnum.pojo.RowContact;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/** Writes the phone's contacts to the shared DB. */
public class DbUpdateWorker extends Worker {
    public DbUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!Utils.hasPermissions(context, new String[]{Manifest.permission.READ_CONTACTS}))
            return Result.failure();

        String country = PreferenceManager.getDefaultSharedPreferences(context).getString("country", "");
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String digits = cursor.getString(1).replaceAll("\\D", "");
                if (name == null || digits.isEmpty())
                    continue;

                // A national number: its leading 0 stands for the country code.
                if (digits.startsWith("0"))
                    digits = country + digits.substring(1);
                String code = digits.startsWith(country) ? country : "";
                RowContact contact = new RowContact(name, code, digits.substring(code.length()), null);

                Map<String, String> names = new HashMap<>();
                names.put("name", name);
                db.collection("contacts").document(contact.getFullNumber()).collection("names").document(name).set(names);

                names.put("number", contact.getNumber());
                names.put("country", code);
                db.collection("names").document(contact.getCountryAndName() + "_" + contact.getFullNumber()).set(names);
            }
        }
        return Result.success();
    }
}
