/*
 * Shows a full-width payment picker pinned to the bottom of the screen. Tapping either row sends a
 * fixed mode string ("WeChat" or "Ali") to the listener given at construction, then closes the
 * dialog. The content view, title and click handlers are rebuilt inside show(), before the window
 * appears.
 */
package com.ixdaza.smartvillage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;

public class ChoosePayModeDialog extends Dialog {

    /**
     * Receives the chosen mode. It is used without a null check, so it must not be null or a row
     * click throws.
     */
    ChoosePayModeListener choosePayModeListener;

    public ChoosePayModeDialog(@NonNull Context context, ChoosePayModeListener choosePayModeListener) {
        super(context, R.style.DialogTransparent);
        this.choosePayModeListener = choosePayModeListener;
    }

    @Override
    public void show() {
        // Runs before super.show() on every call, so each show replaces the content view and binds
        // fresh handlers to the new row views.
        initView();
        super.show();
    }

    public void initView() {
        setContentView(R.layout.dialog_choosewdmode);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window spans the screen width and is
        // only as tall as its rows.
        layoutParams.width = -1;
        layoutParams.height = -2;
        window.setAttributes(layoutParams);
        RelativeLayout rlWeChat = findViewById(R.id.rlWeChat);
        TextView dialogTitle = findViewById(R.id.dialogTitle);
        // The title is set in code because the layout, dialog_choosewdmode, is also used by
        // ChooseWDModeDialog, which keeps the layout's own title.
        dialogTitle.setText("选择支付方式");
        rlWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss(), so the caller gets the mode while the
                // dialog is still on screen.
                choosePayModeListener.setMode("WeChat");
                dismiss();
            }
        });
        findViewById(R.id.rlAli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePayModeListener.setMode("Ali");
                dismiss();
            }
        });
    }

    public interface ChoosePayModeListener {
        void setMode(String mode);
    }
}
