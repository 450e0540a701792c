/*
 * Base class for the app's activities. onCreate inflates the layout that the subclass returns from
 * initLayout, applies the status bar style and then looks up the shared title bar views. Every
 * title helper uses null-safe calls, so in a layout without the title include the helpers do
 * nothing. The left text finishes the activity. The right text runs a caller's callback, guarded
 * by a fast-click check. Subclasses must call super.onCreate before using any title helper.
 */
package com.elvovia.smarthome.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.elvovia.smarthome.R
import com.elvovia.smarthome.util.YllFastClickUtil
import com.elvovia.smarthome.util.YllToastUtil
import com.elvovia.smarthome.widget.YllStatusBar.YllStatusBarUtil

/**
 * 所有Activity的 父类
 */
abstract class YllBaseActivity: AppCompatActivity() {

    /**
     * These four views stay null until findTitleView runs, and they remain null if the layout
     * lacks the matching ids.
     */
    private var titleRl:RelativeLayout? = null
    private var titleTv:TextView? = null
    private var leftTv:TextView? = null
    private var rightTv:TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view has to be set before findTitleView, because findViewById searches the
        // inflated layout.
        setContentView(initLayout())
        setStatusBar()
        findTitleView()
    }

    /**
     * 绘制布局
     * @return int layout布局
     */
    protected abstract fun initLayout():Int

    /**
     * 默认沉浸
     */
    fun  setStatusBar(){
        YllStatusBarUtil.setStatusBar(this,true,true,null)
    }

    fun setImageStatusBar(){
        YllStatusBarUtil.setImageStatusBar(this)
    }

    /**
     * find标题栏的控件
     */
    fun findTitleView(){
        // If one of these ids belongs to a view of another type, the cast throws and is caught
        // here; that leaves the later fields unassigned and skips setLeftTextClick.
        try {
            titleRl = findViewById(R.id.yll_include_title_rl)
            titleTv = findViewById(R.id.yll_include_title_center_tv)
            leftTv= findViewById(R.id.yll_include_title_left_tv)
            rightTv= findViewById(R.id.yll_include_title_right_tv)
            setLeftTextClick()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * 标题栏 背景透明
     */
    fun setTitleRlTransparent(){
        titleRl?.setBackgroundColor(Color.parseColor("#00000000"))
    }


    /**
     * 标题栏 是否显示
     *@param  isShow 是否显示
     */
    fun setTitleRlVisiable( isShow:Boolean){
        if(isShow){
            titleRl?.visibility=View.VISIBLE
        }else{
            titleRl?.visibility=View.GONE
        }

    }

    /**
     * 设置标题内容及颜色
     * @param text 标题文本
     * @param color 文本颜色 int color  string color 或者 null
     */
    fun setTitleText(text:String , color:Any?){
        // For color, an Int is used as is and a String is parsed, such as "#5B83F7"; any other
        // type falls back to #1B1B1B, and null keeps the current colour. A malformed string makes
        // Color.parseColor throw here, uncaught.
        titleTv?.text=text
        color?.let {
            if(it is  Int){
                titleTv?.setTextColor(it)
            }else if(it is String){
                titleTv?.setTextColor(Color.parseColor((it)))
            }else{
                titleTv?.setTextColor(Color.parseColor("#1B1B1B"))
            }
        }

    }
    /**
     * 右侧文本添加drawable 图片
     * @param resId drawable资源ID
     */
    fun setRightDrawable(resId:Int){
        // The two-argument getDrawable exists only from API 21; older devices use the one-argument
        // form.
        var drawable: Drawable =if (Build.VERSION.SDK_INT >= 21){
            resources.getDrawable(resId, null)
        } else {
            resources.getDrawable(resId)
        }

        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size; it is placed to the left of the right text.
        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
        rightTv?.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 右侧文本内容和文字颜色
     * @param text 文本内容
     * @param color 文本颜色 int color  string color 或者 null
     */
   fun setRightText(text: String, color: Any?){
       // An empty text hides the right view, but the colour below is still applied.
       if(!TextUtils.isEmpty(text)){
           rightTv?.visibility=View.VISIBLE
           rightTv?.text=text
       }else{
           rightTv?.visibility=View.GONE
       }

       color?.let {

           if(it is  Int){
               rightTv?.setTextColor(it)
           }else if(it is String){
               rightTv?.setTextColor(Color.parseColor(it))
           }else{
               rightTv?.setTextColor(Color.parseColor("#1B1B1B"))
           }
       }

   }


    /**
     * 左侧文本点击事件 默认finish当前页面
     */

    fun setLeftTextClick(){
        // Called from findTitleView, so every subclass's left text finishes the activity unless a
        // later listener replaces this one.
        leftTv?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * 右侧文本点击事件
     * @param  listener 点击回调
     */
    fun setRightTextClick( listener:TitleRightTvOnClickListener){
        // This replaces any earlier listener on the right text, and it does nothing if called
        // before findTitleView has found the view.
        rightTv?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // When YllFastClickUtil.isFastClick(1000) reports a fast click, a toast is shown
                // instead of calling the listener.
                if (!YllFastClickUtil.isFastClick(1000)) {
                    listener.onClick()
                }else{
                    showToast("你点击太快了")
                }

            }
        })
    }


        /**
         * 接口形势的方法回调
         * */
    interface TitleRightTvOnClickListener {
             fun onClick()

     }

 /**
  * 弹出吐司
  * @param content 吐司内容
  *
   * */

    fun showToast(content:String){
        // The activity itself is passed as the context for the toast.
        YllToastUtil.showToast(this,content)
    }


}
