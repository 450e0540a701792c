/*
 * Renders a booth row of community topics as a grid of cards. Each card shows the author, a
 * location tag, text, an image grid and follow, like, comment and share actions. bindViewData
 * either hides the row or builds a fresh CommonListAdapter whose convert callback runs
 * setTopicData, which fills the image grid through setGvData and wires taps through
 * setTopicListener. Follow and like taps check login, send a YeZhuAppClient request on the io
 * scheduler, then update flags in the bound BoothBean's topic list on the main thread and push
 * that list back into the adapter to redraw.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.activity.MainActivity;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.bean.CommonBean;
import com.ixdaza.smartvillage.bean.RequestOptions;
import com.ixdaza.smartvillage.bean.RoomBean;
import com.ixdaza.smartvillage.bean.TopicBean;
import com.ixdaza.smartvillage.dialog.PromptingDialog;
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient;
import com.ixdaza.smartvillage.util.ActivityHelper;
import com.ixdaza.smartvillage.util.ClipboardUtil;
import com.ixdaza.smartvillage.util.DisplayUtils;
import com.ixdaza.smartvillage.util.GlideUtil;
import com.ixdaza.smartvillage.util.HaAccountManager;
import com.ixdaza.smartvillage.util.ListViewUtil;
import com.ixdaza.smartvillage.util.ScreenUtil;
import com.ixdaza.smartvillage.util.SelectorHelperUtil;
import com.ixdaza.smartvillage.util.ShapeUtil;
import com.ixdaza.smartvillage.util.VibratorUtil;
import com.ixdaza.smartvillage.widget.ShareView;
import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.style.progress.ProgressBarIndicator;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.zendania.adapter.listview.CommonListAdapter;
import com.zendania.adapter.listview.CommonViewListHolder;

import io.realm.Realm;

import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicViewHolder extends BaseViewHolder {

    /**
     * Used by follow and like; each tap subscribes anew, and no subscription is stored or
     * cancelled here.
     */
    private YeZhuAppClient appClient = new YeZhuAppClient();
    private LinearLayout topicLl;
    private GridView topicGv;
    private TextView lookMoreTv;
    /**
     * Row data from the latest bindViewData; follow and like callbacks read and change its topic
     * list, so they act on whatever row is bound when the reply arrives.
     */
    private BoothBean boothBean;
    private int boothPosition;
    /**
     * Replaced on every bind that shows topics; request callbacks call setDataList on it to redraw
     * the cards.
     */
    private CommonListAdapter adapter;
    /**
     * Full-screen image viewer obtained once per holder; every thumbnail tap applies its own
     * grid's TransferConfig to it.
     */
    private Transferee transferee;
    private int screenWidth;
    /**
     * Width the image tiles are sized against: screen width less 10dp. On a 1080px screen at
     * density 3 this is 1080 - 30 = 1050px.
     */
    private int width;
    public TopicViewHolder(View itemView) {
        super(itemView);
        transferee = Transferee.getDefault(itemView.getContext());
        screenWidth = ScreenUtil.getInstance(itemView.getContext()).getScreenWidth();
        width = screenWidth - DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 10);
        topicLl = itemView.findViewById(R.id.booth_topic_ll);
        topicGv = itemView.findViewById(R.id.booth_topic_gv);
        lookMoreTv = itemView.findViewById(R.id.booth_topic_look_more_tv);
        // The normal state is built from white with the blue accent and 5dp corners, and the
        // pressed state is solid blue; text colors are paired the other way round so the label
        // contrasts with its background in both states.
        GradientDrawable normalGradientDrawable = ShapeUtil.INSTANCE.createDrawable("#FFFFFF",2,"#5B83F7", DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 5));
        GradientDrawable pressGradientDrawable = ShapeUtil.INSTANCE.createDrawable("#5B83F7", 0, null, DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 5));
        lookMoreTv.setBackground(SelectorHelperUtil.INSTANCE.getPressedSelectorDrawable(normalGradientDrawable,pressGradientDrawable));
        lookMoreTv.setTextColor(SelectorHelperUtil.INSTANCE.getPressedSelectorColor("#5B83F7","#FFFFFF"));
    }

    @Override
    public void bindViewData(Object obj) {
        // position comes from BaseViewHolder.
        boothPosition = position;
        boothBean = (BoothBean) obj;
        // The whole block is hidden when the section has no title, even if topics exist, and also
        // when the topic list is null or empty.
        if (boothBean.getSection() == null || TextUtils.isEmpty(boothBean.getSection().getTitle())) {
            topicLl.setVisibility(View.GONE);
        } else {
            if (boothBean.getItemBean().getTopicList() == null || boothBean.getItemBean().getTopicList().size() <= 0) {
                topicLl.setVisibility(View.GONE);
            } else {
                topicLl.setVisibility(View.VISIBLE);
                // A new adapter per bind, so follow and like callbacks that fire later redraw
                // through this one.
                adapter = new CommonListAdapter<TopicBean>(itemView.getContext(), R.layout.booth_topic_item) {
                    @Override
                    public void convert(@NotNull CommonViewListHolder commonViewListHolder, @Nullable TopicBean topicBean, int i) {
                        setTopicData(commonViewListHolder, topicBean, i);
                    }
                };
                topicGv.setAdapter(adapter);
                adapter.setDataList(boothBean.getItemBean().getTopicList());
                // Runs after setDataList so the sizing helper works on the filled grid, with 1 and
                // a 30dp extra as arguments.
                ListViewUtil.setGridViewHeightBasedOnChildren(topicGv,1,DisplayUtils.INSTANCE.dp2px(itemView.getContext(),30));
                // Acts only when the item view's context is MainActivity, calling selectCommunity
                // with "" and 0.
                lookMoreTv.setOnClickListener(v -> {
                    if(itemView.getContext() instanceof MainActivity){
                        ((MainActivity)itemView.getContext()).selectCommunity("",0);
                    }
                });
            }
        }
    }

    private void setTopicData(CommonViewListHolder commonViewListHolder, TopicBean topicBean, int position) {
        // Queries Realm on every card for the first RoomBean that is checked with roomStatus 3;
        // the result, possibly null, decides the location tag below.
        RoomBean curCheckedRoom = Realm.getDefaultInstance().where(RoomBean.class)
                .equalTo("isChecked", true).equalTo("roomStatus", 3)
                .findFirst();
        ImageView avatarIv = commonViewListHolder.getView(R.id.bti_avatar_iv);
        // An empty avatar URL falls back to the default photo icon.
        if (!TextUtils.isEmpty(topicBean.getHeadPicUrl())) {
            GlideUtil.INSTANCE.loadCircleImage(itemView.getContext(), avatarIv, topicBean.getHeadPicUrl());
        } else {
            avatarIv.setImageResource(R.mipmap.icon_photo_default);
        }
        commonViewListHolder.setVisible(R.id.bti_like_tv, false);
        // Own topics show the nickname with a "(我)" suffix, though an empty nickname stays empty
        // without it, and hide both the follow button and the tag.
        if (topicBean.getUserId() == HaAccountManager.Companion.getManager().getUserId()) {
            commonViewListHolder.setText(R.id.bti_name_tv, TextUtils.isEmpty(topicBean.getNickName()) ? "" : topicBean.getNickName() + "(我)");
            commonViewListHolder.setVisible(R.id.bti_like_tv, false);
            commonViewListHolder.setVisible(R.id.bti_tag_tv, false);
        } else {
            commonViewListHolder.setText(R.id.bti_name_tv, TextUtils.isEmpty(topicBean.getNickName()) ? "" : topicBean.getNickName());
            commonViewListHolder.setVisible(R.id.bti_like_tv, true);
            // Hidden for official topics (type 1), though its text is still overwritten further
            // down.
            if (topicBean.getTopicType() == 1) {
                commonViewListHolder.setVisible(R.id.bti_tag_tv, false);
            } else {
                commonViewListHolder.setVisible(R.id.bti_tag_tv, true);
            }
            // With a room known, the tag takes the first match: same area code gives "同小区", else
            // same city code gives "同城", else the province description or blank. Without a room
            // the fallback for an empty province is "未知" instead of blank.
            if (null != curCheckedRoom) {
                if (!TextUtils.isEmpty(topicBean.getAreaCode()) && curCheckedRoom.getAreaCode().equals(topicBean.getAreaCode())) {
                    commonViewListHolder.setText(R.id.bti_tag_tv, "同小区");
                } else if (!TextUtils.isEmpty(topicBean.getCityCode()) && curCheckedRoom.getCityCode().equals(topicBean.getCityCode())) {
                    commonViewListHolder.setText(R.id.bti_tag_tv, "同城");
                } else {
                    commonViewListHolder.setText(R.id.bti_tag_tv, TextUtils.isEmpty(topicBean.getProvinceDes()) ? "" : topicBean.getProvinceDes());
                }
            } else {
                commonViewListHolder.setText(R.id.bti_tag_tv, TextUtils.isEmpty(topicBean.getProvinceDes()) ? "未知" : topicBean.getProvinceDes());
            }
            // Runs after the location tag, so official topics end with "官方" as tag text, a blue
            // name and the official badge; others get a dark name and no badge.
            if (topicBean.getTopicType() == 1) {
                commonViewListHolder.setText(R.id.bti_tag_tv, "官方");
                commonViewListHolder.setTextColorRes(R.id.bti_name_tv, "#5B83F7");
                commonViewListHolder.setVisible(R.id.bti_official_symbols_iv, true);
            } else {
                commonViewListHolder.setTextColorRes(R.id.bti_name_tv, "#1B1B1B");
                commonViewListHolder.setVisible(R.id.bti_official_symbols_iv, false);
            }
        }
        // Follow button styling follows getFollowFlag on every card, including own topics where
        // the button is hidden.
        if (topicBean.getFollowFlag()) {
            commonViewListHolder.setText(R.id.bti_like_tv, "已关注");
            commonViewListHolder.setTextColorRes(R.id.bti_like_tv, "#5B83F7");
            commonViewListHolder.setBackgroundRes(R.id.bti_like_tv, R.drawable.bg_shape_5b83f7_hollow_10);
        } else {
            commonViewListHolder.setText(R.id.bti_like_tv, "关注");
            commonViewListHolder.setTextColorRes(R.id.bti_like_tv, "#FFFFFF");
            commonViewListHolder.setBackgroundRes(R.id.bti_like_tv, R.drawable.bg_shape_5b83f7_solid_10);
        }
        commonViewListHolder.setText(R.id.bti_time_tv, TextUtils.isEmpty(topicBean.getPostTime()) ? "" : topicBean.getPostTime());
        commonViewListHolder.setText(R.id.bti_content_tv, TextUtils.isEmpty(topicBean.getContent()) ? "" : topicBean.getContent());
        // All image grids use the holder-wide width rather than a per-card measurement.
        setGvData(width, commonViewListHolder, topicBean, position);
        commonViewListHolder.setText(R.id.bti_type_tv, TextUtils.isEmpty(topicBean.getTagName()) ? "" : topicBean.getTagName());
        // The praise icon tracks getFavoriteFlag; the counts shown come from the string getters,
        // not the numeric totals.
        if (topicBean.getFavoriteFlag()) {
            commonViewListHolder.setImageResource(R.id.bti_praise_iv, R.mipmap.icon_praise_give);
        } else {
            commonViewListHolder.setImageResource(R.id.bti_praise_iv, R.mipmap.icon_praise_cancel);
        }
        commonViewListHolder.setText(R.id.bti_praise_tv, "" + topicBean.getFavoriteTotalStr());
        commonViewListHolder.setText(R.id.bti_comment_tv, "" + topicBean.getCommentTotalStr());
        // Listeners are reattached on every convert so they capture this card's bean and position.
        setTopicListener(commonViewListHolder, topicBean, position);
    }

    private void setGvData(int width, CommonViewListHolder commonViewListHolder, TopicBean bean, int position) {
        GridView gv = commonViewListHolder.getView(R.id.bti_gv);
        // Viewer config bound to this grid and its iv views, using the same URL list the adapter
        // shows; tile taps set the start index on it before showing.
        TransferConfig transferConfig = TransferConfig.build()
                .setSourceImageList(bean.getImgUrlList())
                .setProgressIndicator(new ProgressBarIndicator())
                .setIndexIndicator(new NumberIndexIndicator())
                .setJustLoadHitImage(true)
                .bindListView(gv, R.id.iv);
        // Returns true for every event except an ACTION_UP where pointToPosition finds no item;
        // that case opens topic detail with the bean under "data" and returns false.
        gv.setOnTouchListener((v, event) -> {
            int pointPos = gv.pointToPosition((int) event.getX(), (int) event.getY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (pointPos == AdapterView.INVALID_POSITION) {
                        Bundle bundleSer = new Bundle();
                        bundleSer.putSerializable("data", bean);
                        ActivityHelper.INSTANCE.toTopicDetailActivity(itemView.getContext(),bundleSer);
                        return false;
                    }
                    break;
            }
            return true;
        });
        CommonListAdapter adapter = new CommonListAdapter<String>(itemView.getContext(), R.layout.item_image) {
            @Override
            public void convert(@NotNull CommonViewListHolder commonViewListHolderOk, @Nullable String s, int i) {
                ImageView iv = commonViewListHolderOk.getView(R.id.iv);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                // Square tile side: full width for 1 image, half for 2 or 4, a third otherwise.
                // With width 1050px, 1 image gives 1050, 4 give 525, and 3 or 5 give 350.
                int tWidth = width / 3;
                if (bean.getImgUrlList().size() == 1) {
                    tWidth = width;
                } else {
                    if (bean.getImgUrlList().size() == 2 || bean.getImgUrlList().size() == 4) {
                        tWidth = width / 2;
                    }
                }
                linearParams.width = tWidth;
                linearParams.height = tWidth;
                iv.setLayoutParams(linearParams);
                // GIFs load from the plain URL; other images get an image-processing query asking
                // for a tWidth by tWidth fill-cropped, sharpened WebP, matching the tile size.
                if (s.endsWith(".gif")) {
                    GlideUtil.INSTANCE.loadOriginalImageRoundedCorners(itemView.getContext(), iv, s);
                } else {
                    GlideUtil.INSTANCE.loadOriginalImageRoundedCorners(itemView.getContext(), iv, s + "?x-oss-process=image/resize,m_fill,limit_0,h_" + tWidth + ",w_" + tWidth + "/sharpen,100/format,webp");
                }
                // Each tile opens the viewer at its own index i.
                commonViewListHolderOk.setOnClickListener(R.id.iv, v -> {
                    transferConfig.setNowThumbnailIndex(i);
                    transferee.apply(transferConfig).show();
                });
            }
        };
        gv.setAdapter(adapter);
        adapter.setDataList(bean.getImgUrlList());
        if ((bean.getImgUrlList() != null)) {
            if (bean.getImgUrlList().size() > 0) {
                gv.setVisibility(View.VISIBLE);
                // Column count follows the same rule as the tile width: 1 for one image, 2 for two
                // or four, 3 otherwise, so a row of tiles spans the width.
                if (bean.getImgUrlList().size() == 1) {
                    gv.setNumColumns(1);
                } else {
                    if (bean.getImgUrlList().size() == 2 || bean.getImgUrlList().size() == 4) {
                        gv.setNumColumns(2);
                    } else {
                        gv.setNumColumns(3);
                    }
                }
                // The height helper gets 3 and an extra that grows with the image count: 8dp under
                // 4 images, 11dp for 4 to 6, 19dp for 7 or more.
                if (bean.getImgUrlList().size() < 4) {
                    ListViewUtil.setGridViewHeightBasedOnChildren2(gv, 3, DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 8));
                } else if (bean.getImgUrlList().size() < 7) {
                    ListViewUtil.setGridViewHeightBasedOnChildren2(gv, 3, DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 11));
                } else {
                    ListViewUtil.setGridViewHeightBasedOnChildren2(gv, 3, DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 19));
                }
            } else {
                // A null or empty URL list hides the grid.
                gv.setVisibility(View.GONE);
            }
        } else {
            gv.setVisibility(View.GONE);
        }
    }

    private void setTopicListener(CommonViewListHolder commonViewListHolder, TopicBean bean, int position) {
        // The avatar opens the user profile only for non-official topics; for the user's own topic
        // the bundle also sets isShowCustomTitle to false.
        commonViewListHolder.setOnClickListener(R.id.bti_avatar_iv, v -> {
            if (bean.getTopicType() != 1) {
                Bundle bundleSer = new Bundle();
                bundleSer.putLong("userId", bean.getUserId());
                bundleSer.putString("nickName", bean.getNickName());
                bundleSer.putString("headPicUrl", bean.getHeadPicUrl());
                if (bean.getUserId() == HaAccountManager.Companion.getManager().getUserId()) {
                    bundleSer.putBoolean("isShowCustomTitle", false);
                }
                ActivityHelper.INSTANCE.toUserDetailActivity(itemView.getContext(),bundleSer);
            }
        });
        // Follow taps go through the unfollow confirmation in createFollowALertDialog.
        commonViewListHolder.setOnClickListener(R.id.bti_like_tv, v -> createFollowALertDialog(bean, position));
        // Long-press vibrates 100ms, copies the content and toasts; returning false reports the
        // long-press as not consumed.
        commonViewListHolder.setOnLongClickListener(R.id.bti_content_tv, v -> {
            VibratorUtil.INSTANCE.vibrate(itemView.getContext(), 100);
            ClipboardUtil.INSTANCE.copy(itemView.getContext(), bean.getContent());
            ToastUtil.showToast(itemView.getContext(), "复制成功");
            return false;
        });
        // Tapping the card opens topic detail with the whole bean under "data", the same as a tap
        // on blank grid space.
        commonViewListHolder.setOnClickListener(R.id.bti_ll, v -> {
            Bundle bundleSer = new Bundle();
            bundleSer.putSerializable("data", bean);
            ActivityHelper.INSTANCE.toTopicDetailActivity(itemView.getContext(),bundleSer);
        });
        // Only type 0 topics react, and only inside MainActivity, calling selectCommunity with the
        // tag id and 2.
        commonViewListHolder.setOnClickListener(R.id.bti_type_tv, v -> {
            if(itemView.getContext() instanceof MainActivity && bean.getTopicType() == 0){
                ((MainActivity)itemView.getContext()).selectCommunity(bean.getTagId(),2);
            }
        });
        commonViewListHolder.setOnClickListener(R.id.bti_praise_iv, v -> like(bean, position));
        // Opens comment detail with the bean and isNotifyIme set to true.
        commonViewListHolder.setOnClickListener(R.id.bti_comment_tv, v -> {
            Bundle bundleSer = new Bundle();
            bundleSer.putBoolean("isNotifyIme", true);
            bundleSer.putSerializable("data", bean);
            ActivityHelper.INSTANCE.toCommentDetailActivity(itemView.getContext(),bundleSer);
        });
        commonViewListHolder.setOnClickListener(R.id.bti_share_iv, v -> {
            // A new ShareView is built on each tap and initView presents it.
            ShareView shareView = new ShareView(itemView.getContext(), bean);
            shareView.initView();
        });
    }

    private void createFollowALertDialog(TopicBean topicBean, int position) {
        // When already following, a confirm dialog must be accepted before the unfollow request;
        // cancel does nothing. When not following, the follow request goes out at once.
        if (topicBean.getFollowFlag()) {
            PromptingDialog promptingDialog = new PromptingDialog(itemView.getContext(), new PromptingDialog.PromptingOnClickListener() {

                @Override
                public void confirm() {
                    follow(topicBean, position);
                }

                @Override
                public void cancel() {

                }
            });
            promptingDialog.setContentText("确定不再关注该用户？");
            promptingDialog.setShowCancel(true);
            promptingDialog.setShowConfirm(true);
            promptingDialog.setConfirmText("确定");
            promptingDialog.setCancelText("取消");
            promptingDialog.show();
        } else {
            follow(topicBean, position);
        }
    }

    private void follow(TopicBean topicBean, int position) {
        // Guests are sent to the login screen and no request is made.
        if (!HaAccountManager.Companion.getManager().isLogined()) {
            ActivityHelper.INSTANCE.goLoginActivity(itemView.getContext());
            return;
        }
        // Asks for the opposite of the current follow flag, with the author's id and the current
        // user's id.
        RequestOptions.followRequestOptions followRequestOptions = new RequestOptions.followRequestOptions(!topicBean.getFollowFlag(),
                topicBean.getUserId(), HaAccountManager.Companion.getManager().getUserId());
        appClient.follow(followRequestOptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommonBean>() {
                    @Override
                    public void call(CommonBean commonBean) {
                        // The thank-you toast shows only when data equals "true" and the bean was
                        // not followed before; any other data shows the failure toast.
                        if (commonBean.getBody().getData().equals("true")) {
                            if (!topicBean.getFollowFlag()) {
                                ToastUtil.showToast(itemView.getContext(), "感谢关注");
                            }
                        } else {
                            ToastUtil.showToast(itemView.getContext(), "操作失败");
                        }
                        // After either toast, every topic in the row by the same author gets the
                        // flipped flag, so all their cards show one state. Example: an author with
                        // two unfollowed topics has both marked followed.
                        long onlyId = topicBean.getUserId();
                        boolean followFlay = !topicBean.getFollowFlag();
                        for (int i = 0; i < boothBean.getItemBean().getTopicList().size(); i++) {
                            if (boothBean.getItemBean().getTopicList().get(i).getUserId().longValue() == onlyId) {
                                boothBean.getItemBean().getTopicList().get(i).setFollowFlag(followFlay);
                            }
                        }
                        // Redraws through the adapter created by the latest bind.
                        adapter.setDataList(boothBean.getItemBean().getTopicList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors only toast; no flags change.
                        ToastUtil.showToast(itemView.getContext(), "操作失败");
                    }
                });
    }

    private void like(TopicBean topicBean, int position) {
        if (!HaAccountManager.Companion.getManager().isLogined()) {
            ActivityHelper.INSTANCE.goLoginActivity(itemView.getContext());
            return;
        }
        // Vibrates only when adding a like.
        if (!topicBean.getFavoriteFlag()) {
            VibratorUtil.INSTANCE.vibrate(itemView.getContext(), 100);
        }
        // Sends the inverted favorite flag, the topic id, "1", the current user's id and the
        // author's id.
        RequestOptions.topicLikeRequestOptions topicLikeRequestOptions = new RequestOptions.topicLikeRequestOptions(
                !topicBean.getFavoriteFlag(), topicBean.getTopicId(), "1", HaAccountManager.Companion.getManager().getUserId(), topicBean.getUserId());
        appClient.topicLike(topicLikeRequestOptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommonBean>() {
                    @Override
                    public void call(CommonBean commonBean) {
                        if (commonBean.getBody().getData().equals("true")) {
                            if (!topicBean.getFavoriteFlag()) {
                                // One of three thank-you messages is picked at random for a new
                                // like.
                                String[] likeStr = new String[]{"谢谢你的赞", "给你比个心", "感谢支持"};
                                ToastUtil.showToast(itemView.getContext(), likeStr[new Random().nextInt(3)]);
                            }
                        } else {
                            ToastUtil.showToast(itemView.getContext(), "操作失败");
                        }
                        // After either reply body, the entry at position is toggled and its total
                        // adjusted: liked with total 5 becomes unliked with 4, unliked with 5
                        // becomes liked with 6. The entry is found by position, not by topic id.
                        boolean favoriteFlag = boothBean.getItemBean().getTopicList().get(position).getFavoriteFlag();
                        int favoriteTotal = boothBean.getItemBean().getTopicList().get(position).getFavoriteTotal();
                        boothBean.getItemBean().getTopicList().get(position).setFavoriteFlag(!favoriteFlag);
                        if (favoriteFlag) {
                            boothBean.getItemBean().getTopicList().get(position).setFavoriteTotal(favoriteTotal - 1);
                        } else {
                            boothBean.getItemBean().getTopicList().get(position).setFavoriteTotal(favoriteTotal + 1);
                        }
                        adapter.setDataList(boothBean.getItemBean().getTopicList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors only toast; the flag and count stay as they were.
                        ToastUtil.showToast(itemView.getContext(), "操作失败");
                    }
                });
    }
}
