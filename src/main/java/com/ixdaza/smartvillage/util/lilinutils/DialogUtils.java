/*
 * Shows a self-closing centred message, one at a time. The dialog and its two-second timer are
 * static and shared. Every show and every dismiss cancels the pending timer first, so an old timer
 * never closes a newer message.
 */
package com.ixdaza.smartvillage.util.lilinutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A short message shown in the middle of the screen during an intercom call.
 */
public class DialogUtils {
    private static Dialog dialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The Runnable is one fixed instance, so removeCallbacks can find and cancel the pending
     * close.
     */
    private static final Runnable dismiss = DialogUtils::dismissDialog;

    /** Shows the string [resId] centred for two seconds, replacing a message still showing. */
    public static void showIntercomMsgCenter(Context context, int resId) {
        // If one message is shown at 0 s and another at 1.5 s, the first timer is cancelled, so
        // the second message stays until 3.5 s.
        dismissDialog();
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(resId);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // The padding is 16 dp sideways and 8 dp vertically, scaled by the screen density.
        int pad = (int) (16 * density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        text.setBackground(bg);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(text);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window with no dimming leaves only the rounded text box visible over
            // the screen.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0f);
        }
        dialog.show();
        handler.postDelayed(dismiss, 2000);
    }

    public static void dismissDialog() {
        handler.removeCallbacks(dismiss);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window's activity is already gone
            }
        }
        dialog = null;
    }
}
