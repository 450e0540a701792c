/*
 * Lists villages in a RecyclerView, each row showing the name, a location string and an index
 * header. The list is handed in through setData, and a tap reports only the row position back
 * through ChoiceVillageListener, so the caller looks the village up in its own copy of the list.
 */
package com.ixdaza.smartvillage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.model.VillageModel;

import java.util.ArrayList;

public class ChoiceVillagePinAdapter extends RecyclerView.Adapter<ChoiceVillagePinAdapter.ChoiceVillageViewHolder> {

    private ArrayList<VillageModel> mVillageModels;

    /**
     * This only stores the reference, so the caller must trigger a notify call for new rows to
     * appear.
     */
    public void setData(ArrayList<VillageModel> villageModels) {
        mVillageModels = villageModels;
    }

    public interface ChoiceVillageListener {
        void choiceVillage(int position);
    }

    private ChoiceVillageListener choiceVillageListener;

    public ChoiceVillagePinAdapter(ChoiceVillageListener choiceVillageListener) {
        this.choiceVillageListener = choiceVillageListener;
    }

    @Override
    public ChoiceVillageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_village_item_view_layout, parent, false);
        ChoiceVillageViewHolder viewHolder = new ChoiceVillageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChoiceVillageViewHolder holder, final int position) {
        VillageModel villageModel = mVillageModels.get(position);
        holder.name.setText(villageModel.getVillageName());
        // The parts are joined with no separator, in province, city, county, address order.
        holder.location.setText(villageModel.getProvince() + villageModel.getCityName() + villageModel.getCounty() + villageModel.getAddress());
        String index = villageModel.getIndex();
        // Show the index header only on the first item of each group
        if (position != 0 && mVillageModels.get(position - 1).getIndex().equals(index)) {
            holder.tv_index_village.setVisibility(View.GONE);
        } else {
            holder.tv_index_village.setVisibility(View.VISIBLE);
            holder.tv_index_village.setText(index);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reports the position captured at bind time, not the holder's current
                // adapter position.
                choiceVillageListener.choiceVillage(position);
            }
        });

    }

    @Override
    public int getItemCount() {

        return mVillageModels != null ? mVillageModels.size() : 0;
    }

    class ChoiceVillageViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView location;
        TextView tv_index_village;

        ChoiceVillageViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.village_name);
            location = itemView.findViewById(R.id.village_location);
            tv_index_village = itemView.findViewById(R.id.tv_index_village);
        }
    }

}
