/*
 * Shows a centered, cancelable dialog with a title and a message passed to the constructor, using
 * a transparent dialog theme. Because the layout is inflated and filled in show rather than in the
 * constructor, the texts are rebound to the stored strings each time the dialog is shown.
 */
package com.ixdaza.smartvillage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;

public class WithdrawalErrorDialog extends Dialog {
    private String mContent;
    private String mTitle;
    private TextView tvContent;
    private TextView tvErrorTitle;

    public WithdrawalErrorDialog(@NonNull Context context, String content, String title) {
        super(context, R.style.DialogTransparent);
        this.mContent = content;
        this.mTitle = title;
    }

    @Override
    public void show() {
        initView();
        super.show();
    }

    /**
     * Touching outside the dialog or pressing back closes it. Both TextViews must exist in the
     * layout, or setText fails.
     */
    public void initView() {
        setContentView(R.layout.dialog_withdrawalerror);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        tvContent = findViewById(R.id.tvcontent);
        tvErrorTitle = findViewById(R.id.tvErrorTitle);
        tvContent.setText(mContent);
        tvErrorTitle.setText(mTitle);
    }

}
