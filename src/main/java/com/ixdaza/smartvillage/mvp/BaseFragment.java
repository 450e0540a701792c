/*
 * Base class for MVP fragments. Subclasses supply a layout id, a presenter and their own view
 * setup. onCreateView inflates the layout. onViewCreated then creates the presenter, attaches the
 * fragment to it as the view, and calls initView. onDestroy detaches the presenter, so the
 * presenter's life runs from view creation to fragment destruction.
 */
package com.ixdaza.smartvillage.mvp;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sunjihai.yezhu.mykotlin.mvp.kotlinpresenter.BasePresenter;

/*
 * 功能描述：Fragment基类
 */

public abstract class BaseFragment<V, T extends BasePresenter<V>> extends Fragment {

    /**
     * This stays null until onViewCreated runs, so subclasses should not use it in onCreate or
     * onCreateView.
     */
    public T myPresenter;

    /**
     * 设置布局ID
     *
     * @return
     */
    protected abstract @LayoutRes
    int setLayoutResourceID();

    /**
     * 创建presenter  此方法在onViewCreated()中调用
     *
     * @return
     */
    protected abstract T createPresenter();

    /**
     * 初始化View
     * 此方法在presenter创建和绑定之后可以做View相关的初始化操作
     *
     * @param view
     */
    public abstract void initView(View view);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        android.view.View view = inflater.inflate(setLayoutResourceID(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 1.创建presenter并绑定view
        myPresenter = createPresenter();
        // The cast to V is unchecked, so the subclass must implement V itself, or the presenter
        // will fail when it uses the view. Attaching happens before initView, so initView can
        // already use myPresenter.
        myPresenter.attachView((V) this);  //做presenter 和View的绑定
        // 2.做view控件的初始化操作
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //  3.做presenter 和view的解绑，防止内存泄漏
        myPresenter.detachView();
    }
}
