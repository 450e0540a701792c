/*
 * Shows one string per row and paints the row at the selected index red and every other row black.
 * The index is stored by getIndex, which does not refresh the list, so the caller must notify the
 * adapter to redraw. A row click is forwarded to the registered listener with the row's view and
 * index.
 */
package com.ixdaza.smartvillage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;

import java.util.List;

public class WeekRcvAdapter extends RecyclerView.Adapter<WeekRcvAdapter.WeekViewHolder> {
    private List<String> weekList;
    private Context mContext;
    /**
     * Defaults to 0, so the first row is drawn red until getIndex stores another index.
     */
    private int myposition;

    public WeekRcvAdapter(Context context, List<String> weekList) {

        this.mContext = context;
        this.weekList = weekList;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new WeekViewHolder(LayoutInflater.from(mContext).inflate(R.layout.week_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final WeekViewHolder holder, final int position) {
        holder.tv_service_day.setText(weekList.get(position));

        // A row is recoloured on every bind, so a recycled row that was red turns black again once
        // it shows another index.
        if (myposition == position) {//当前位置
            holder.tv_service_day.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.tv_service_day.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        // The listener is read at bind time: rows bound before setOnItemClickLitener is called get
        // no click handler until they are bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed is the one captured at this bind, not read again at
                    // click time.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });

        }


    }

    /**
     * 设置当前选中的索引
     *
     * @param position
     */
    public void getIndex(int position) {

        // Only stores the index; without a later notify call the colours on screen stay as they
        // were.
        this.myposition = position;
    }

    @Override
    public int getItemCount() {
        return weekList.size();
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_service_day;

        public WeekViewHolder(View itemView) {
            super(itemView);
            tv_service_day = itemView.findViewById(R.id.tv_service_day);
        }
    }

    //define interface
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    private WeekRcvAdapter.OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(WeekRcvAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


}
