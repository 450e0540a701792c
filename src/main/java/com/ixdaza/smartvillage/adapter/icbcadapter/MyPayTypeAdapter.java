/*
 * Shows a list of payment options in a RecyclerView and keeps a single selection among them. Each
 * row shows the option's name, adding a highlighted suffix when the option is recommended, plus a
 * logo that Picasso loads from a URL and a check icon chosen from the bean's check flag. Tapping a
 * row checks every bean that shares its item id, clears all the others, reports the id through the
 * listener and then rebinds all rows. The list is shared with the caller, and its beans carry the
 * selection state.
 */
package com.ixdaza.smartvillage.adapter.icbcadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.icbcnetwork.IcbcQueryAvailablePayResult;
import com.ixdaza.smartvillage.util.SpanUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyPayTypeAdapter extends RecyclerView.Adapter<MyPayTypeAdapter.SingleHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied, so the caller sees the check flags that change when a row is
     * tapped.
     */
    private List<IcbcQueryAvailablePayResult.IcbcQueryAvailablePayBean> mData;
    private PayTypeListener payTypeListener;

    /**
     * Called with the tapped option's item id, not with its row position.
     */
    public interface PayTypeListener {
        void getPayType(int selectType);
    }

    public MyPayTypeAdapter(Context mContext, List<IcbcQueryAvailablePayResult.IcbcQueryAvailablePayBean> mData, PayTypeListener payTypeListener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mData = mData;
        this.payTypeListener = payTypeListener;
    }

    public void nodfiyData(List<IcbcQueryAvailablePayResult.IcbcQueryAvailablePayBean> mData) {
        this.notifyDataSetChanged();
    }

    @Override
    public MyPayTypeAdapter.SingleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pay_type, parent, false);
        return new MyPayTypeAdapter.SingleHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyPayTypeAdapter.SingleHolder holder, int position) {
        // Recycled holders keep their old content, so both branches below must set the text and
        // the check icon every time.
        final IcbcQueryAvailablePayResult.IcbcQueryAvailablePayBean datainfo = mData.get(position);
        // Only an exact "1" counts as recommended; a null or any other value shows the plain name.
        // The full text and the suffix are passed to SpanUtil along with a colour.
        if ("1".equals(datainfo.getRecommend())) {
            SpanUtil.INSTANCE.setContent(holder.tv_paytype, datainfo.getName() + " (推荐使用)", "(推荐使用)", "#F83542");
        } else {
            holder.tv_paytype.setText(datainfo.getName());
        }
        Picasso.with(mContext)
                .load(datainfo.getLogoUrl())
                .into(holder.ivItem);
        if (datainfo.isCheck()) {
            holder.ivCheck.setImageResource(R.mipmap.fragment_pay_select_icon);
        } else {
            holder.ivCheck.setImageResource(R.drawable.gray_point);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is done by item id, not by position. If two beans both have id 7,
                // tapping either one checks both and calls the listener twice.
                int selectId = datainfo.getItemId();
                for (IcbcQueryAvailablePayResult.IcbcQueryAvailablePayBean bean : mData) {
                    if (selectId == bean.getItemId()) {
                        bean.setCheck(true);
                        payTypeListener.getPayType(selectId);
                    } else {
                        bean.setCheck(false);
                    }
                }
                // Rebinds every row so that each check icon follows its bean's new flag.
                nodfiyData(mData);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count always reflects the shared list's current size.
        return mData.size();
    }

    /**
     * Finds the check icon, logo and name views once per inflated row.
     */
    class SingleHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck;
        ImageView ivItem;
        TextView tv_paytype;

        public SingleHolder(View v) {
            super(v);
            ivCheck = (ImageView) v.findViewById(R.id.checkbox_paytype);
            ivItem = (ImageView) v.findViewById(R.id.iv_paytype);
            tv_paytype = (TextView) v.findViewById(R.id.tv_paytype);
        }
    }
}
