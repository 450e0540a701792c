/*
 * Maps a booth's style string to a layout resource id, and maps that id back to the matching view
 * holder. The layout id also serves as the list's view type. The value from type() is therefore
 * what createViewHolder receives, together with a view inflated from that same layout. For
 * example, style "notice" gives R.layout.booth_notice, which creates a NoticeViewHolder.
 */
package com.ixdaza.smartvillage.adapter.booth.factory;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.adapter.booth.viewholder.AdViewHolder;
import com.ixdaza.smartvillage.adapter.booth.viewholder.BannerViewHolder;
import com.ixdaza.smartvillage.adapter.booth.viewholder.BaseViewHolder;
import com.ixdaza.smartvillage.adapter.booth.viewholder.FunctionViewHolder;
import com.ixdaza.smartvillage.adapter.booth.viewholder.HappyViewHolder;
import com.ixdaza.smartvillage.adapter.booth.viewholder.HotPlateViewHolder;
import com.ixdaza.smartvillage.adapter.booth.viewholder.NoticeViewHolder;
import com.ixdaza.smartvillage.adapter.booth.viewholder.RealNameAuthViewHolder;
import com.ixdaza.smartvillage.adapter.booth.viewholder.ShoppingMallViewHolder;
import com.ixdaza.smartvillage.adapter.booth.viewholder.TopicViewHolder;
import com.ixdaza.smartvillage.util.LoggerUtil;

public class ItemTypeFactory implements TypeFactory {

    private static final String TAG = ItemTypeFactory.class.getSimpleName();

    /**
     * Matched exactly, with case, against BoothBean.getStyle(); any other style falls through to
     * type 0.
     */
    public final static String BOOTHS_BANNER = "bannerList";//安卓BannerVIew
    public final static String BOOTHS_REALNAMEAUTH = "realNameAuth";//实名认证
    public final static String BOOTHS_FUNCTION = "function";//快捷功能
    public final static String BOOTHS_NOTICE = "notice";//社区公告
    public final static String BOOTHS_SHOPPINGMALL = "shoppingMall";//庄主优选
    public final static String BOOTHS_AD = "ad";//广告位
    public final static String BOOTHS_HOTPLATE = "hotPlate";//置顶帖子版块
    public final static String BOOTHS_TOPIC = "topic";//专题
    public final static String BOOTHS_HAPPY = "happy";//欢乐帮

    /**
     * Each layout id is used directly as a view type, so the nine types stay distinct because they
     * name nine different layouts.
     */
    @LayoutRes
    public final static int BOOTHS_BANNER_1 = R.layout.booth_banner;
    @LayoutRes
    public final static int BOOTHS_REALNAMEAUTH_1 = R.layout.booth_realname_auth;
    @LayoutRes
    public final static int BOOTHS_FUNCTION_1 = R.layout.booth_function;
    @LayoutRes
    public final static int BOOTHS_NOTICE_1 = R.layout.booth_notice;
    @LayoutRes
    public final static int BOOTHS_SHOPPINGMALL_1 = R.layout.booth_shopping_mall;
    @LayoutRes
    public final static int BOOTHS_AD_1 = R.layout.booth_ad;
    @LayoutRes
    public final static int BOOTHS_HOTPLATE_1 = R.layout.booth_hot_plate;
    @LayoutRes
    public final static int BOOTHS_TOPIC_1 = R.layout.booth_topic;
    @LayoutRes
    public final static int BOOTHS_HAPPY_1 = R.layout.booth_happy;


    @Override
    @LayoutRes
    public int type(BoothBean booth) {
        LoggerUtil.INSTANCE.e(TAG, booth.getStyle());
        String boothType = booth.getStyle();
        // Stays 0 when the style matches none of the nine keys. Android resource ids are never 0,
        // so 0 cannot collide with a real type.
        int type = 0;
        // A switch on a String throws NullPointerException when the value is null, so getStyle()
        // must not return null here.
        switch (boothType) {
            case BOOTHS_BANNER:
                type = BOOTHS_BANNER_1;
                break;
            case BOOTHS_REALNAMEAUTH:
                type = BOOTHS_REALNAMEAUTH_1;
                break;
            case BOOTHS_FUNCTION:
                type = BOOTHS_FUNCTION_1;
                break;
            case BOOTHS_NOTICE:
                type = BOOTHS_NOTICE_1;
                break;
            case BOOTHS_SHOPPINGMALL:
                type = BOOTHS_SHOPPINGMALL_1;
                break;
            case BOOTHS_AD:
                type = BOOTHS_AD_1;
                break;
            case BOOTHS_HOTPLATE:
                type = BOOTHS_HOTPLATE_1;
                break;
            case BOOTHS_TOPIC:
                type = BOOTHS_TOPIC_1;
                break;
            case BOOTHS_HAPPY:
                type = BOOTHS_HAPPY_1;
                break;
        }
        return type;
    }

    @Override
    public BaseViewHolder createViewHolder(int type, View view) {
        // Stays null for any type outside the nine layout ids, so the caller receives null for
        // type 0 or an unknown value.
        BaseViewHolder viewHolder = null;
        switch (type) {
            case BOOTHS_BANNER_1:
                viewHolder = new BannerViewHolder(view);
                break;
            case BOOTHS_REALNAMEAUTH_1:
                viewHolder = new RealNameAuthViewHolder(view);
                break;
            case BOOTHS_FUNCTION_1:
                viewHolder = new FunctionViewHolder(view);
                break;
            case BOOTHS_NOTICE_1:
                viewHolder = new NoticeViewHolder(view);
                break;
            case BOOTHS_SHOPPINGMALL_1:
                viewHolder = new ShoppingMallViewHolder(view);
                break;
            case BOOTHS_AD_1:
                viewHolder = new AdViewHolder(view);
                break;
            case BOOTHS_HOTPLATE_1:
                viewHolder = new HotPlateViewHolder(view);
                break;
            case BOOTHS_TOPIC_1:
                viewHolder = new TopicViewHolder(view);
                break;
            case BOOTHS_HAPPY_1:
                viewHolder = new HappyViewHolder(view);
                break;
        }
        return viewHolder;
    }


}
