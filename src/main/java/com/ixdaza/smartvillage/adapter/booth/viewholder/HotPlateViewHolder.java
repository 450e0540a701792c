/*
 * Binds the hot topic section. It hides the container unless there is a section title and a
 * non-empty tag list, then builds a new list adapter over the tags for a GridView. Each cell shows
 * the tag name, a participant count, a background that cycles through four images by position, and
 * up to three circular avatars. Tapping a cell asks MainActivity to select that tag. After the
 * data is set, the grid's height is computed from its children through ListViewUtil.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.activity.MainActivity;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.bean.BbsTagBean;
import com.ixdaza.smartvillage.util.DisplayUtils;
import com.ixdaza.smartvillage.util.GlideUtil;
import com.ixdaza.smartvillage.util.ListViewUtil;
import com.ixdaza.smartvillage.util.ShapeUtil;
import com.zendania.adapter.listview.CommonListAdapter;
import com.zendania.adapter.listview.CommonViewListHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * func:热门板块模块
 */
public class HotPlateViewHolder extends BaseViewHolder {

    private LinearLayout hotPlateLl;
    private GridView hotPlateGv;

    private int boothPosition;//数据位置
    private BoothBean boothBean;//数据对象

    public HotPlateViewHolder(View itemView) {
        super(itemView);

        hotPlateLl = itemView.findViewById(R.id.booth_hot_plate_ll);
        hotPlateGv = itemView.findViewById(R.id.booth_hot_plate_gv);
    }

    @Override
    public void bindViewData(Object o) {
        boothPosition = this.position;
        boothBean = (BoothBean) o;

        //热门板块
        if (boothBean.getSection() == null || TextUtils.isEmpty(boothBean.getSection().getTitle())) {
            // A missing section title hides the section before the tag list is even looked at.
            hotPlateLl.setVisibility(View.GONE);
            return;
        }

        if (boothBean.getItemBean() == null || boothBean.getItemBean().getTags() == null || boothBean.getItemBean().getTags().size() <= 0) {
            hotPlateLl.setVisibility(View.GONE);
            return;
        }

        hotPlateLl.setVisibility(View.VISIBLE);
        // A new adapter is created on every bind, so no adapter state carries over from the
        // previous bean.
        CommonListAdapter<BbsTagBean> commonListAdapter = new CommonListAdapter<BbsTagBean>(itemView.getContext(), R.layout.booth_hot_plate_item) {
            @Override
            public void convert(@NotNull CommonViewListHolder helper, @Nullable final BbsTagBean item, int position) {

                TextView tagTv = helper.getView(R.id.booth_hot_plate_item_tag_tv);

                RelativeLayout itemLl = helper.getView(R.id.booth_hot_plate_item_ll);
                ImageView firstIv = helper.getView(R.id.booth_hot_plate_item_avatar_first_iv);
                ImageView secondIv = helper.getView(R.id.booth_hot_plate_item_avatar_second_iv);
                ImageView threeIv = helper.getView(R.id.booth_hot_plate_item_avatar_three_iv);

                helper.setText(R.id.booth_hot_plate_item_tag_tv, item.getTagName());

                //设置tv的背景色
                ShapeUtil.INSTANCE.setViewBackGround(tagTv,
                        "#50FFFFFF", 0, null, DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 10));

                // The count is shown as getTotalStr followed by a suffix meaning "people taking
                // part".
                helper.setText(R.id.booth_hot_plate_item_total_tv, item.getTotalStr() + "人参与");

                // position % 4 picks one of four backgrounds; for example, position 5 gets the
                // second image. No non-negative position reaches the default branch.
                switch (position % 4) {
                    case 0:
                        itemLl.setBackgroundResource(R.mipmap.bg_hot_plate_first);
                        break;
                    case 1:
                        itemLl.setBackgroundResource(R.mipmap.bg_hot_plate_second);
                        break;
                    case 2:
                        itemLl.setBackgroundResource(R.mipmap.bg_hot_plate_three);
                        break;
                    case 3:
                        itemLl.setBackgroundResource(R.mipmap.bg_hot_plate_four);
                        break;
                    default:
                        itemLl.setBackgroundResource(R.mipmap.bg_hot_plate_first);
                        break;
                }

                //设置头像数据
                firstIv.setImageDrawable(null);
                // All three avatars are cleared first because cell views may be reused. Without
                // this, a tag with fewer URLs could show avatars left over from another tag.
                secondIv.setImageDrawable(null);
                threeIv.setImageDrawable(null);

                if (item.getHeadPicUrls() != null && item.getHeadPicUrls().size() > 0) {
                    // At most three avatars are shown, and extra URLs are ignored. Avatar slots
                    // beyond the list size are left empty.
                    for (int i = 0; i < item.getHeadPicUrls().size(); i++) {
                        switch (i) {
                            case 0:
                                //第一个
                                GlideUtil.INSTANCE.loadCircleImage(itemView.getContext(), firstIv, item.getHeadPicUrls().get(i));
                                break;
                            case 1:
                                //第二个
                                GlideUtil.INSTANCE.loadCircleImage(itemView.getContext(), secondIv, item.getHeadPicUrls().get(i));
                                break;
                            case 2:
                                //第三个
                                GlideUtil.INSTANCE.loadCircleImage(itemView.getContext(), threeIv, item.getHeadPicUrls().get(i));
                                break;
                        }
                    }
                }

                // Taps do nothing unless the view's context is a MainActivity; when it is, the tag
                // id and the value 2 are passed to selectCommunity.
                itemLl.setOnClickListener(v -> {
                    //切换到圈子 设置高亮
                    if (itemView.getContext() instanceof MainActivity) {
                        ((MainActivity) itemView.getContext()).selectCommunity(item.getTagId(), 2);
                    }
                });
            }
        };
        hotPlateGv.setAdapter(commonListAdapter);
        // Data is handed to the adapter after setAdapter, and the height step runs after both so
        // it measures the filled cells.
        commonListAdapter.setDataList(boothBean.getItemBean().getTags());

        ListViewUtil.setGridViewHeightBasedOnChildren(hotPlateGv, 2, 20);
    }
}
