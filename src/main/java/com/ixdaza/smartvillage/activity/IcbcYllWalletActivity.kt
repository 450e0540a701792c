/*
 * Shows a wallet screen with a balance, charge and withdraw buttons, and two tabbed fragments that
 * share one container. onCreate fills the frags list and creates the SunIcbcManager before the
 * first onResume, which queries the balance each time the screen comes to the front. The radio
 * group switches tabs through loadFragment, which hides the current fragment, adds or shows the
 * chosen one, and records it in mFrag. The withdraw button reads myMoneySum, which only the
 * balance callback fills in.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.fragment.icbcfragment.ConsumptionDetailsFragment
import com.ixdaza.smartvillage.fragment.icbcfragment.MyBankCardsFragment
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.IcbcQuaryBalance
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager

class IcbcYllWalletActivity : BaseActivity(), View.OnClickListener {
    /**
     * Index 0 holds the consumption details fragment and index 1 the bank cards fragment, and
     * loadFragment callers depend on this order.
     */
    var frags: ArrayList<Fragment>? = ArrayList<Fragment>();
    /**
     * The fragment now shown in the container; it is null until the first loadFragment call.
     */
    var mFrag: Fragment? = null;
    private var flyllwallet: FrameLayout? = null;
    private var rgYllWallet: RadioGroup? = null;
    private var rbConsumptionDetails: RadioButton? = null;
    private var rbMyBank: RadioButton? = null;
    private var tvYllWallet: TextView? = null;
    private var btChargeIcbc: Button? = null;
    private var btWithDrawIcbc: Button? = null;
    /**
     * Balance text from the last successful query; it stays null if no query has succeeded.
     */
    private var myMoneySum: String? = null;
    private var consumptionDetailsFragment: ConsumptionDetailsFragment? = null;
    private var myBankCardsFragment: MyBankCardsFragment? = null;
    var manager = supportFragmentManager;
    private var progressbarYllWallet: ProgressBar? = null;
    private var sunIcbcManager: SunIcbcManager? = null;
    override fun initLayout(): Int {
        return R.layout.activity_yllwallet
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the balance is fetched again after coming back from
        // another screen.
        quaryAccountBalance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRlVisiable(false)
        initView();
        consumptionDetailsFragment = ConsumptionDetailsFragment();
        myBankCardsFragment = MyBankCardsFragment();
        frags!!.add(consumptionDetailsFragment!!);
        frags!!.add(myBankCardsFragment!!);
        // This must exist before onResume calls quaryAccountBalance, which dereferences it with
        // !!.
        sunIcbcManager = SunIcbcManager(this);
        // Shows the first tab at startup, because the radio listener only fires on later checked
        // changes.
        loadFragment(0, "consumptionDetailsFragment");

    }


    private fun initView() {
        progressbarYllWallet = findViewById(R.id.progressbarYllWallet) as ProgressBar;
        flyllwallet = findViewById(R.id.flyllwallet) as FrameLayout
        rgYllWallet = findViewById(R.id.rgYllWallet) as RadioGroup
        rbConsumptionDetails = findViewById(R.id.rbConsumptionDetails) as RadioButton
        rbMyBank = findViewById(R.id.rbMyBank) as RadioButton
        tvYllWallet = findViewById(R.id.tvYllWallet) as TextView
        btChargeIcbc = findViewById(R.id.btChargeIcbc) as Button
        btWithDrawIcbc = findViewById(R.id.btWithDrawIcbc) as Button
        btWithDrawIcbc!!.setOnClickListener(this)
        btChargeIcbc!!.setOnClickListener(this);
        rgYllWallet!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rbConsumptionDetails -> {
                        loadFragment(0, "consumptionDetailsFragment");
                    }
                    R.id.rbMyBank -> {
                        loadFragment(1, "myBankCardsFragment");
                    }

                }
            }
        });
    }


    /**
     * Each fragment is added once with its tag and afterwards only hidden or shown, so its state
     * survives tab switches. Example: loading 0 adds the details fragment; loading 1 hides it and
     * adds bank cards; loading 0 again hides bank cards and shows details.
     */
    fun loadFragment(position: Int, tag: String) {
        var transition = manager.beginTransaction()
        var fragement = frags!!.get(position);
        mFrag?.let {
            transition.hide(it)
        }
        // isAdded keeps the same instance from being added to the container twice.
        if (!fragement.isAdded) {
            transition.add(R.id.flyllwallet, fragement, tag);
        } else {
            transition.show(fragement)
        }
        mFrag = fragement
        transition.commit();
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btChargeIcbc -> {
                // Mode 1 is passed with an empty amount.
                ActivityHelper.goWithDraworCharge(this, 1, "")
            }
            R.id.btWithDrawIcbc -> {
                // A balance that is not loaded yet counts as zero
                if (TextUtils.isEmpty(myMoneySum)) {
                    showToast("您的余额为零");
                }else{
                    // Mode 2 is passed with the loaded balance text; a loaded "0" is not empty, so
                    // it reaches this branch.
                    ActivityHelper.goWithDraworCharge(this, 2, myMoneySum!!)
                }
            }
        }
    }

    fun quaryAccountBalance() {
        sunIcbcManager!!.asyncQuaryAccountBalance(IcbcOption.QuaryAccountBalance(HaAccountManager.getManager().userId.toString()),
                object : INetworkCallback<IcbcQuaryBalance> {
                    override fun success(t: IcbcQuaryBalance) {
                        myMoneySum = t.balance;
                        // The progress bar is hidden only on success, so it stays visible after an
                        // error.
                        tvYllWallet!!.text=myMoneySum
                       progressbarYllWallet!!.visibility=View.GONE

                    }

                    override fun error(errorCode: Int, msg: String) {
                        // After an error, the previous myMoneySum and the text already shown
                        // remain unchanged.
                        showToast(msg);

                    }

                })
    }
}
