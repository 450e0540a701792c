/*
 * Shows a banner booth as an auto-rotating carousel. The constructor configures the banner once
 * with indicator dots, a 5000 ms page delay and a page click handler. bindViewData rebuilds the
 * image URL list from the booth's banners and restarts rotation, or pauses and hides the banner
 * when there is no list. addAdCount sends a count request on an IO thread and discards both the
 * result and any error.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.bean.AddTimeGuangGao;
import com.ixdaza.smartvillage.bean.BannerBean;
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient;
import com.ixdaza.smartvillage.util.ActivityHelper;
import com.ixdaza.smartvillage.util.Contants;
import com.ixdaza.smartvillage.util.HaAccountManager;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BannerViewHolder extends BaseViewHolder {

    private MZBannerView mMZBanner;
    /**
     * Reused across binds and cleared at the start of each one, so stale URLs from an earlier
     * booth are not carried over.
     */
    private List<String> imgUrlList = new ArrayList<>();
    private int boothPosition;
    private BoothBean boothBean;
    private YeZhuAppClient appClient;

    public BannerViewHolder(View itemView) {
        super(itemView);
        mMZBanner = (MZBannerView) itemView.findViewById(R.id.banner);
        mMZBanner.setIndicatorVisible(true);
        mMZBanner.setDelayedTime(5000);
        mMZBanner.setIndicatorRes(R.drawable.dot_banner_unselect, R.drawable.dot_banner_select);
        appClient = new YeZhuAppClient();

        // Registered once, this handler reads the boothBean field at click time, so it follows the
        // latest bind. The null checks ignore clicks that arrive before the first bind.
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                if (boothBean != null && boothBean.getItemBean() != null && boothBean.getItemBean().getBannerList() != null) {
                    Bundle bundle = new Bundle();
                    // The page index lines up with the banner list because imgUrlList is filled
                    // from that list in the same order.
                    bundle.putString(Contants.INSTANCE.getENUM_PAGE_URL(), boothBean.getItemBean().getBannerList().get(position).getAdLinkUrl());
                    bundle.putString(Contants.INSTANCE.getENUM_PAGE_TITLE(), boothBean.getItemBean().getBannerList().get(position).getAdTittle());
                    ActivityHelper.INSTANCE.goCommmonWebViewActivity(itemView.getContext(), bundle);
                }

            }
        });
    }


    @Override
    public void bindViewData(Object o) {
        boothPosition = position;
        boothBean = (BoothBean) o;
        imgUrlList.clear();
        if (boothBean != null && boothBean.getItemBean() != null && boothBean.getItemBean().getBannerList() != null) {
            mMZBanner.setVisibility(View.VISIBLE);
            // Every banner adds its URL, including null or empty ones, so page count always equals
            // banner count.
            for (int i = 0; i < boothBean.getItemBean().getBannerList().size(); i++) {
                BannerBean bannerBean = boothBean.getItemBean().getBannerList().get(i);
                imgUrlList.add(bannerBean.getAdImageUrl());
            }
            // A single page shows no dots and does not loop. An empty list takes the else branch,
            // enabling dots and looping with zero pages.
            if (imgUrlList.size() == 1) {
                mMZBanner.setIndicatorVisible(false);
                mMZBanner.setCanLoop(false);
            } else {
                mMZBanner.setIndicatorVisible(true);
                mMZBanner.setCanLoop(true);
            }
            // A new creator is passed on each bind, so each page view comes from a fresh
            // BannerViewData.
            mMZBanner.setPages(imgUrlList, new MZHolderCreator() {
                @Override
                public MZViewHolder createViewHolder() {
                    return new BannerViewData();
                }
            });
            //开始轮播
            mMZBanner.start();
        } else {
            // Pausing stops the rotation timer while the banner is hidden.
            mMZBanner.pause();
            mMZBanner.setVisibility(View.GONE);
        }

    }

    /**
     * 上传广告次数
     *
     * @param houseId
     */
    public void addAdCount(String houseId) {
        // The request carries the current village id from the account manager plus the given house
        // id.
        Observable<AddTimeGuangGao> observable = appClient.setAddGuangGCount(HaAccountManager.Companion.getManager().getVillageId(), houseId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AddTimeGuangGao>() {
                    @Override
                    public void call(AddTimeGuangGao addTimeGuangGao) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * An inner class, so it can use the outer holder's itemView context for image loading.
     */
    public class BannerViewData implements MZViewHolder<String> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.bannerimage, null);
            mImageView = (ImageView) view;
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
            Glide.with(itemView.getContext()).load(data).apply(options).placeholder(R.mipmap.fragment_access_banner_icon).into(mImageView);
        }
    }


}
