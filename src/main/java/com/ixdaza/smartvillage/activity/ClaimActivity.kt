/*
 * A three-step claim wizard: a CustomViewPager hosts the pages supplied by ClaimPagerAdapter, and
 * a header of three step labels, tags and two connector lines shows progress. The pages report
 * back through setCurrentItem from OnPagerSelectListener, which moves the pager one step forward
 * and records the village and room ids. Every page change, whether from code or the reset menu
 * item, goes through showView, which redraws the header. Activity results are forwarded to the
 * adapter's ownerInfo page.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.ClaimPagerAdapter
import com.ixdaza.smartvillage.widget.CustomViewPager

import de.greenrobot.event.EventBus

/**
 * 业主认领
 */
class ClaimActivity : BaseActivity(), ClaimPagerAdapter.OnPagerSelectListener {

    private lateinit var oneText: TextView
    private lateinit var twoText: TextView
    private lateinit var threeText: TextView
    private lateinit var oneTag: TextView
    private lateinit var twoTag: TextView
    private lateinit var threeTag: TextView
    private lateinit var oneView: View
    private lateinit var twoView: View
    private lateinit var mViewPager: CustomViewPager

    /**
     * Read from the "cityName" intent extra and passed to the adapter, which needs a non-null
     * value.
     */
    private var cityName: String? = null
    private var mAdapter: ClaimPagerAdapter? = null
    /**
     * Set by step 0 through setCurrentItem. roomId is set by step 1 in the same way.
     */
    var villageId: Long = 0
    var roomId: Long = 0
    var imgUrl: String? = null
    override fun initLayout(): Int {
        return R.layout.activity_claim
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("认领房屋", null)
        initViews()
    }

    private fun initViews() {
        oneText = findViewById(R.id.claim_one_text) as TextView
        twoText = findViewById(R.id.claim_two_text) as TextView
        threeText = findViewById(R.id.claim_three_text) as TextView
        oneTag = findViewById(R.id.claim_one_tag) as TextView
        twoTag = findViewById(R.id.claim_two_tag) as TextView
        threeTag = findViewById(R.id.claim_three_tag) as TextView
        oneView = findViewById(R.id.claim_one_line)
        twoView = findViewById(R.id.claim_two_line)
        mViewPager = findViewById(R.id.claim_viewPager) as CustomViewPager

        mViewPager.setScanScroll(false)

        // Keeps the header in step with the pager, so showView needs no calls from the pages when
        // they advance.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                showView(position)
            }
        })
        cityName = intent.getStringExtra("cityName")
        mAdapter = ClaimPagerAdapter(supportFragmentManager, this, cityName!!)
        mViewPager.adapter = mAdapter
        // The listener does not fire for the page shown at start, so the header for step 0 is
        // drawn here.
        showView(0)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.menu_claim, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.btnResetClaimInfoView -> {
                // Redraws the header here as well as through the listener, so it is reset before
                // the animated scroll back to the first page finishes.
                showView(0)
                mViewPager.setCurrentItem(0, true)
            }
            R.id.btnScanClaimListView -> startActivity(Intent(this, ClaimRecordActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A tag or connector line is selected once its step is reached or passed, and only the label
     * of the current step is visible. showTwo and showThree follow the same rule for later steps.
     */
    private fun showOne() {
        oneText.visibility = View.VISIBLE
        twoText.visibility = View.INVISIBLE
        threeText.visibility = View.INVISIBLE
        oneTag.isSelected = true
        oneView.isSelected = false
        twoTag.isSelected = false
        twoView.isSelected = false
        threeTag.isSelected = false
    }

    private fun showTwo() {
        oneText.visibility = View.INVISIBLE
        twoText.visibility = View.VISIBLE
        threeText.visibility = View.INVISIBLE
        oneTag.isSelected = true
        oneView.isSelected = true
        twoTag.isSelected = true
        twoView.isSelected = false
        threeTag.isSelected = false
    }

    private fun showThree() {
        oneText.visibility = View.INVISIBLE
        twoText.visibility = View.INVISIBLE
        threeText.visibility = View.VISIBLE
        oneTag.isSelected = true
        oneView.isSelected = true
        twoTag.isSelected = true
        twoView.isSelected = true
        threeTag.isSelected = true
    }

    /**
     * Indices other than 0 to 2 leave the header unchanged.
     */
    private fun showView(index: Int) {
        when (index) {
            0 -> showOne()
            1 -> showTwo()
            2 -> showThree()

        }
    }

    /**
     * Worked example: setCurrentItem(1, 42L) moves the pager to page 2 and stores roomId = 42.
     * Index 2 is the last step and closes the activity. For indices 0 and 1, arg[0] must be a
     * boxed Long, or the cast throws.
     */
    override fun setCurrentItem(currentIndex: Int, vararg arg: Any) {
        if (currentIndex < 2)
            mViewPager.setCurrentItem(currentIndex + 1)
        when (currentIndex) {
            0 -> villageId = arg[0] as Long
            1 -> roomId = arg[0] as Long
            2 -> finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the owner-info page receive results for activities it started, because those
        // results arrive at this activity.
        mAdapter?.ownerInfo?.onActivityResult(requestCode, resultCode, data)
    }
}
