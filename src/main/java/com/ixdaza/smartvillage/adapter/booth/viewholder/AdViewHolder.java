/*
 * Shows an ad booth as an image with a close label. The container is visible only when the section
 * has a non-empty title and ad data exists; otherwise it is hidden. Tapping the ad opens a web
 * page with the ad's link and title. Tapping close opens a popup, and choosing an item there asks
 * MainActivity to remove the booth at this holder's position.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.activity.MainActivity;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.popupwindow.CloseAdPopupWindow;
import com.ixdaza.smartvillage.util.ActivityHelper;
import com.ixdaza.smartvillage.util.Contants;
import com.ixdaza.smartvillage.util.DisplayUtils;
import com.ixdaza.smartvillage.util.GlideUtil;
import com.ixdaza.smartvillage.util.LoggerUtil;
import com.ixdaza.smartvillage.util.ScreenUtil;
import com.ixdaza.smartvillage.widget.timeselector.TextUtil;
import com.ixdaza.smartvillage.util.ShapeUtil;

public class AdViewHolder extends BaseViewHolder {

    private RelativeLayout adRl;
    private TextView adCloseTv;
    private int boothPosition;//当前位置
    private BoothBean boothBean;
    private ImageView adIv;
    private int width;

    public AdViewHolder(final View itemView) {
        super(itemView);
        // Image width is the screen width minus 20 dp. For example, a 1080 px screen at density 3
        // gives 1080 - 60 = 1020, which is sent in the image request so the image is sized to this
        // width.
        width = ScreenUtil.getInstance(itemView.getContext()).getScreenWidth() - DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 20);
        LoggerUtil.INSTANCE.e("MainActivity", ScreenUtil.getInstance(itemView.getContext()).getScreenWidth() + ",width：" + width);
        adRl = itemView.findViewById(R.id.booth_ad_rl);
        adIv = itemView.findViewById(R.id.booth_ad_iv);
        adCloseTv = itemView.findViewById(R.id.booth_ad_close_tv);

    }

    @Override
    public void bindViewData(Object o) {
        // Copies the base class position, which must be set before binding, so the close popup
        // removes the booth at the index this holder was bound to.
        boothPosition = position;
        boothBean = (BoothBean) o;
        // Both a section with a non-empty title and ad data are required; missing either one hides
        // the whole container.
        if (boothBean.getSection() != null && !TextUtils.isEmpty(boothBean.getSection().getTitle())) {

            if (boothBean.getItemBean() != null && boothBean.getItemBean().getAdBean() != null) {
                adRl.setVisibility(View.VISIBLE);
                // When the URL is empty, no load is started, so a recycled holder's image view
                // keeps whatever image it showed before.
                if (!TextUtil.isEmpty(boothBean.getItemBean().getAdBean().getAdImageUrl())) {
                    // Appends image-processing query parameters that request a resize to the
                    // computed width, sharpening and webp format; the fallback mipmap is passed
                    // for loading.
                    GlideUtil.INSTANCE.loadOriginalImage(itemView.getContext(), adIv, boothBean.getItemBean().getAdBean().getAdImageUrl() + "?x-oss-process=image/resize,m_lfit,limit_0,w_" + width + "/sharpen,100/format,webp", R.mipmap.fragment_access_banner_icon);
                }
                // Gives the close label a translucent black background (alpha 0x50) with 3 dp
                // rounded corners.
                ShapeUtil.INSTANCE.setViewBackGround(adCloseTv, "#50000000", 0, null, DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 3));
                // Listeners are set again on every bind and read boothBean when clicked, so they
                // always use the latest bound ad.
                adRl.setOnClickListener(view -> {
                    Bundle bundle = new Bundle();
                    bundle.putString(Contants.INSTANCE.getENUM_PAGE_URL(), boothBean.getItemBean().getAdBean().getAdLinkUrl());
                    bundle.putString(Contants.INSTANCE.getENUM_PAGE_TITLE(), boothBean.getItemBean().getAdBean().getAdTittle());
                    ActivityHelper.INSTANCE.goCommmonWebViewActivity(itemView.getContext(), bundle);
                });
                adCloseTv.setOnClickListener(view -> {
                    closeAdAlert(adCloseTv);
                });
            } else {
                adRl.setVisibility(View.GONE);
            }

        } else {
            adRl.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭广告弹框
     */
    private void closeAdAlert(View view) {
        new CloseAdPopupWindow(itemView.getContext(), new CloseAdPopupWindow.CloseAdPopupWindowListener() {
            @Override
            public void onItemClick(int pos) {
                // The removal runs only when the holder's context is a MainActivity; in any other
                // host, choosing the popup item does nothing.
                if (itemView.getContext() instanceof MainActivity) {
                    ((MainActivity) itemView.getContext()).removeHomeAdData(boothPosition);
                }
            }

            @Override
            public void dismiss() {

            }
        }).showPopupWindow(view, 0, 0);
    }
}
