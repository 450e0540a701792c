/*
 * Shows a full-width mode picker pinned to the bottom of the screen. Tapping either row reports
 * "WeChat" or "Ali" to the listener and closes the dialog. It follows the same flow as
 * ChoosePayModeDialog but does not override the layout's title text.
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

import com.ixdaza.smartvillage.R;

public class ChooseWDModeDialog extends Dialog {

    /**
     * The mode callback is used without a null check, so a null listener makes a row click throw.
     */
    ChooseWDModeListener chooseWDModeListener;

    public ChooseWDModeDialog(@NonNull Context context, ChooseWDModeListener chooseWDModeListener) {
        super(context, R.style.DialogTransparent);
        this.chooseWDModeListener = chooseWDModeListener;
    }

    @Override
    public void show() {
        // The layout is set and the handlers are bound again on each show, before the window
        // becomes visible.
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
        // MATCH_PARENT (-1) width and WRAP_CONTENT (-2) height, anchored to the bottom by the
        // gravity above.
        layoutParams.width = -1;
        layoutParams.height = -2;
        window.setAttributes(layoutParams);
        RelativeLayout rlWeChat = findViewById(R.id.rlWeChat);
        rlWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first and the dialog closes after it, for both rows alike.
                chooseWDModeListener.setMode("WeChat");
                dismiss();
            }
        });
        findViewById(R.id.rlAli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseWDModeListener.setMode("Ali");
                dismiss();
            }
        });
    }

    public interface ChooseWDModeListener {
        void setMode(String mode);
    }
}
