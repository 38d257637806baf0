// Replacement for the LovelyDialog library (not on Maven Central): an alert dialog with a coloured top.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class LovelyStandardDialog {
    public enum ButtonLayout { VERTICAL }

    private final AlertDialog.Builder builder;
    private final TextView top;
    private int buttonsColor;

    /**
     * The button layout is ignored; buttons keep the AlertDialog layout.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        top = new TextView(context);
        top.setPadding(48, 48, 48, 48);
        top.setTextColor(Color.WHITE);
        builder = new AlertDialog.Builder(context).setCustomTitle(top);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        top.setBackgroundResource(colorRes);
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColor = top.getResources().getColor(colorRes, null);
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        top.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        return this;
    }

    public LovelyStandardDialog setTitle(int titleRes) {
        return setTitle(top.getResources().getText(titleRes));
    }

    public LovelyStandardDialog setTitle(CharSequence title) {
        top.setText(title);
        return this;
    }

    public LovelyStandardDialog setMessage(int messageRes) {
        builder.setMessage(messageRes);
        return this;
    }

    /** The listener runs, then the dialog is dismissed; a null listener just dismisses it. */
    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        builder.setPositiveButton(textRes, (dialog, which) -> {
            if (listener != null)
                listener.onClick(((AlertDialog) dialog).getButton(which));
        });
        return this;
    }

    public void show() {
        // Call setButtonsColorRes before show: otherwise buttonsColor stays 0, which setTextColor
        // takes as fully transparent.
        builder.show().getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonsColor);
    }
}
