/*
 * Binds a booth list entry to a real-name authentication banner. When the entry has a section
 * title, that title is shown as the banner text; otherwise the banner is hidden. A tap is routed
 * by the text the banner shows: the fixed real-name prompt opens the authentication screen, and
 * any other title opens the claim-house screen with an empty Bundle.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.util.ActivityHelper;
import com.ixdaza.smartvillage.util.CommonUtils;

public class RealNameAuthViewHolder extends BaseViewHolder {

    private RelativeLayout authRl;
    private TextView titleTv;
    private BoothBean boothBean;
    private int boothPosition;

    public RealNameAuthViewHolder(View view) {
        super(view);
        authRl = view.findViewById(R.id.booth_realname_auth_rl);
        titleTv = view.findViewById(R.id.booth_realname_auth_tv);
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
        if (boothBean.getSection() != null && !TextUtils.isEmpty(boothBean.getSection().getTitle())) {
            authRl.setVisibility(View.VISIBLE);
            titleTv.setText(!CommonUtils.isNull(boothBean.getSection().getTitle())?boothBean.getSection().getTitle():"");
            authRl.setOnClickListener(view -> {
                // The check reads the TextView at tap time, not the bean, so the title that came
                // with the data decides which screen opens.
                if ("进行实名认证，获取更多服务".equals(titleTv.getText().toString())) {
                    ActivityHelper.INSTANCE.toRealNameAuthActivity(itemView.getContext());
                } else {
                    Bundle bundle = new Bundle();
                    ActivityHelper.INSTANCE.toClaimHouseActivity(itemView.getContext(), bundle);
                }
            });
        } else {
            authRl.setVisibility(View.GONE);
        }
    }


}
