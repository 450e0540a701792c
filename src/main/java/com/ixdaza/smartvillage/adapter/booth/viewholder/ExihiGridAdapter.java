/*
 * Grid adapter for function modules. For type 0, the default, each cell shows a square icon and a
 * name taken from a FoundleMoudleBean. Cells are recycled through a tagged ViewHolder, and icon
 * size is derived from the screen width read once in the constructor.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.bean.FoundleMoudleBean;
import com.ixdaza.smartvillage.util.CommonUtils;
import com.ixdaza.smartvillage.util.ScreenUtil;
import com.squareup.picasso.Picasso;

public class ExihiGridAdapter extends BaseListAdapter {
    private LayoutInflater inflater;
    private int mNumColumns;
    private int mType;
    private int screenWidth;
    private int mWidth;

    public void setNumColumns(int numColumns) {
        this.mNumColumns = numColumns;
    }

    public int getmNumColumns() {
        return mNumColumns;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }


    public ExihiGridAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        // Two widths are read here: mWidth from display metrics and screenWidth from ScreenUtil;
        // only screenWidth sizes the icons.
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        screenWidth = ScreenUtil.getInstance(mContext).getScreenWidth();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A layout is inflated only when the type is 0.
            if (getType() == 0) {
                convertView = inflater.inflate(R.layout.item_rcyfunction, parent, false);
            }
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The child views are looked up again on every call, not just when the cell is created, so
        // the holder's fields are reassigned each time.
        if (getType() == 0) {
            holder.titleIv = convertView.findViewById(R.id.ivFuntion);
            holder.titleTv = convertView.findViewById(R.id.tvFuntion);
            ViewGroup.LayoutParams layoutParams = holder.titleIv.getLayoutParams();
            // The icon side is (screenWidth - 50) / 7 px. For example, 1080 px gives 1030 / 7 =
            // 147 after integer division.
            layoutParams.width = ((screenWidth - 50) / 7);
            layoutParams.height = ((screenWidth - 50) / 7);
            holder.titleIv.setLayoutParams(layoutParams);

            // The list must hold FoundleMoudleBean items, or this cast throws ClassCastException.
            FoundleMoudleBean bean = (FoundleMoudleBean) mList.get(position);
            if (bean != null) {
                // When CommonUtils.isNull reports the URL, no load starts, so a recycled cell
                // keeps its previous icon.
                if (!CommonUtils.isNull(bean.getImgUrl())) {
                    Picasso.with(mContext)
                            .load(bean.getImgUrl())
                            .placeholder(R.mipmap.icon_default_error_iv)
                            .into(holder.titleIv);
                }
                // Shows a fixed placeholder label, "未知", when CommonUtils.isNull reports the
                // module name.
                holder.titleTv.setText(CommonUtils.isNull(bean.getModuleName()) ? "未知" : bean.getModuleName());
            }
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView titleIv;
        TextView titleTv;

    }
}
