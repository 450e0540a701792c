package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdaza.smartvillage.adapter.booth.factory.ItemTypeFactory;
import com.ixdaza.smartvillage.adapter.booth.factory.TypeFactory;
import com.ixdaza.smartvillage.adapter.booth.factory.Visitable;

import java.util.List;

/**
 * Adapter for mixed item types. Each Visitable picks its view type through the TypeFactory, and
 * that type is also the layout id inflated in onCreateViewHolder.
 */
public class MultiRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = "MultiRecyclerAdapter";
    private Context mContext;

    public MultiRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stays null until setDataList is called. The list is stored as given, so the caller must
     * notify the adapter after replacing or changing it.
     */
    private List<Visitable> dataList;

    private TypeFactory typeFactory = new ItemTypeFactory();

    public void setDataList(List<Visitable> dataList) {
        this.dataList = dataList;
    }


    /**
     * Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type
     * to represent an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     *{@link #onBindViewHolder(BaseViewHolder, int, List)}. Since it will be re-used to display different
     * items in the data set, it is a good idea to cache references to sub views of the View to
     * avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(BaseViewHolder, int)
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id of the item
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        // The factory gets the same viewType, so it must map each layout id to the holder class
        // written for that layout.
        BaseViewHolder viewHolder = typeFactory.createViewHolder(viewType, itemView);
        return viewHolder;
    }


    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link BaseViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link BaseViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(BaseViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Set before the bind calls so the holder has the current position and adapter when
        // bindViewData runs.
        holder.setPosition(position);
        holder.setAdapter(this);
        holder.bindViewDa (dataList, position);
        holder.bindViewData(dataList.get(position));

    }

    @Override
    public int getItemViewType(int position) {
        // The returned value is passed to inflate as a layout id, so every Visitable type must
        // return a valid layout resource. RecyclerView only asks for positions below getItemCount,
        // so dataList is non-null here.
        return dataList.get(position).type(typeFactory);
    }


    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setDataList.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }
}
