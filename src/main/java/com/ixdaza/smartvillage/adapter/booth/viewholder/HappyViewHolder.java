/*
 * Binds the happy section of the booth list: a title, a horizontal strip of video cards, a
 * horizontal strip of image-text cards, and one joke block with text and an image. On each bind,
 * cards are inflated fresh into two LinearLayouts that are emptied first. Each card is sized from
 * the screen width read once in the constructor, and a tap opens the shared web view with the
 * card's link and the section title. Thumbnails load through Glide with rounded corners, while the
 * joke image loads through Picasso. The whole section is hidden when there is no section title.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.bean.HappyDetailBean;
import com.ixdaza.smartvillage.util.ActivityHelper;
import com.ixdaza.smartvillage.util.CommonUtils;
import com.ixdaza.smartvillage.util.Contants;
import com.ixdaza.smartvillage.util.ScreenUtil;
import com.ixdaza.smartvillage.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * func:快乐区模块
 */
public class HappyViewHolder extends BaseViewHolder {

    private LinearLayout happyLl;
    private TextView titleTv;
    private HorizontalScrollView videoHsv;//视频Hsv
    private LinearLayout videoLl;//视频ll
    private HorizontalScrollView imageHsv;//图文hsv
    private LinearLayout imageLl;//图文ll

    private TextView happyTv;//开心一刻Tv
    private ImageView happyIv;//开心一刻iv

    private int boothPosition;//数据位置
    private BoothBean boothBean;//数据对象

    //屏幕宽度
    private int screenWidth;

    public HappyViewHolder(View itemView) {
        super(itemView);

        screenWidth = ScreenUtil.getInstance(itemView.getContext()).getScreenWidth();
        happyLl = itemView.findViewById(R.id.booth_happy_ll);
        titleTv = itemView.findViewById(R.id.booth_happy_title_tv);

        videoHsv = itemView.findViewById(R.id.booth_happy_video_hsv);
        videoLl = itemView.findViewById(R.id.booth_happy_video_ll);

        imageHsv = itemView.findViewById(R.id.booth_happy_image_hsv);
        imageLl = itemView.findViewById(R.id.booth_happy_image_ll);

        happyTv = itemView.findViewById(R.id.booth_happy_tv);
        happyIv = itemView.findViewById(R.id.booth_happy_iv);
    }

    //设置数据源
    @Override
    public void bindViewData(Object o) {
        this.boothPosition = this.position;
        this.boothBean = (BoothBean) o;

        //如果数据为空 界面不显示
        if (boothBean.getSection() == null || TextUtils.isEmpty(boothBean.getSection().getTitle())) {
            happyLl.setVisibility(View.GONE);
            return;
        }

        // RoundedCorners takes its radius in pixels; this one options object is shared by all
        // thumbnails loaded in this bind.
        RequestOptions mRequestOption = RequestOptions.bitmapTransform(new RoundedCorners(10));

        happyLl.setVisibility(View.VISIBLE);
        titleTv.setText(CommonUtils.isNull(boothBean.getSection().getTitle()) ? "" : boothBean.getSection().getTitle());

        //设置视频item和图文item的宽高度

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((screenWidth - UIUtils.INSTANCE.dipToPx(itemView.getContext(), 10)) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Video cards are half of the screen width minus 10dp. For example, with a 1080px screen
        // and 10dp equal to 30px, each card is (1080-30)/2 = 525px wide, plus a 10dp left margin.
        lp.leftMargin = UIUtils.INSTANCE.dipToPx(itemView.getContext(), 10);

        LinearLayout.LayoutParams childLp1 = new LinearLayout.LayoutParams((screenWidth - UIUtils.INSTANCE.dipToPx(itemView.getContext(), 10)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Image-text cards use a third of the same width. With the same numbers that is
        // (1080-30)/3 = 350px, so roughly three show at once where roughly two videos do.
        childLp1.leftMargin = UIUtils.INSTANCE.dipToPx(itemView.getContext(), 10);

        // Cleared before the early return below so that cards from an earlier bind of this
        // recycled holder never stay on screen.
        videoLl.removeAllViews();
        imageLl.removeAllViews();
        // With no happy result the header stays visible, and the video, image and joke views are
        // cleared.
        if (boothBean.getItemBean().getHappyResult() == null) {
            happyTv.setText("");
            // Cancelling first stops a pending Picasso load from an earlier bind from filling
            // happyIv after it has been cleared.
            Picasso.with(itemView.getContext()).cancelRequest(happyIv);
            happyIv.setImageDrawable(null);
            happyIv.setOnClickListener(null);
            return;
        }

        // When a list is null or empty, its strip stays empty because it was already cleared
        // above.
        if (boothBean.getItemBean().getHappyResult().getVideos() != null && boothBean.getItemBean().getHappyResult().getVideos().size() > 0) {

            List<HappyDetailBean> videos = boothBean.getItemBean().getHappyResult().getVideos();
            // Scrolls back to the start so a recycled strip does not keep the previous scroll
            // offset.
            videoHsv.smoothScrollTo(0, 0);
            videoLl.removeAllViews();
            if (videos != null && videos.size() > 0) {
                for (int i = 0; i < videos.size(); i++) {
                    HappyDetailBean bean = videos.get(i);
                    if (bean == null) {
                        continue;
                    }
                    // Inflated with a null parent; the card width comes from lp, which is set on
                    // parentLl just below.
                    View contentView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.booth_item_video, null);
                    LinearLayout parentLl = contentView.findViewById(R.id.booth_item_video_ll);
                    parentLl.setLayoutParams(lp);
                    //每个item宽度=(总宽度-Margin)/2
                    parentLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // bean is a fresh effectively final local on each loop pass, so each
                            // card opens its own link.
                            toCommonWebView(bean);
                        }
                    });

                    ImageView videoIv = contentView.findViewById(R.id.booth_item_video_iv);

                    if (!TextUtils.isEmpty(bean.getImgUrl())) {
                        // asBitmap decodes the thumbnail as a single Bitmap, so an animated source
                        // shows as a still image.
                        Glide.with(itemView.getContext())
                                .asBitmap()
                                .load(bean.getImgUrl())
                                .apply(mRequestOption)
                                .placeholder(R.mipmap.fragment_access_banner_icon)
                                .into(videoIv);
                    } else {
                        videoIv.setImageResource(R.mipmap.fragment_access_banner_icon);
                    }

                    TextView titleTv = contentView.findViewById(R.id.booth_item_video_tv);
                    titleTv.setText(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : "");
                    videoLl.addView(contentView);
                }
            }
        }


        // Built the same way as the video strip, except that cards use the one-third width and
        // Glide loads without asBitmap.
        if (boothBean.getItemBean().getHappyResult().getImageTexts() != null && boothBean.getItemBean().getHappyResult().getImageTexts().size() > 0) {
            List<HappyDetailBean> imageTexts = boothBean.getItemBean().getHappyResult().getImageTexts();

            imageHsv.smoothScrollTo(0, 0);
            imageLl.removeAllViews();
            if (imageTexts != null && imageTexts.size() > 0) {
                for (int i = 0; i < imageTexts.size(); i++) {
                    HappyDetailBean bean = imageTexts.get(i);
                    if (bean == null) {
                        continue;
                    }
                    View contentView =
                            LayoutInflater.from(itemView.getContext()).inflate(R.layout.booth_item_image, null);
                    LinearLayout parentLl = contentView.findViewById(R.id.booth_item_image_ll);
                    parentLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toCommonWebView(bean);
                        }
                    });
                    parentLl.setLayoutParams(childLp1);
                    ImageView imageIv = contentView.findViewById(R.id.booth_item_image_iv);

                    if (!TextUtils.isEmpty(bean.getImgUrl())) {
                        Glide.with(itemView.getContext())
                                .load(bean.getImgUrl())
                                .apply(mRequestOption)
                                .placeholder(R.mipmap.fragment_access_banner_icon)
                                .into(imageIv);
                    } else {
                        imageIv.setImageResource(R.mipmap.fragment_access_banner_icon);
                    }

                    TextView titleTv = contentView.findViewById(R.id.booth_item_image_tv);
                    titleTv.setText(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : "");
                    imageLl.addView(contentView);
                }
            }
        }

        // A null jokes object leaves happyTv, happyIv and its click listener as an earlier bind
        // set them.
        if (boothBean.getItemBean().getHappyResult().getJokes() != null) {
            HappyDetailBean happyHourResultBean = boothBean.getItemBean().getHappyResult().getJokes();
            if (happyHourResultBean != null) {
                happyTv.setText(!TextUtils.isEmpty(happyHourResultBean.getSubTitle()) ? happyHourResultBean.getSubTitle() : "");
            }

            // With an empty image URL no load starts, and happyIv keeps its current drawable.
            if (!TextUtils.isEmpty(happyHourResultBean.getImgUrl())) {
                Picasso.with(itemView.getContext()).load(happyHourResultBean.getImgUrl())
                        .placeholder(R.mipmap.fragment_access_banner_icon)
                        .error(R.mipmap.fragment_access_banner_icon)
                        .into(happyIv);
            }

            // Opens the joke's h5Url, not its image URL, titled with whatever titleTv shows when
            // tapped.
            happyIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Contants.INSTANCE.getENUM_PAGE_URL(), happyHourResultBean.getH5Url());
                    bundle.putString(Contants.INSTANCE.getENUM_PAGE_TITLE(), titleTv.getText().toString());
                    ActivityHelper.INSTANCE.goCommmonWebViewActivity(itemView.getContext(), bundle);
                }
            });
        }
    }
    /**
     * 跳转公共webView
     *
     * @param bean
     */
    private void toCommonWebView(HappyDetailBean bean) {
        // Opens the card's link field, not its image URL, using the section title currently shown
        // in titleTv.
        Bundle bundle = new Bundle();
        bundle.putString(Contants.INSTANCE.getENUM_PAGE_URL(), bean.getLink());
        bundle.putString(Contants.INSTANCE.getENUM_PAGE_TITLE(), titleTv.getText().toString());
        ActivityHelper.INSTANCE.goCommmonWebViewActivity(itemView.getContext(), bundle);
    }
}
