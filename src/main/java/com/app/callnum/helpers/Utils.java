package com.app.callnum.helpers;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.app.callnum.App;
import com.app.callnum.R;

public class Utils {
    public static void setTheme(Activity activity) {
        activity.setTheme(App.isDarkTheme ? R.style.MyDarkTheme : R.style.MyLightTheme);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static PopupWindow showTextPopupWindow(Activity activity, View anchor, int text) {
        PopupWindow popupWindow = showPopupWindow(activity, anchor, R.layout.popup_text);
        ((TextView) popupWindow.getContentView().findViewById(R.id.text)).setText(text);
        return popupWindow;
    }

    public static PopupWindow showRatePopupWindow(Activity activity, View anchor) {
        return showPopupWindow(activity, anchor, R.layout.popup_rate);
    }

    public static PopupWindow showPurchaseAnnualSubPopupWindow(Activity activity, View anchor) {
        return showPurchasePopupWindow(activity, anchor, R.string.offer_annual);
    }

    public static PopupWindow showPurchaseServicePopupWindow(Activity activity, View anchor) {
        return showPurchasePopupWindow(activity, anchor, R.string.offer_service);
    }

    private static PopupWindow showPurchasePopupWindow(Activity activity, View anchor, int offer) {
        PopupWindow popupWindow = showPopupWindow(activity, anchor, R.layout.popup_purchase);
        View contentView = popupWindow.getContentView();
        ((TextView) contentView.findViewById(R.id.offer)).setText(offer);
        contentView.findViewById(R.id.close).setOnClickListener(v -> popupWindow.dismiss());
        return popupWindow;
    }

    private static PopupWindow showPopupWindow(Activity activity, View anchor, int layout) {
        PopupWindow popupWindow = new PopupWindow(activity.getLayoutInflater().inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return popupWindow;
    }

    /** Posts a notification of a phone emoji and the text. */
    public static void makeEmojiNotification(String text) {
        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = App.instance.getString(R.string.app_name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel("main", title, NotificationManager.IMPORTANCE_LOW));

        manager.notify(1, new NotificationCompat.Builder(App.instance, "main")
                .setSmallIcon(R.drawable.popup)
                .setContentTitle(title)
                .setContentText("\uD83D\uDCDE " + text)
                .build());
    }
}
