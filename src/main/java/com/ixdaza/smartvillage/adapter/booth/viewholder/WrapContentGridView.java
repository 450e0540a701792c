/*
 * A GridView that takes the full height of its content instead of scrolling, fed through an
 * ExihiGridAdapter it creates itself. Every constructor calls init, so setData, setColumns and
 * setType all reach a ready adapter; setData attaches it to the grid and turns off focus.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import java.util.List;

/**
 *     @desc   : 自适应高度的GridView
 */
public class WrapContentGridView  extends GridView {

    private int type = 0;
    private int numColumns;
    private Context mContext;
    private ExihiGridAdapter exihiGridAdapter;
    public WrapContentGridView(Context context) {
        super(context);
        init(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置适配器
     */
    public void setData(List list){
        exihiGridAdapter.setList(list);
        setAdapter(exihiGridAdapter);
        setFocusable(false);
    }

    /**
     * 设置有多少列
     */
    public void setColumns(int columns){
        // The count goes to both the grid and the adapter so the two agree.
        numColumns = columns;
        this.setNumColumns(numColumns);
        exihiGridAdapter.setNumColumns(columns);
    }

    /**
     * 设置样式
     */
    public void setType(int type){
        this.type = type;
        exihiGridAdapter.setType(type);
    }

    private void init(Context context){
        mContext = context;
        exihiGridAdapter = new ExihiGridAdapter(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size lets the GridView measure every row, so its
        // height wraps all children rather than scrolling within the parent.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
