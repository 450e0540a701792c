/*
 * Builds a centred, non-cancelable prompt with a title, a message and up to two buttons on top of
 * a plain Dialog. The constructor creates the dialog, styles the buttons and binds their handlers
 * once. The setters only store values; show() copies them into the views, so a change takes effect
 * at the next show() call. Each button dismisses the dialog and then calls the matching listener
 * method. show() also works as a toggle: if the dialog is already showing, it updates the views
 * and then dismisses it.
 */
package com.ixdaza.smartvillage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.util.DisplayUtils;
import com.ixdaza.smartvillage.util.ScreenUtil;
import com.ixdaza.smartvillage.util.SelectorHelperUtil;
import com.ixdaza.smartvillage.util.ShapeUtil;
import com.ixdaza.smartvillage.util.UIUtils;

public class PromptingDialog {
    private Context mContext;
    private Dialog promptingDialog;
    private TextView titleTv;
    private TextView contentTv;
    private TextView confirmTv;
    private TextView cancelTv;
    private View dividerLine;

    private String title;
    private String content;
    /**
     * When non-empty, this takes priority over content, and as a CharSequence it can carry styled
     * text.
     */
    private CharSequence contentText;
    /**
     * A colour string passed to Color.parseColor, such as "#FF0000". A string it cannot parse
     * makes show() throw.
     */
    private String contentTextColor;
    private String confirmText;
    private String cancelText;

    /**
     * Both flags start false, so at least one must be set true before show(). Otherwise no button
     * is visible and, because the dialog is not cancelable, the user cannot close it.
     */
    private boolean isShowConfirm;
    private boolean isShowCancel;

    private PromptingOnClickListener promptingOnClickListener;

    public PromptingDialog(Context context, PromptingOnClickListener promptingOnClickListener) {
        mContext = context;
        this.promptingOnClickListener = promptingOnClickListener;
        initDialog();
        initView();
    }

    private void initDialog() {
        // initDialog runs only from the constructor, so promptingDialog is always null when it is
        // reached.
        if (promptingDialog == null) {
            promptingDialog = new Dialog(mContext, R.style.custom_dialog_style);
            // Back presses and outside taps do not close the dialog; only the two buttons do.
            promptingDialog.setCancelable(false);
            promptingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promptingDialog.setContentView(R.layout.dialog_prompting);
            Window dialogWindow = promptingDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
            // The width is the screen width minus 100dp. For example, on a 1080px screen where
            // 100dp is 300px, the dialog is 780px wide.
            mLayoutParams.width = ScreenUtil.getInstance(mContext).getScreenWidth() - UIUtils.INSTANCE.dipToPx(mContext, 100);
            dialogWindow.setAttributes(mLayoutParams);
        }
    }

    private void initView() {
        titleTv = (TextView) promptingDialog.findViewById(R.id.dialog_prompting_title_tv);
        contentTv = (TextView) promptingDialog.findViewById(R.id.dialog_prompting_content_tv);
        confirmTv = (TextView) promptingDialog.findViewById(R.id.dialog_prompting_confirm_tv);
        cancelTv = (TextView) promptingDialog.findViewById(R.id.dialog_prompting_cancel_tv);
        dividerLine = (View) promptingDialog.findViewById(R.id.dialog_prompting_divider_line);

        // 确定按钮圆角背景
        float[] confirmTvRadii = new float[]{
                0, 0, 0, 0,
                0, 0,
                DisplayUtils.INSTANCE.dp2px(mContext, 5), DisplayUtils.INSTANCE.dp2px(mContext, 5)
        };
        // 取消按钮圆角背景
        float[] cancelTvRadii = new float[]{
                0, 0, 0, 0,
                DisplayUtils.INSTANCE.dp2px(mContext, 5), DisplayUtils.INSTANCE.dp2px(mContext, 5),
                0, 0
        };

        ShapeUtil.INSTANCE.setViewBackGround(confirmTv, null, "#5B83F7", confirmTvRadii);
        // The text colour switches between the two colours when pressed, to match the button's
        // filled background.
        confirmTv.setTextColor(SelectorHelperUtil.INSTANCE.getPressedSelectorColor("#5B83F7", "#FFFFFF"));
        ShapeUtil.INSTANCE.setViewBackGround(cancelTv, null, "#5B83F7", cancelTvRadii);
        cancelTv.setTextColor(SelectorHelperUtil.INSTANCE.getPressedSelectorColor("#5B83F7", "#FFFFFF"));

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs before the callback, so a callback that calls show() again opens a
                // closed dialog instead of toggling an open one away.
                promptingDialog.dismiss();
                promptingOnClickListener.confirm();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptingDialog.dismiss();
                // The listener is used without a null check, so a null listener makes either
                // button throw.
                promptingOnClickListener.cancel();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CharSequence getContentText() {
        return contentText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public boolean getShowConfirm() {
        return isShowConfirm;
    }

    public boolean getShowCancel() {
        return isShowCancel;
    }

    /**
     * Wins over setContent whenever it is non-empty.
     */
    public void setContentText(CharSequence contentText) {
        this.contentText = contentText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setShowConfirm(boolean showConfirm) {
        isShowConfirm = showConfirm;
    }

    public void setShowCancel(boolean showCancel) {
        isShowCancel = showCancel;
    }

    public void setContentTextColor(String contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    public void show() {
        // The title is set even when null, but empty button texts are skipped below, which leaves
        // the text those views had before.
        titleTv.setText(title);
        if (!TextUtils.isEmpty(contentText)) {
            contentTv.setText(contentText);
        } else {
            contentTv.setText(content);
        }
        if (!TextUtils.isEmpty(contentTextColor)) {
            contentTv.setTextColor(Color.parseColor(contentTextColor));
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmTv.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTv.setText(cancelText);
        }
        if (isShowConfirm && isShowCancel) {
            // The divider appears only when both buttons are shown.
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }


        if (isShowConfirm) {
            confirmTv.setVisibility(View.VISIBLE);
        } else {
            confirmTv.setVisibility(View.GONE);
        }
        if (isShowCancel) {
            cancelTv.setVisibility(View.VISIBLE);
        } else {
            cancelTv.setVisibility(View.GONE);
        }

        // When the dialog is already open, this call closes it instead of refreshing it in place.
        if (!promptingDialog.isShowing()) {
            promptingDialog.show();
        } else {
            promptingDialog.dismiss();
        }
    }

    public interface PromptingOnClickListener {
        void confirm();

        void cancel();
    }

}
