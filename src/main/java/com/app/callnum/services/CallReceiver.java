package com.app.callnum.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.callnum.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

/** On an incoming call: ends it when the number is blocked, else shows the name the DB holds for it until the call ends. */
public class CallReceiver extends BroadcastReceiver {
    private static TextView window;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && window != null) {
            windowManager.removeView(window);
            window = null;
        }
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(state) || number == null)
            return;

        String digits = number.replaceAll("\\D", "");
        String blackList = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("blacklist", "");
        for (String blocked : blackList.split(",")) {
            if (!digits.isEmpty() && digits.equals(blocked.replaceAll("\\D", ""))) {
                endCall(context);
                return;
            }
        }

        if (window != null || !Settings.canDrawOverlays(context))
            return;

        FirebaseFirestore.getInstance().collection("contacts").document(digits).collection("names").get()
                .addOnCompleteListener(task -> {
                    List<DocumentSnapshot> names = task.isSuccessful() ? task.getResult().getDocuments() : null;
                    if (names == null || names.isEmpty())
                        return;

                    window = new TextView(context);
                    window.setText(names.get(0).getString("name"));
                    window.setBackgroundResource(R.color.colorPrimary);
                    windowManager.addView(window, new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
                });
    }

    @SuppressWarnings("deprecation")
    private static void endCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        } catch (SecurityException e) {
            // ANSWER_PHONE_CALLS is asked with the annual subscription; without it the call rings on.
        }
    }
}
