/*
 * Shows one vote passed in through the intent bundle, lets the user tick options and submits the
 * choice, then redraws the screen from the server's reply. onCreate reads the VoteBean and fills
 * the header views, then setData copies its options into the shared options list and builds a list
 * adapter. The vote's state decides how each row is drawn: state 0 gives tappable rows with filled
 * or hollow circles, states 1 and 2 give vote counts and gradient bars scaled against the largest
 * count. The user's picks live only in the isChecked flags of that shared list, which onClick
 * joins into an index string for submit.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.VoteAddResultBean
import com.ixdaza.smartvillage.bean.VoteBean
import com.ixdaza.smartvillage.bean.VoteOptionsBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ListViewUtil
import com.ixdaza.smartvillage.widget.GradientProgressBar
import com.zendania.adapter.listview.CommonListAdapter
import com.zendania.adapter.listview.CommonViewListHolder

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class VoteDetailActivity : BaseActivity(), View.OnClickListener {

    private var voteBean: VoteBean? = null
    private var adapter: CommonListAdapter<VoteOptionsBean>? = null
    /**
     * Working copy of the vote's options; the adapter rows, the row click handlers and onClick all
     * read and flip the same isChecked flags here.
     */
    var options = ArrayList<VoteOptionsBean>()
    private val appClient = YeZhuAppClient()
    /**
     * Largest optionNumber seen so far; setData only raises it and never resets it, so it keeps
     * the highest count across reloads.
     */
    private var maxOptionNumber = 0
    /**
     * Bar length in dp for the option with the most votes; every other bar is a fraction of this
     * width.
     */
    private var remainWidth = 220f

    /**
     * Start and end colours of the gradient bars, picked by row position % 6, so a seventh row
     * reuses the first pair.
     */
    private var startColors = arrayOf("#fdce2d", "#52e0d1", "#71c4ff", "#d672ff", "#ff6cc6", "#ff6060")
    private var endColors = arrayOf("#fc902d", "#0ed7c1", "#2998ff", "#9d43fa", "#ff47a2", "#ff3560")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("投票", null);
        val nBundle = intent.getBundleExtra(Contants.BUNDLE_KEY);
        findViewById<TextView>(R.id.vote_detail_commit_tv)?.setOnClickListener(this)
        // Without the bundle voteBean stays null, and setData then only clears the list, leaving
        // an empty screen.
        if (nBundle != null) {
            voteBean = nBundle.getSerializable("data") as VoteBean;
        }
        voteBean?.let {
            findViewById<TextView>(R.id.vote_detail_title_tv)?.setText(it.content
                    ?: "")
            val imgUrl = it.imgUrl
            // The image view is given a 150dp height only when the vote carries an image URL.
            if (imgUrl != null) {
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 150f))
                findViewById<ImageView>(R.id.vote_detail_iv).setLayoutParams(params)
                GlideUtil.loadOriginalImage(this, findViewById<ImageView>(R.id.vote_detail_iv), imgUrl)
            }
            findViewById<TextView>(R.id.vote_detail_end_time_tv)?.setText("截止日期${it.endTime}")
        }
        setData()
    }

    /**
     * Rebuilds the option list for the current voteBean; it runs once from onCreate and again
     * after each successful submit with the server's returned vote.
     */
    private fun setData() {

        // Clearing first keeps a rerun after submit from appending the new options to the old
        // ones.
        options.clear()
        voteBean?.let {
            // Only states 0, 1 and 2 are handled here; any other state leaves the header views as
            // laid out and also falls through convert without filling the rows.
            when (it.state) {
                0 -> {//立即投票
                    findViewById<TextView>(R.id.vote_detail_commit_tv)?.visibility = View.VISIBLE//提交按钮显示
                    findViewById<TextView>(R.id.vote_detail_ranking_tv)?.setText("选项")
                }
                1 -> {//查看结果
                    findViewById<TextView>(R.id.vote_detail_commit_tv)?.visibility = View.GONE//提交按钮隐藏
                    findViewById<TextView>(R.id.vote_detail_ranking_tv)?.setText("排名")
                    findViewById<TextView>(R.id.vote_detail_participate_tv)?.setText("共${it.number}人投票")
                    findViewById<ImageView>(R.id.vote_detail_end_seal_iv)?.visibility = View.VISIBLE
                }
                2 -> {//已投票
                    findViewById<TextView>(R.id.vote_detail_commit_tv)?.visibility = View.GONE//提交按钮隐藏
                    findViewById<TextView>(R.id.vote_detail_ranking_tv)?.setText("排名")
                    findViewById<TextView>(R.id.vote_detail_participate_tv)?.setText("共${it.number}人投票")
                }
            }
            it.options?.let {
                if (it.isNotEmpty()) {
                    if (it.size > 0) {
                        options.addAll(it)
                        // Scans for the highest vote count, e.g. counts 3, 7 and 2 give
                        // maxOptionNumber 7.
                        for (i in 0..options.size - 1) {
                            if (options.get(i).optionNumber > maxOptionNumber) {
                                maxOptionNumber = options.get(i).optionNumber
                            }
                        }
                    }
                }
            }
            // The adapter captures the vote bean at build time, so each rerun of setData creates a
            // fresh adapter for the new vote.
            adapter = object : CommonListAdapter<VoteOptionsBean>(this, R.layout.item_vote_options) {
                override fun convert(viewHolder: CommonViewListHolder, bean: VoteOptionsBean?, position: Int) {
                    val tvLeft = viewHolder.getView(R.id.item_vote_options_title_tv) as TextView
                    val vPb: GradientProgressBar? = viewHolder.getView(R.id.item_vote_options_gpb) as GradientProgressBar?
                    when (it.state) {
                        0 -> {//立即投票
                            if (bean != null && bean.isChecked) {
                                // The filled circle marks a ticked option and the hollow one an
                                // unticked option; the two-argument getDrawable is only called on
                                // API 21 and above.
                                var drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    resources.getDrawable(R.drawable.shape_circle_solid_blue, null)
                                } else {
                                    resources.getDrawable(R.drawable.shape_circle_solid_blue)
                                }
                                // setCompoundDrawables draws with the drawable's own bounds, so
                                // the bounds must be set before it.
                                drawable?.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
                                tvLeft.setCompoundDrawables(drawable, null, null, null)
                            } else {
                                var drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    resources.getDrawable(R.drawable.shape_circle_hollow_blue, null)
                                } else {
                                    resources.getDrawable(R.drawable.shape_circle_hollow_blue)
                                }
                                drawable?.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumWidth());
                                tvLeft.setCompoundDrawables(drawable, null, null, null)
                            }
                            viewHolder.setText(R.id.item_vote_options_title_tv, bean?.optionText ?: "")
                            // While voting is open the counts and bars are hidden.
                            viewHolder.setVisible(R.id.item_vote_options_gpb, false)
                            viewHolder.setVisible(R.id.item_vote_options_amount_tv, false)
                            viewHolder.setOnClickListener(R.id.item_vote_options_rl, object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    when (it.optionType) {//0自由 1单选 其他为多选,值为最多可选项数
                                        0 -> {//自由 不做任何判断
                                            // Free mode toggles the tapped option with no limit on
                                            // how many are ticked.
                                            options[position].isChecked = !options[position].isChecked
                                            adapter?.notifyDataSetChanged()
                                        }
                                        1 -> {//单选
                                            // Single choice clears every flag and then toggles the
                                            // tapped one, so tapping the already-ticked option
                                            // leaves it ticked rather than clearing it.
                                            for (i in 0..options.size - 1) {
                                                options[i].isChecked = false
                                            }
                                            options[position].isChecked = !options[position].isChecked
                                            adapter?.notifyDataSetChanged()
                                        }
                                        else -> {//多选
                                            // The tap is applied first and the ticked options
                                            // counted afterwards; with optionType 3 and three
                                            // already ticked, a fourth tap gives count 4, which is
                                            // undone and a toast is shown instead of a redraw.
                                            options[position].isChecked = !options[position].isChecked
                                            var count = 0
                                            for (i in 0..options.size - 1) {
                                                if (options[i].isChecked) {
                                                    count++
                                                }
                                            }
                                            if (count > it.optionType) {
                                                options[position].isChecked = !options[position].isChecked
                                                showToast("最多选择${it.optionType}项")
                                            } else {
                                                adapter?.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                }

                            })
                        }
                        1, 2 -> {//查看结果 / 已投票
                            // optionIndex is zero-based, so index 0 is shown as "1.".
                            viewHolder.setText(R.id.item_vote_options_title_tv, "${if (bean != null) bean.optionIndex + 1 else null}.${bean?.optionText}")
                            viewHolder.setText(R.id.item_vote_options_amount_tv, "${bean?.optionNumber}票")
                            when {
                                // An option with no votes gets no bar at all.
                                bean != null && bean.optionNumber == 0 -> {
                                    vPb?.visibility = View.GONE
                                }
                                else -> {
                                    vPb?.visibility = View.VISIBLE
                                    // The option tied for the highest count gets the full
                                    // remainWidth bar.
                                    if (bean?.optionNumber == maxOptionNumber) {
                                        vPb?.setProgress(DisplayUtils.dp2px(this@VoteDetailActivity, remainWidth), Color.parseColor(startColors[position % 6]), Color.parseColor(endColors[position % 6]))
                                    } else {
                                        // Float division scales the bar, e.g. remainWidth 220, max
                                        // 8 and 2 votes give 220 / 8 * 2 = 55dp before the
                                        // dp-to-px conversion.
                                        var temp = remainWidth / maxOptionNumber * (bean?.optionNumber ?: 0)
                                        vPb?.setProgress(DisplayUtils.dp2px(this@VoteDetailActivity, temp), Color.parseColor(startColors[position % 6]), Color.parseColor(endColors[position % 6]))
                                    }
                                }
                            }
                        }
                    }
                }

            }
            // The adapter holds the same options list that the click handlers change, so
            // notifyDataSetChanged alone redraws the new flags.
            adapter?.setDataList(options)
            findViewById<ListView>(R.id.vote_detail_lv)?.setAdapter(adapter)
            ListViewUtil.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.vote_detail_lv))
        }
    }

    /**
     * Collects the optionIndex of every ticked option in list order and joins them with commas,
     * e.g. indexes 0 and 2 give "0,2".
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.vote_detail_commit_tv -> {
                var tempOptions: String? = null
                for (i in 0..options.size - 1) {
                    if (options[i].isChecked) {
                        if (TextUtils.isEmpty(tempOptions)) {
                            tempOptions = options.get(i).optionIndex.toString()
                        } else {
                            tempOptions = "${tempOptions},${options.get(i).optionIndex}"
                        }
                    }
                }
                // An empty string here means no option is ticked, so nothing is sent.
                if (TextUtils.isEmpty(tempOptions)) {
                    showToast("请选择投票项")
                } else {
                    submit(tempOptions)
                }
            }
        }
    }

    /**
     * Sends the comma-joined option indexes with the vote id and the current user id, substituting
     * an empty string when either the id or the options are null.
     */
    private fun submit(option: String?) {
        val body = RequestOptions.addEstateVoteOptionRequestOptions(voteBean?.voteId
                ?: "", HaAccountManager.getManager().userId, option ?: "")
        // The request runs on the IO scheduler and the result is observed on the main thread,
        // because the success path touches views through setData.
        appClient.addEstateVoteOption(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<VoteAddResultBean> {
                    // Success is judged only by the reply carrying a vote; that vote replaces
                    // voteBean so setData redraws the screen from its new state.
                    if (it?.body?.data != null) {
                        showToast("投票成功")
                        voteBean = it?.body?.data;
                        setData()
                    } else {
                        showToast("投票失败")
                    }
                }, Action1<Throwable> {
                    // Network or parsing errors show their own message, or the generic failure
                    // text when the message is null.
                    showToast(it?.message ?: "投票失败")
                })
    }

    /**
     * Supplies the content layout for this screen.
     */
    override fun initLayout(): Int {
        return R.layout.activity_vote_detail
    }
}
