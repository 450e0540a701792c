/*
 * Lists doors in a RecyclerView, one row per DoorBean, with its location as the title and an icon
 * and status label chosen from the bean's status. Tapping the icon reports the row position
 * through DoorListItemClickListener, so the caller acts on its own door list. destoryAnimation
 * stops animationDrawable if one is set and records the isOpen value it is given.
 */
package com.ixdaza.smartvillage.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.bean.DoorBean;
import com.ixdaza.smartvillage.widget.timeselector.TextUtil;

import java.util.List;

public class OpenDoorRcyAdapter extends RecyclerView.Adapter<OpenDoorRcyAdapter.OpenDoorRcyViewHolder>{

    private AnimationDrawable animationDrawable;
    private DoorListItemClickListener listItemClickListener;
    private Context mContext;
    private int isOpen;
    private List<DoorBean> doorListData;

    /**
     * This constructor leaves doorListData and the click listener unset; only the three-argument
     * constructor gives the adapter rows to show and somewhere to report taps.
     */
    public OpenDoorRcyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public OpenDoorRcyAdapter(Context mContext, List<DoorBean> doorListData, DoorListItemClickListener listItemClickListener) {
        this.mContext = mContext;
        this.doorListData = doorListData;
        this.listItemClickListener = listItemClickListener;
    }

    @Override
    public OpenDoorRcyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent means the item layout's root layout params are dropped.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_opendoor, null);
        OpenDoorRcyViewHolder holder = new OpenDoorRcyViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size, so an empty list gives zero rows.
        return doorListData.size() != 0 ? doorListData.size() : 0;
    }


    @Override
    public void onBindViewHolder(OpenDoorRcyViewHolder holder, final int position) {

        DoorBean doorBean = doorListData.get(position);
        holder.dialog_open_door_title.setText(doorListData.get(position).getLocation());
        if(doorBean != null){
            // The switch only reacts to the two door types named; any other value leaves the
            // background as it was.
            if(!TextUtil.isEmpty(doorBean.getSwitchType())){
                String switchType = doorBean.getSwitchType();
                switch (switchType){
                    case "VILLAGEDOOR":
                    case "ITEMDOOR":
                        holder.ivOpenDoor.setBackgroundResource(R.mipmap.key_opendoor_icon);
                        break;
                }
            }
            // Status 1 gets key_opendoor_icon with the (在线) label; any other status, including 0
            // or negative values, gets key_opendoor_no_icon with (离线).
            if(doorBean.getStatus() == 1){
                holder.ivOpenDoor.setBackgroundResource(R.mipmap.key_opendoor_icon);
                holder.doorStatus.setText("(在线)");
            }else{
                holder.ivOpenDoor.setBackgroundResource(R.mipmap.key_opendoor_no_icon);
                holder.doorStatus.setText("(离线)");
            }

            holder.ivOpenDoor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the icon, not the whole row, is clickable, and it reports the position
                    // captured when the row was bound.
                    listItemClickListener.getItem(position);
                }
            });
        }
    }

    /**
     * animationDrawable is stopped only when it is non-null, while isOpen is stored either way.
     */
    public void destoryAnimation(int isOpen){
        if(animationDrawable!=null){
            animationDrawable.stop();
        }
        this.isOpen = isOpen;
    }


    class OpenDoorRcyViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivOpenDoor;
        private RelativeLayout openDoorRl;
        private TextView dialog_open_door_title;
        private TextView doorStatus;

        public OpenDoorRcyViewHolder(View itemView) {
            super(itemView);
            openDoorRl = itemView.findViewById(R.id.dialog_open_door_icon_rl);
            ivOpenDoor = itemView.findViewById(R.id.dialog_open_door_icon);
            dialog_open_door_title = itemView.findViewById(R.id.dialog_open_door_title);
            doorStatus = itemView.findViewById(R.id.doorStatus);
        }
    }

    public interface DoorListItemClickListener{
        void getItem(int position);

    }


}
