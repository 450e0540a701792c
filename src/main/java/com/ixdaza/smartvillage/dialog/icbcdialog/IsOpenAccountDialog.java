/*
 * Asks a yes/no question in a two-button dialog and reports the answer through CallBackInterface.
 * The sure button reports true, the remove button reports false, and each then dismisses the
 * dialog. The layout and click wiring are set up in show, through initView, so the buttons exist
 * only after the first show.
 */
package com.ixdaza.smartvillage.dialog.icbcdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;

public class IsOpenAccountDialog extends  Dialog implements  View.OnClickListener{
    private Button bt_quit, bt_sure;
    private TextView tvContent;
    private  CallBackInterface listener;
    boolean cancelable = true;
    private  String content;

    public IsOpenAccountDialog(Context context,CallBackInterface callBackInterface) {
        super(context, R.style.isopenaccount_dialog_style);
        this.content = content;
        listener=callBackInterface;
    }
    public void show() {
        initView();
        super.show();
    }

    public void initView() {
        setContentView(R.layout.outlogin_dialog);
        bt_quit = (Button) findViewById(R.id.btn_outlogin_remove);
        bt_sure = (Button) findViewById(R.id.btn_outlogin_sure);
        tvContent=(TextView)findViewById(R.id.tvcontent);

        bt_sure.setOnClickListener(this);
        bt_quit.setOnClickListener(this);
    }
    /**
     * setCancelable decides whether the back key can close the dialog.
     */
    public  void setCanCancelEnable(boolean canCancel){
        cancelable=canCancel;
        setCancelable(canCancel);
    }


    @Override
    public void onClick(View view) {
        // This dispatches on the clicked view's id. The listener passed to the constructor is
        // called before dismiss, and it must not be null.
        switch (view.getId()){
            case R.id.btn_outlogin_remove:
                listener.IsOpenAccount(false);
                dismiss();
                break;
            case R.id.btn_outlogin_sure:
                listener.IsOpenAccount(true);
                this.dismiss();
                break;
        }
    }


    /**
     * 自定义接口,用于回调按钮点击事件
     */
    public   interface CallBackInterface{
        public void  IsOpenAccount(boolean isopen);
    }
}
