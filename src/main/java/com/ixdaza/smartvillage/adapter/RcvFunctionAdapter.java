/*
 * Shows one page of a FuntionBean list in a grid, with mIndex as the page number and mPageSize as
 * the number of cells per page. Each cell shows the bean name and loads its codeValue as the image
 * URL through Picasso. A tap passes a name and a value to OnItemClickListener; the value is the
 * codeValue for most beans and the detailUrl for the two names singled out in onBindViewHolder.
 */
package com.ixdaza.smartvillage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.bean.FuntionBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RcvFunctionAdapter extends RecyclerView.Adapter<RcvFunctionAdapter.RcvFunctionViewHolder> {
    private Context mContext;
    private List<FuntionBean> funtionBeansList;
    private int mIndex, mPageSize;
    private OnItemClickListener onItemClickListener;

    public RcvFunctionAdapter(Context mContext, List<FuntionBean> funtionBeansList, int mIndex, int mPageSize, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.funtionBeansList = funtionBeansList;
        this.mIndex = mIndex;
        this.mPageSize = mPageSize;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RcvFunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RcvFunctionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rcyfunction, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RcvFunctionViewHolder holder, int position) {
        // Position within the whole list, given this adapter shows page mIndex
        final int pos = position + mIndex * mPageSize;
        // This reads list index pos, so page 2 with 8 cells per page starts at index 16.
        holder.tvFuntion.setText(funtionBeansList.get(pos).getName());
        // The same codeValue loaded here as the image is what a tap passes on for most beans.
        Picasso.with(mContext).load(funtionBeansList.get(pos).getCodeValue()).placeholder(R.mipmap.icon_opendoor).into(holder.ivFuntion);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toUrl = "";
                String name = "";
                String codeValue = "";
                // Names are compared exactly. Only the two listed names take the detailUrl branch,
                // and their URL is also written to the log.
                if (!funtionBeansList.get(pos).getName().equals("商城") && !funtionBeansList.get(pos).getName().equals("我家")) {
                    name = funtionBeansList.get(pos).getName();
                    codeValue = funtionBeansList.get(pos).getCodeValue();
                    onItemClickListener.onClickItem(name, codeValue);
                } else {
                    toUrl = funtionBeansList.get(pos).getDetailUrl();
                    name = funtionBeansList.get(pos).getName();
                    Log.e("adapter", toUrl);
                    onItemClickListener.onClickItem(name, toUrl);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Every page but the last shows mPageSize cells and the last one shows the rest: 17 beans
        // at 8 per page give 8, 8, then 17 - 16 = 1.
        return funtionBeansList.size() <= (mIndex + 1) * mPageSize ? funtionBeansList.size() - mIndex * mPageSize : mPageSize;
    }

    public interface OnItemClickListener {
        /**
         * value is either a codeValue or a detail URL depending on the name, so receivers have to
         * tell them apart by name.
         */
        void onClickItem(String name, String value);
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
