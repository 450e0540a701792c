/*
 * Feeds a grid of time strings in which exactly one cell can be highlighted. A parallel isCheck
 * array, sized once from the list in the constructor, records which cell is chosen. choiceState
 * rewrites that array and calls notifyDataSetChanged, and getView then paints the chosen cell red
 * on the checked background and reports its text through LisenerCallServiceTime. The list must
 * keep its size after construction, since isCheck is indexed by the same positions.
 */
package com.ixdaza.smartvillage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;

import java.util.List;

public class CallServiceTimeAdapter extends BaseAdapter {

    private List<String> channelList;
    private Context mContext;
    /**
     * One flag per list position, all false until choiceState runs; it stays null when the list is
     * null, and then getCount reports zero rows.
     */
    private boolean[] isCheck;
    /**
     * One holder field is shared by every getView call rather than kept per row, and each call
     * reassigns it before use.
     */
    MaintenanceItemsAdapter.ViewHolder holder = null;
    private LisenerCallServiceTime lisenerCallServiceTime;

    public interface LisenerCallServiceTime{
        void getTime(String time);
    }

    public CallServiceTimeAdapter(Context context, List<String> channelList,
                                   LisenerCallServiceTime lisenerCallServiceTime) {
        super();
        this.lisenerCallServiceTime = lisenerCallServiceTime;
        this.mContext = context;
        this.channelList = channelList;
        if (channelList != null) {
            isCheck = new boolean[channelList.size()];
            for (int i = 0; i < channelList.size(); i++) {
                isCheck[i] = false;
            }
        }

    }

    @Override
    public int getCount() {
        return channelList != null ? channelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return channelList != null ? channelList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return channelList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Only a fresh view needs inflating and its holder stored as the tag; a recycled view
        // brings its holder back through getTag.
        if (convertView == null) {
            holder = new MaintenanceItemsAdapter.ViewHolder();

            convertView = View.inflate(mContext, R.layout.gridv_item, null);

            holder.textView = (TextView) convertView
                    .findViewById(R.id.tv_league);
            holder.mRelativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.ll_competition);


            convertView.setTag(holder);
        } else {
            holder = (MaintenanceItemsAdapter.ViewHolder) convertView
                    .getTag();
        }

        holder.textView.setText(channelList.get(position));
        if (isCheck[position]) {
            // The time is reported during binding, so the listener hears it whenever the checked
            // cell is drawn, including the redraw that choiceState's notifyDataSetChanged
            // triggers.
            lisenerCallServiceTime.getTime(channelList.get(position));
            holder.mRelativeLayout.setBackgroundResource(R.drawable.text_checked_bg_ture);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.mRelativeLayout.setBackgroundResource(R.drawable.text_checked_bg_false);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        RelativeLayout mRelativeLayout;
    }

    // Single selection: clear every item, then select the given one
    public void choiceState(int position) {
        for (int i = 0; i < isCheck.length; i++) {
            if (isCheck[i]) {
                isCheck[i] = false;
            }
        }
        // The loop has just cleared every flag, so negating always yields true. With flags [false,
        // true, false], choiceState(1) clears them all and sets index 1 back, so tapping the
        // selected cell keeps it selected. position must lie inside the array.
        isCheck[position] = !isCheck[position];
        notifyDataSetChanged();
    }
}
