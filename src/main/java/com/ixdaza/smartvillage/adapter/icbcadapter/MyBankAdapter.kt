/*
 * Lists the user's bound bank cards in a RecyclerView and adds one extra footer row at the end
 * that starts card binding. The row count is the card count plus the footer count, and
 * getItemViewType marks every position at or past the card count as the footer, which picks the
 * layout inflated in onCreateViewHolder. On binding, card rows get their name, number, logos and a
 * status button chosen by the card's type. The footer click opens the bind-card screen, and the
 * unbind click passes the card number to the BankCardListener given to the constructor.
 */
package com.ixdaza.smartvillage.adapter.icbcadapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.icbcnetwork.IcbcBindBankListResult
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.CircleTransform
import com.squareup.picasso.Picasso

import java.util.ArrayList

class MyBankAdapter(context: Context,bankCardListener: BankCardListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
     /**
      * Null counts as zero cards; the footer row is still shown.
      */
     var myBankData:ArrayList<IcbcBindBankListResult.IcbcBindBankListBean>?=null
     var ITEM_TYPE_HEADER=0
         private set
     val ITEM_TYPE_CONTENT = 1
     val ITEM_TYPE_BOTTOM = 2
     private var mBottomCount = 1                //底部View个数
     private var mContentPosition=0
     private var mBottomPosition = 0
     /**
      * Receives the card number when a bound card's unbind button is tapped.
      */
     var mBankCardListener:BankCardListener?=null
     var mContext:Context?=null

    init {
        this.mContext=context
        this.mBankCardListener=bankCardListener
    }
     /**
      * Card rows use item_icbc_mybank and the footer uses item_bottom_mybank.
      */
     override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
         if (viewType == ITEM_TYPE_CONTENT) {
             val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_icbc_mybank, parent,false)
             return MyBankViewHolder(view)
         } else if (viewType == ITEM_TYPE_BOTTOM) {
             val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_bottom_mybank, parent,false)
             return BottomViewHolder(view)
         }
         return null
    }


    /**
     * Example: 3 cards plus 1 footer gives 4 rows; a null or empty list gives 1 row, the footer
     * alone.
     */
    override fun getItemCount() = getContentItemCount() + mBottomCount

    fun getContentItemCount(): Int {
        return myBankData?.size ?: 0
    }

    fun setDataList(myBankListData:ArrayList<IcbcBindBankListResult.IcbcBindBankListBean>) {
        this.myBankData = myBankListData;
    }
    /**
     * Branches on the holder's class, which follows from the view type chosen in getItemViewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BottomViewHolder) {
            var rlAddBindBankCard=holder.rlAddBindBankCard
            // Uses the context stored at construction to open the bind-card screen.
            rlAddBindBankCard!!.setOnClickListener {
                //绑定银行卡
                ActivityHelper.goBindBankCard(mContext!!)
            }
        }else if(holder is MyBankViewHolder){
            // Card positions equal list indices because the footer always comes after every card.
            holder.tvBankName!!.setText(myBankData!![position].bankName)
            // The card-kind label is the same fixed text for every card.
            holder.tvBankStype!!.setText("储蓄卡")
            holder.tvBankCardNumber!!.setText(myBankData!![position].bankCard)
            val logoUrl=myBankData!![position].logoUrl
            val backLogoUrl=myBankData!![position].backLogoUrl
            // Picasso crops the logo to a circle, shows a placeholder while loading and a default
            // image on error.
            if ( !TextUtils.isEmpty(logoUrl)){
                Picasso.with(mContext).load(logoUrl)
                        .transform(CircleTransform())
                        .error(R.mipmap.icon_photo_default)
                        .placeholder(R.mipmap.icon_wechat_wd)
                        .into(holder.iconBank)
            }
            if ( !TextUtils.isEmpty(backLogoUrl)){
                Picasso.with(mContext).load(backLogoUrl).into( holder.ivbacklogourl)
            }

            val type=myBankData!![position].type
            // type is the binding state: 0 pending, 1 bound and unbindable, 2 failed, 3 hides the
            // button. Any other value shows the button without a click handler and keeps its text.
            holder.btBindingStatus!!.setVisibility(View.VISIBLE)
            // Holders are recycled, so the button's visibility and click handler are reset first;
            // otherwise a row that was hidden (type 3) or unbindable (type 1) would carry that
            // over.
            holder.btBindingStatus!!.setOnClickListener(null)
            when(type){
              0->{
                    //受理中
                    holder.btBindingStatus!!.setText("受理中...")
                }
                1->{
                    //解绑
                    holder.btBindingStatus!!.setText("解绑")
                    // Only the unbind state gets this background.
                    holder.btBindingStatus!!.setBackground(mContext!!.resources.getDrawable(R.drawable.icbc_textbg))
                    holder.btBindingStatus!!.setOnClickListener {
                        // The click reads the card at the position captured when this row was
                        // bound.
                        mBankCardListener!!.getBacnkCardNum(myBankData!![position].bankCard!!)
                    }
                }
                2->{
                     //绑卡失败
                    holder.btBindingStatus!!.setText("绑卡失败")
                }
                3->{
                    holder.btBindingStatus!!.setVisibility(View.GONE)
                }
            }



       }

    }
    interface  BankCardListener{
    fun getBacnkCardNum( cardNub:String)

   }
    /**
     * Example: with 2 cards, positions 0 and 1 are cards and position 2 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        if(isBottomView(position)) {
            return ITEM_TYPE_BOTTOM
        } else {
            return ITEM_TYPE_CONTENT
        }
    }

    fun isBottomView(position: Int): Boolean {
        // With mBottomCount at 0, no position is treated as the footer.
        return mBottomCount != 0  && position >= getContentItemCount()
    }
    class MyBankViewHolder : RecyclerView.ViewHolder {
      var iconBank: ImageView? = null
      var ivbacklogourl:ImageView?=null
      var tvBankName: TextView? = null
      var tvBankStype: TextView? = null
      var tvBankCardNumber: TextView? = null
      var btBindingStatus: Button? = null
        /**
         * Resolves the row's six views once so later binds only fill them.
         */
        constructor(itemView: View?) : super(itemView) {
            iconBank = itemView!!.findViewById(R.id.iconBank) as ImageView;
            ivbacklogourl = itemView.findViewById(R.id.ivbacklogourl) as ImageView;
            tvBankName = itemView.findViewById(R.id.tvBankName) as TextView;
            tvBankStype = itemView.findViewById(R.id.tvBankStype) as TextView;
            tvBankCardNumber = itemView.findViewById(R.id.tvBankCardNumber) as TextView;
            btBindingStatus = itemView.findViewById(R.id.btBindingStatus) as Button;
        }
    }

    class BottomViewHolder : RecyclerView.ViewHolder {
        var rlAddBindBankCard: RelativeLayout? = null
        /**
         * The footer container whose click starts card binding.
         */
        constructor(itemView: View?) : super(itemView) {
            rlAddBindBankCard= itemView!!.findViewById(R.id.rlAddBindBankCard) as RelativeLayout;
        }
    }
}
