/*
 * Hosts the main screen: a bottom RadioGroup of four tabs above a container for fragments. After a
 * 100 ms delay, onCreate reads the "main" extra as a tab position, and selectItem ticks and clicks
 * that radio button, so the start tab goes through the same onClick path as a tap. onClick opens
 * one transaction and maps the tapped id to a tab constant for setContainContent. That method
 * hides every created fragment, then adds or shows one and commits. Each of its branches uses the
 * home field, so every tab displays the same YllHomeFragment instance.
 */
package com.elvovia.smarthome.activity

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.RadioGroup

import com.elvovia.smarthome.R
import com.elvovia.smarthome.fragment.YllHomeFragment
import com.elvovia.smarthome.widget.YllRadioButton

/**
 * 主页
 */
class YllMainActivity : YllBaseActivity(), View.OnClickListener {
    /**
     * Selected tab position, also used as the RadioGroup child index in selectItem.
     */
    private var currentIndex: Int = 0
    private val SMART_SHOP: Int = 1
    private val SCENARIO: Int = 2
    private val NET_SETTING: Int = 3
    /**
     * HOME is 0 and is also the default for the start extra.
     */
    private var HOME: Int = 0
    private var home: YllHomeFragment? = null//首页
    private var smartShop: YllHomeFragment? = null//智能商城
    private var scenario: YllHomeFragment? = null//场景
    private var netSetting: YllHomeFragment? = null//设置

    override fun initLayout(): Int {
        return R.layout.yll_activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImageStatusBar()
        setTitleRlVisiable(false)
        // The extra defaults to HOME, so a plain start opens the first tab once the delay passes.
        Handler().postDelayed(
            {
                currentIndex = intent.getIntExtra("main", HOME)
                selectItem(currentIndex)
            }, 100
        )
        setListener()
    }

    private fun setListener() {
        findViewById<YllRadioButton>(R.id.yll_main_tab_home)?.setOnClickListener(this)
        findViewById<YllRadioButton>(R.id.yll_main_tab_smart_shop)?.setOnClickListener(this)
        findViewById<YllRadioButton>(R.id.yll_main_tab_scenario)?.setOnClickListener(this)
        findViewById<YllRadioButton>(R.id.yll_main_tab_net_setting)?.setOnClickListener(this)
    }

    /**
     * The index is a child position, not a view id: index 2 clicks the third child of
     * yll_main_bottom_tabs, and that child's id picks the fragment in onClick. An index with no
     * child makes the cast fail.
     */
    private fun selectItem(index: Int) {
        currentIndex = index
        val rg = findViewById<RadioGroup>(R.id.yll_main_bottom_tabs)
        if (rg != null) {
            (rg.getChildAt(index) as YllRadioButton).isChecked = true
            (rg.getChildAt(index) as YllRadioButton).performClick()
        }
    }

    override fun onClick(v: View?) {
        // A fresh transaction is opened on each tap; an id outside the four tabs leaves it
        // uncommitted.
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        when (v?.id) {
            R.id.yll_main_tab_home -> {//首页
                setContainContent(ft, HOME)//根据id加载碎片
            }

            R.id.yll_main_tab_smart_shop -> {//智能商城
                setContainContent(ft, SMART_SHOP)//根据id加载碎片
            }

            R.id.yll_main_tab_scenario -> {//场景
                setContainContent(ft, SCENARIO)//根据id加载碎片
            }

            R.id.yll_main_tab_net_setting -> {//设置
                setContainContent(ft, NET_SETTING)//根据id加载碎片
            }
        }
    }

    /**
     * Hiding first leaves only the chosen fragment visible after the commit. The fragment is
     * created and added under tag "fragment" only on first use, and later taps just show it.
     * commitAllowingStateLoss also commits after state is saved, but the change may then be lost
     * on restore.
     */
    private fun setContainContent(ft: FragmentTransaction, tag: Int) {
        hideFragments(ft, home, smartShop, scenario, netSetting)
        when (tag) {
            HOME -> {
                if (home == null) {
                    home = YllHomeFragment.newInstance()
                    ft.add(R.id.yll_main_container, home, "fragment")
                } else {
                    ft.show(home)
                }
                ft.commitAllowingStateLoss()
            }

            SMART_SHOP -> {
                if (home == null) {
                    home = YllHomeFragment.newInstance()
                    ft.add(R.id.yll_main_container, home, "fragment")
                } else {
                    ft.show(home)
                }
                ft.commitAllowingStateLoss()
            }

            SCENARIO -> {
                if (home == null) {
                    home = YllHomeFragment.newInstance()
                    ft.add(R.id.yll_main_container, home, "fragment")
                } else {
                    ft.show(home)
                }
                ft.commitAllowingStateLoss()
            }

            NET_SETTING -> {
                if (home == null) {
                    home = YllHomeFragment.newInstance()
                    ft.add(R.id.yll_main_container, home, "fragment")
                } else {
                    ft.show(home)
                }
                ft.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Null entries are skipped, so fragments not yet created are ignored.
     */
    private fun hideFragments(ft: FragmentTransaction, vararg hideragment: Fragment?) {
        var frag: Fragment? = null
        for (i in hideragment.indices) {
            frag = hideragment[i]
            if (frag != null) {
                ft.hide(frag)
            }
        }
    }

    fun finishActivity() {
        this.finish()
    }
}
