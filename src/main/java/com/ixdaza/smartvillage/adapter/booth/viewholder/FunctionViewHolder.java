/*
 * Binds one booth section of function shortcuts. It hides the container when the bean, its item
 * bean or its module list is missing or empty; otherwise it shows the section title and fills a
 * four-column grid with the modules. A grid tap looks up the module at the tapped index in the
 * currently bound bean and passes it to handlerFunction, which routes by module type to a web
 * page, a WeChat mini program launch, or a native screen. Every native route first needs a room in
 * the default Realm that is checked and has roomStatus 3.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdaza.smartvillage.HaPayAPI;
import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.bean.FoundleMoudleBean;
import com.ixdaza.smartvillage.bean.RoomBean;
import com.ixdaza.smartvillage.util.ActivityHelper;
import com.ixdaza.smartvillage.util.CommonUtils;
import com.ixdaza.smartvillage.util.Contants;
import com.ixdaza.smartvillage.util.HaAccountManager;
import com.ixdaza.smartvillage.widget.timeselector.TextUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * func:功能区模块
 */
public class FunctionViewHolder extends BaseViewHolder {

    private LinearLayout functionLl;
    private TextView titleTv;
    private WrapContentGridView exihiWgv;

    private int boothPosition;//数据位置
    /**
     * Replaced on every bind; the grid click listener reads the module list from this field at tap
     * time rather than capturing the list, so a tap always uses the bean bound last.
     */
    private BoothBean boothBean;//数据对象

    public FunctionViewHolder(View itemView) {
        super(itemView);

        functionLl = itemView.findViewById(R.id.booth_function_ll);
        titleTv = itemView.findViewById(R.id.booth_function_title_tv);
        exihiWgv = itemView.findViewById(R.id.booth_function_wgv);
    }

    //设置数据源
    @Override
    public void bindViewData(Object o) {
        boothPosition = this.position;
        // The cast assumes the adapter passes a BoothBean; a null passes the cast and is handled
        // by the check below.
        boothBean = (BoothBean) o;

        if (boothBean == null) {
            setFunctionLlGone();
            return;
        }

        // A null module list hides the section here; an empty list gets past this check and is
        // hidden by the else branch further down.
        if (boothBean.getItemBean() == null || boothBean.getItemBean().getModelList() == null) {
            setFunctionLlGone();
            return;
        }

        //设置头部标示
        if (boothBean.getSection() != null && !TextUtils.isEmpty(boothBean.getSection().getTitle())) {
            // With no section or an empty title, titleTv keeps whatever text an earlier bind of
            // this recycled holder set, because nothing here clears it.
            titleTv.setText(boothBean.getSection().getTitle());
        }

        //设置展览区数据
        if ((boothBean.getItemBean().getModelList() != null && boothBean.getItemBean().getModelList().size() > 0)) {
            //设置父布局
            ViewGroup.LayoutParams param = functionLl.getLayoutParams();
            // Full width and wrapped height undo the 0 by 0 size that setFunctionLlGone may have
            // applied on an earlier bind of this holder.
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            functionLl.setLayoutParams(param);
            functionLl.setVisibility(View.VISIBLE);

            //每行4列
            exihiWgv.setData(boothBean.getItemBean().getModelList());
            exihiWgv.setColumns(4);
            exihiWgv.setType(0);
            // A new listener is installed on each bind, so a tap always routes through the current
            // boothBean field.
            exihiWgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes the list held by boothBean at tap time; it matches the grid
                    // cell only while that is the same list given to setData.
                    FoundleMoudleBean bean = boothBean.getItemBean().getModelList().get(position);
                    handlerFunction(bean);
                }
            });
        } else {
            setFunctionLlGone();
        }
    }

    //设置功能区父类Ll为空
    private void setFunctionLlGone() {
        ViewGroup.LayoutParams param = functionLl.getLayoutParams();
        // Zero width and height are set as well as GONE, so the collapsed row takes no space in
        // the parent list.
        param.width = 0;
        param.height = 0;
        functionLl.setLayoutParams(param);
        functionLl.setVisibility(View.GONE);
    }

    /**
     * 处理点击的对象
     *
     * @param bean
     */
    private void handlerFunction(FoundleMoudleBean bean) {
        if (bean == null) {
            return;
        }

        //类型为空且未登录 就要去登录
        if (TextUtil.isEmpty(bean.getModuleType()) && !HaAccountManager.Companion.getManager().isLogined()) {
            // A null or empty type with no login opens the login screen. An empty type while
            // logged in goes on to the switch and matches no case.
            ActivityHelper.INSTANCE.goLoginActivity(itemView.getContext());
            return;
        }
        // Needed because a switch on a null String throws NullPointerException.
        if (bean.getModuleType() == null) {
            return;
        }

        // Any type other than "0", "1" and "-1" is ignored.
        switch (bean.getModuleType()) {
            case "0":
                //直接跳转
                jumpWebView(bean);
                break;
            case "1":
                //调用微信小程序
                if (!CommonUtils.isWeixinInstalled(itemView.getContext())) {
                    ToastUtil.showToast(itemView.getContext(), itemView.getContext().getResources().getString(R.string.weixin_not_installed));
                    return;
                }

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                // The module's linkUrl is sent as the request's userName, which identifies the
                // mini program to open.
                req.userName = bean.getLinkUrl();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                // The request goes through the IWXAPI instance returned by HaPayAPI.
                HaPayAPI.Companion.getPayApi().getIwxapi().sendReq(req);
                break;
            case "-1":
                jumpOrigin(bean.getLinkUrl());
                break;
        }
    }

    ///默认或者轮播 跳转
    private void jumpWebView(FoundleMoudleBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString(Contants.INSTANCE.getENUM_PAGE_URL(), bean.getLinkUrl());
        bundle.putString(Contants.INSTANCE.getENUM_PAGE_TITLE(), bean.getModuleName());
        // The URL is tested by substring in this order, so a URL containing both "shop" and
        // "repairH5" is typed as shopping mall. A URL matching none gets no page type entry.
        if (bean.getLinkUrl().contains("shop")) {
            bundle.putString(Contants.INSTANCE.getENUM_PAGE_TYPE(), Contants.INSTANCE.getENUM_PAGE_TYPE_SHOPPING_MALL());
        } else if(bean.getLinkUrl().contains("atte")){
            bundle.putString(Contants.INSTANCE.getENUM_PAGE_TYPE(), Contants.INSTANCE.getENUM_PAGE_TYPE_SMART_HOME());
        }else if(bean.getLinkUrl().contains("repairH5")){
            bundle.putString(Contants.INSTANCE.getENUM_PAGE_TYPE(), Contants.INSTANCE.getENUM_PAGE_TYPE_REPAIR());
        }
        ActivityHelper.INSTANCE.goCommmonWebViewActivity(itemView.getContext(), bundle);
    }

    //对于原生的
    private void jumpOrigin(String linkUrl) {
        // Queries the default Realm instance on the calling thread and takes the first RoomBean
        // with isChecked true and roomStatus 3; without one, no native route opens.
        RoomBean roomBean = Realm.getDefaultInstance().where(RoomBean.class).equalTo("isChecked", true).equalTo("roomStatus", 3).findFirst();
        if (roomBean == null) {
            ToastUtil.showToast(itemView.getContext(), "请先认领房屋");
            return;
        }

        // linkUrl names the native screen; an unknown name does nothing once the room check has
        // passed.
        switch (linkUrl){
            case "payCost":
                //跳转缴费
                ActivityHelper.INSTANCE.toPaymentActivity(itemView.getContext());
                break;
            case "door":
                //跳转开门 仅对业主开放
                if (!"Owner".equals(roomBean.getUserType()) && !"Owner".equals(roomBean.getUserSecondType())) {
                    ToastUtil.showToast(itemView.getContext(), "该功能仅对业主开放");
                    return;
                }

                Bundle bundle = new Bundle();
                // The claim authorization screen receives the id, village name and room info of
                // the checked room found above.
                bundle.putLong("roomId", roomBean.getRoomId());
                bundle.putString("villageName", roomBean.getVillageName());
                bundle.putString("roomName", roomBean.getRoomInfo());
                ActivityHelper.INSTANCE.toClaimAuthorizationActivity(itemView.getContext(), bundle);
                break;
            case "repair":
                //报事报修
                ActivityHelper.INSTANCE.toEquipmentRepairActivity(itemView.getContext(), HaAccountManager.Companion.getManager().getRoomId());
                break;
            case "notification":
                ActivityHelper.INSTANCE.goNtoiceActivity(itemView.getContext());
                break;
            case "park":
                ActivityHelper.INSTANCE.goParkingActivity(itemView.getContext());
                break;
            case "feedback":
                ActivityHelper.INSTANCE.toComplaintActivity(itemView.getContext());
                break;
            case "vote":
                ActivityHelper.INSTANCE.toVoteActivity(itemView.getContext());
                break;
            case "monitor":
                ActivityHelper.INSTANCE.toMonitoringActivity(itemView.getContext());
                break;
            case "hikPark":
                //海康停车
                ActivityHelper.INSTANCE.toHKParkingActivity(itemView.getContext());
                break;
        }
    }
}
