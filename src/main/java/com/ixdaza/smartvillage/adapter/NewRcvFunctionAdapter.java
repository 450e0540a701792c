/*
 * Shows one page of a shared module list. mIndex is the page number and mPageSize the number of
 * cells per page, so several instances over the same list each cover their own slice. Each cell
 * shows the module name and an image loaded with Picasso, and a tap passes the name, link URL and
 * module type to OnItemClickListener.
 */
package com.ixdaza.smartvillage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.bean.FoundleMoudleBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewRcvFunctionAdapter extends RecyclerView.Adapter<NewRcvFunctionAdapter.RcvFunctionViewHolder> {
    private Context mContext;
    private List<FoundleMoudleBean> funtionBeansList;
    private int mIndex, mPageSize;
    private OnItemClickListener onItemClickListener;

    public NewRcvFunctionAdapter(Context mContext, List<FoundleMoudleBean> funtionBeansList, int mIndex, int mPageSize, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.funtionBeansList = funtionBeansList;
        this.mIndex = mIndex;
        this.mPageSize = mPageSize;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RcvFunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item layout's root layout params are not applied.
        return new RcvFunctionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rcyfunction, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RcvFunctionViewHolder holder, int position) {
        // Position within the whole list, given this adapter shows page mIndex
        final int pos = position + mIndex * mPageSize;
        // For page 1 with 8 cells per page, row 1 reads list index 9.
        holder.tvFuntion.setText(funtionBeansList.get(pos).getModuleName());
        // The icon_opendoor placeholder shows until the remote image has loaded.
        Picasso.with(mContext).load(funtionBeansList.get(pos).getImgUrl()).placeholder(R.mipmap.icon_opendoor).into(holder.ivFuntion);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toUrl1 = funtionBeansList.get(pos).getLinkUrl();
                String name1 = funtionBeansList.get(pos).getModuleName();
                // The values are read from the list at click time, so they reflect the bean held
                // at pos then.
                onItemClickListener.onClickItem(name1, toUrl1, funtionBeansList.get(pos).getModuleType());
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 10 modules and 8 per page, page 0 gets 8 rows and page 1 gets 10 - 8 = 2. The last
        // page gets the remainder and every earlier page a full mPageSize.
        return funtionBeansList.size() <= (mIndex + 1) * mPageSize ? funtionBeansList.size() - mIndex * mPageSize : mPageSize;
    }

    public interface OnItemClickListener {
        void onClickItem(String name, String value,String moudleType);
    }

    class RcvFunctionViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFuntion;
        private ImageView ivFuntion;

        public RcvFunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            ivFuntion = itemView.findViewById(R.id.ivFuntion);
            tvFuntion = itemView.findViewById(R.id.tvFuntion);
        }
    }
}
