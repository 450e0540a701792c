/*
 * Runs a single-column picker: a bottom-anchored dialog as wide as the screen, holding a WheelView
 * between cancel and confirm labels. The dialog and its listeners are built once, in the
 * constructor. Callers set the options with setDataList and the starting index with setPosition,
 * then call show, which reloads the wheel on every call. Confirm hands the wheel's selected index
 * and text to the ResultHandler given at construction, then closes the dialog; cancel only closes
 * it.
 */
package com.ixdaza.smartvillage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.util.ScreenUtil;
import com.ixdaza.smartvillage.util.ShapeUtil;
import com.ixdaza.smartvillage.widget.WheelView;

import java.util.ArrayList;

public class SingleWheelViewDialog {
    private Context mContext;

    private Dialog seletorDialog;
    private TextView tv_cancle,tv_title,tv_confirm;
    private WheelView single_select_wv;

    private ResultHandler handler;
    private ArrayList<String> dataList;
    private int position;

    public SingleWheelViewDialog(Context context, ResultHandler resultHandler){
        this.mContext = context;
        this.handler = resultHandler;
        //初始化dialog样式
        initDialog();
        initView();
    }

    /**
     * The null check builds the dialog only once. setCancelable(false) stops the back key from
     * closing it, so only the two labels can. Android requires requestWindowFeature to run before
     * setContentView.
     */
    private void initDialog(){
        if(seletorDialog==null){
            seletorDialog = new Dialog(mContext, R.style.time_selector_dialog);
            seletorDialog.setCancelable(false);
            seletorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seletorDialog.setContentView(R.layout.dialgo_single_wheel_view);
            Window dialogWindow=seletorDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp=dialogWindow.getAttributes();
            // Setting lp.width to the screen width, together with the BOTTOM gravity above, makes
            // the dialog span the full screen width.
            int screenWidth= ScreenUtil.getInstance(mContext).getScreenWidth();
            lp.width=screenWidth;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * This must run after initDialog, because every view is looked up in the content view that
     * initDialog sets.
     */
    private void initView(){
        tv_cancle = (TextView) seletorDialog.findViewById(R.id.tv_cancle);
        tv_title = (TextView)seletorDialog.findViewById(R.id.tv_title);
        tv_confirm = (TextView)seletorDialog.findViewById(R.id.tv_confirm);
        single_select_wv = (WheelView)seletorDialog.findViewById(R.id.single_select_wv);
        ShapeUtil.INSTANCE.setViewBackGround(tv_cancle, null, "#F6F6F6", 0);
        ShapeUtil.INSTANCE.setViewBackGround(tv_confirm, null, "#F6F6F6", 0);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seletorDialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler is called before dismiss, while the wheel still holds the chosen
                // index and its text.
                handler.handle(single_select_wv.getSelected(),single_select_wv.getSelectedText());
                seletorDialog.dismiss();

            }
        });
    }

    /**
     * This does nothing when the list is null or empty, so setDataList must be called first. The
     * data and default index are reapplied on each call, so changes made through the setters show
     * up the next time. A call while the dialog is visible closes it instead of showing it.
     */
    public void show(){
        if(dataList!=null && dataList.size()>0){
            single_select_wv.setData(dataList);
            single_select_wv.setDefault(position);
            if(!seletorDialog.isShowing()){
                seletorDialog.show();
            }else{
                seletorDialog.dismiss();
            }
        }
    }

    public interface ResultHandler {
        void handle(int index, String selectedText);
    }

    public void setDataList(ArrayList<String> dataList){
        this.dataList = dataList;
    }

    public void setTitle(String title){

    }

    /**
     * This is the index in dataList that the wheel selects when show runs. It stays 0 until set.
     */
    public void setPosition(int position){
        this.position = position;
    }
}
