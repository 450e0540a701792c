/*
 * Lays out a booth shopping-mall block from exactly three mall entries. Entries 0 and 1 share the
 * top row: each takes half the screen width, with a vertical divider between them when both have
 * goods, or one takes the full width when it is alone. Entry 2 fills the bottom row, after a
 * horizontal divider when either top entry has goods. handlerGoods fills each inflated entry view
 * with its titles and a row of goods, and a tap on an entry opens the common web view at that
 * entry's link. Any entry or block with no goods is collapsed to height 0 and GONE.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.bean.ShoppingMallBean;
import com.ixdaza.smartvillage.bean.ShoppingMallGoodBean;
import com.ixdaza.smartvillage.util.ActivityHelper;
import com.ixdaza.smartvillage.util.Contants;
import com.ixdaza.smartvillage.util.ScreenUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShoppingMallViewHolder extends BaseViewHolder {

    private LinearLayout shoppingMallLl, topLl, bottomLl;
    /**
     * Measured once per holder and reused by every bind to size the entry columns, goods slots and
     * images.
     */
    private int screenWidth;
    private BoothBean boothBean;
    private int boothPosition;

    public ShoppingMallViewHolder(View view) {
        super(view);
        screenWidth = ScreenUtil.getInstance(view.getContext()).getScreenWidth();
        shoppingMallLl = view.findViewById(R.id.booth_shopping_mall_ll);
        topLl = view.findViewById(R.id.booth_shopping_mall_top_ll);
        bottomLl = view.findViewById(R.id.booth_shopping_mall_bottom_ll);
    }


    /**
     * 绑定view数据
     *
     * @param obj 对应数据源
     */
    @Override
    public void bindViewData(Object obj) {


        boothPosition = position;
        boothBean = (BoothBean) obj;
        // Without a section title the whole block collapses, whatever goods the entry carries.
        if (boothBean.getSection() != null && !TextUtils.isEmpty(boothBean.getSection().getTitle())) {
            // Only a list of exactly three entries is laid out; a null list or any other size
            // collapses the block. The code reads indices 0, 1 and 2 directly, so this size check
            // is what keeps those reads in range.
            if (boothBean.getItemBean().getShoppingMall() != null && boothBean.getItemBean().getShoppingMall().size() > 0 && boothBean.getItemBean().getShoppingMall().size() == 3) {

                List<ShoppingMallBean> shoppingMallBeans = boothBean.getItemBean().getShoppingMall();
                // One goods slot takes a quarter of the screen width. For example, on a 1080px
                // screen each slot is 270px wide. This same params instance is passed to every
                // goods view in the block.
                LinearLayout.LayoutParams shoppingLayoutParams = new LinearLayout.LayoutParams(screenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The holder is recycled, so views added on an earlier bind must be cleared first.
                // This happens before the all-null early return, so a collapsed block also leaves
                // both rows empty.
                topLl.removeAllViews();
                bottomLl.removeAllViews();
                // The block collapses only when all three lists are null. Lists that are non-null
                // but empty pass this check, and the loop below then adds no view for them.
                if (shoppingMallBeans.get(0).getList() == null && shoppingMallBeans.get(1).getList() == null && shoppingMallBeans.get(2).getList() == null) {
                    setShoppingMallLlGone();
                    return;
                }
                // A previous bind may have left height 0 through setShoppingMallLlGone, so the
                // full-width, wrap-content size is restored before the block is shown again.
                ViewGroup.LayoutParams shoppingMallLlParams = shoppingMallLl.getLayoutParams();
                shoppingMallLlParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                shoppingMallLlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                shoppingMallLl.setLayoutParams(shoppingMallLlParams);
                shoppingMallLl.setVisibility(View.VISIBLE);
                // The branches inside this loop check the other entries' lists at fixed indices.
                // The width and divider choices for each entry therefore depend on its neighbours,
                // not on the order in which views are added.
                for (int i = 0; i < shoppingMallBeans.size(); i++) {
                    ShoppingMallBean shoppingMallBean = shoppingMallBeans.get(i);
                    // Inflating with a null parent drops the layout params from the XML root,
                    // which is why each entry and goods view gets explicit LayoutParams
                    // afterwards.
                    View shoppingMallItemView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.booth_shopping_mall_item, null);
                    LinearLayout shoppingMallItemLl = shoppingMallItemView.findViewById(R.id.booth_shopping_mall_item_ll);
                    // Entry 0 is added first to the top row. It takes half the width (540px on a
                    // 1080px screen) when entry 1 also has goods, and the full width when it does
                    // not. With no goods it adds nothing.
                    if (i == 0) {
                        if (shoppingMallBeans.get(0).getList() != null && shoppingMallBeans.get(0).getList().size() > 0) {
                            if (shoppingMallBeans.get(1).getList() != null && shoppingMallBeans.get(1).getList().size() > 0) {
                                shoppingMallItemLl.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
                            } else {
                                shoppingMallItemLl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }


                            handlerGoods(shoppingMallBean, shoppingMallItemView,shoppingLayoutParams);
                            topLl.setVisibility(View.VISIBLE);
                            topLl.addView(shoppingMallItemView);
                        }
                    } else if (i == 1) {
                        // For entry 1, the vertical divider is added to topLl before the entry
                        // view, so it lands between entries 0 and 1 only when entry 0 is present.
                        if (shoppingMallBeans.get(1).getList() != null && shoppingMallBeans.get(1).getList().size() > 0) {
                            topLl.setVisibility(View.VISIBLE);
                            handlerGoods(shoppingMallBean, shoppingMallItemView, shoppingLayoutParams);
                            if (shoppingMallBeans.get(0).getList() != null && shoppingMallBeans.get(0).getList().size() > 0) {
                                shoppingMallItemLl.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
                                topLl.addView(dividerView1());
                            } else {
                                shoppingMallItemLl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                            topLl.addView(shoppingMallItemView);
                        }
                    } else if (i == 2) {
                        // Entry 2 always spans the full width. Its bottom row's params are reset
                        // to wrap content, undoing the height 0 that the else branch may have set
                        // on an earlier bind.
                        if (shoppingMallBeans.get(2).getList() != null && shoppingMallBeans.get(2).getList().size() > 0) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            bottomLl.setLayoutParams(layoutParams);
                            bottomLl.setVisibility(View.VISIBLE);
                            handlerGoods(shoppingMallBean, shoppingMallItemView,shoppingLayoutParams);
                            if ((shoppingMallBeans.get(0).getList() != null && shoppingMallBeans.get(0).getList().size() > 0)
                                    || (shoppingMallBeans.get(1).getList() != null && shoppingMallBeans.get(1).getList().size() > 0)) {
                                shoppingMallItemLl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                bottomLl.addView(dividerView());
                            }
                            bottomLl.addView(shoppingMallItemView);
                        } else {
                            // With no goods in entry 2, the bottom row is shrunk to height 0 as
                            // well as set GONE, matching the way the whole block is collapsed.
                            ViewGroup.LayoutParams shoppingMallLlParams2 = bottomLl.getLayoutParams();
                            shoppingMallLlParams2.height = 0;
                            bottomLl.setLayoutParams(shoppingMallLlParams2);
                            bottomLl.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                setShoppingMallLlGone();
            }
        } else {
            setShoppingMallLlGone();
        }
    }

    /**
     * Hides the whole block by setting its height to 0 as well as GONE. The bind path restores the
     * height before the block is shown again.
     */
    private void setShoppingMallLlGone() {
        ViewGroup.LayoutParams shoppingMallLlParams2 = shoppingMallLl.getLayoutParams();
        shoppingMallLlParams2.height = 0;
        shoppingMallLl.setLayoutParams(shoppingMallLlParams2);
        shoppingMallLl.setVisibility(View.GONE);
    }

    /**
     * Horizontal rule between the top row and entry 2: full width and 2px tall.
     */
    @NotNull
    private View dividerView() {
        View dividerView = new View(itemView.getContext());
        dividerView.setBackgroundColor(Color.parseColor("#f9f9f9"));
        LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        dividerView.setLayoutParams(dividerViewParams);
        return dividerView;
    }

    /**
     * Vertical rule between the two top-row entries: 2px wide, filling the row's height.
     */
    @NotNull
    private View dividerView1() {
        View dividerView = new View(itemView.getContext());
        dividerView.setBackgroundColor(Color.parseColor("#F5F6F9"));
        LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        dividerView.setLayoutParams(dividerViewParams);
        return dividerView;
    }


    /**
     * Fills one inflated entry view. An entry whose goods list is null or empty is left untouched,
     * so callers only add entries that passed the same check.
     */
    private void handlerGoods(ShoppingMallBean shoppingMallBean, View shoppingMallItemView,LinearLayout.LayoutParams shoppingLayoutParams) {
        if (shoppingMallBean.getList() != null && shoppingMallBean.getList().size() > 0) {
            LinearLayout shoppingMallItemLl = shoppingMallItemView.findViewById(R.id.booth_shopping_mall_item_ll);
            shoppingMallItemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toCommonWebView(shoppingMallBean);
                }
            });
            TextView shoppingMallItemTitleTv = shoppingMallItemView.findViewById(R.id.booth_shopping_mall_item_title_tv);
            TextView shoppingMallItemLittleTitleTv = shoppingMallItemView.findViewById(R.id.booth_shopping_mall_item_littletitle_tv);
            TextView shoppingMallItemSubtitleTv = shoppingMallItemView.findViewById(R.id.booth_shopping_mall_item_subtitle_tv);
            LinearLayout shoppingMallItemGoodsLl = shoppingMallItemView.findViewById(R.id.booth_shopping_mall_item_goods_ll);
            // The goods container is cleared before goods views are added, in case it already
            // holds any.
            shoppingMallItemGoodsLl.removeAllViews();

            shoppingMallItemTitleTv.setText(!TextUtils.isEmpty(shoppingMallBean.getTitle()) ? shoppingMallBean.getTitle() : "");

            if (!TextUtils.isEmpty(shoppingMallBean.getLittletitle())) {
                shoppingMallItemLittleTitleTv.setText(shoppingMallBean.getLittletitle());
                shoppingMallItemLittleTitleTv.setVisibility(View.VISIBLE);
            } else {
                shoppingMallItemLittleTitleTv.setVisibility(View.GONE);
            }
            shoppingMallItemSubtitleTv.setText(!TextUtils.isEmpty(shoppingMallBean.getSubtitle()) ? shoppingMallBean.getSubtitle() : "");


            View shoppingMallItemGoodsView;
            ImageView goodsUrlIv;
            TextView goodsPriceTv;
            LinearLayout goodsOriginPriceLl;
            TextView goodsOriginPriceTv;
            // List elements are cast to ShoppingMallGoodBean one by one; each good gets its own
            // inflated view added in list order.
            for (int j = 0; j < shoppingMallBean.getList().size(); j++) {
                ShoppingMallGoodBean shoppingMallGoodBean = (ShoppingMallGoodBean) shoppingMallBean.getList().get(j);
                shoppingMallItemGoodsView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.booth_shopping_mall_item_goods, null);
                LinearLayout shoppingMallItemGoodsLlItem = shoppingMallItemGoodsView.findViewById(R.id.booth_smig_ll);
                // Every goods view shares the quarter-width params built in bindViewData.
                shoppingMallItemGoodsLlItem.setLayoutParams(shoppingLayoutParams);
                goodsUrlIv = shoppingMallItemGoodsView.findViewById(R.id.booth_smig_url_iv);
                ViewGroup.LayoutParams layoutParams = goodsUrlIv.getLayoutParams();
                // The image width is a quarter of the screen less 50px, and its height is 0.8 of
                // that. On a 1080px screen, 1030/4 gives 257px wide, and 257*0.8 = 205.6 is
                // truncated to 205px high.
                layoutParams.width = (screenWidth - 50) / 4;
                layoutParams.height = (int) (((double) ((screenWidth - 50) / 4)) * 0.8);
                goodsUrlIv.setLayoutParams(layoutParams);
                goodsPriceTv = shoppingMallItemGoodsView.findViewById(R.id.booth_smig_price_tv);
                goodsOriginPriceLl = shoppingMallItemGoodsView.findViewById(R.id.booth_smig_originprice_ll);
                goodsOriginPriceTv = shoppingMallItemGoodsView.findViewById(R.id.booth_smig_originprice_tv);
                // An empty URL shows the default error icon directly; otherwise Glide shows that
                // icon as a placeholder while the image loads.
                if (!TextUtils.isEmpty(shoppingMallGoodBean.getUrl())) {
                    Glide.with(itemView.getContext()).load(shoppingMallGoodBean.getUrl()).placeholder(R.mipmap.icon_default_error_iv).into(goodsUrlIv);
                } else {
                    goodsUrlIv.setImageResource(R.mipmap.icon_default_error_iv);
                }
                // A non-empty price gets a yuan sign prefix, so "9.9" shows as "¥9.9"; an empty
                // price shows blank.
                goodsPriceTv.setText(!TextUtils.isEmpty(shoppingMallGoodBean.getPrice()) ? "¥" + shoppingMallGoodBean.getPrice() : "");
                // The struck-through original price appears only for entries of type 3 that carry
                // one. Every other case hides it, so a reused goods view cannot keep an old value.
                if (shoppingMallBean.getType() == 3) {
                    if (!TextUtils.isEmpty(shoppingMallGoodBean.getOriginprice())) {
                        goodsOriginPriceLl.setVisibility(View.VISIBLE);
                        goodsOriginPriceTv.setText(shoppingMallGoodBean.getOriginprice());
                        // setFlags replaces all paint flags, so anti-aliasing is passed again with
                        // the strike-through flag.
                        goodsOriginPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        goodsOriginPriceTv.getPaint().setAntiAlias(true);
                    } else {
                        goodsOriginPriceLl.setVisibility(View.GONE);
                    }
                } else {
                    goodsOriginPriceLl.setVisibility(View.GONE);
                }
                shoppingMallItemGoodsLl.addView(shoppingMallItemGoodsView);
            }
        }
    }


    /**
     * Passes the entry's link URL, its title and the shopping-mall page type in a Bundle, keyed by
     * the shared constants, to the common web view screen.
     */
    private void toCommonWebView(ShoppingMallBean shoppingMallBean) {
        Bundle bundle = new Bundle();
        bundle.putString(Contants.INSTANCE.getENUM_PAGE_URL(), shoppingMallBean.getLinkurl());
        bundle.putString(Contants.INSTANCE.getENUM_PAGE_TITLE(), shoppingMallBean.getTitle());
        bundle.putString(Contants.INSTANCE.getENUM_PAGE_TYPE(), Contants.INSTANCE.getENUM_PAGE_TYPE_SHOPPING_MALL());
        ActivityHelper.INSTANCE.goCommmonWebViewActivity(itemView.getContext(), bundle);
    }

}
