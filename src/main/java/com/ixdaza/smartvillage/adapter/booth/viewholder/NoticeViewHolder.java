/*
 * Binds a booth list entry to a notice card. The card appears only when the entry has a section
 * title and a notice board whose title is non-empty. It then gets a shadowed white background, a
 * fixed heading and the notice title, and tapping it opens the notice details screen for that
 * notice board. In every other case the card is set to GONE, so a recycled holder never keeps a
 * card from an earlier entry on screen.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.util.ActivityHelper;
import com.ixdaza.smartvillage.util.DisplayUtils;
import com.ixdaza.smartvillage.util.ShadowDrawable;
import com.ixdaza.smartvillage.util.SpanUtil;
import com.ixdaza.smartvillage.widget.timeselector.TextUtil;

public class NoticeViewHolder extends BaseViewHolder {

    private RelativeLayout noticeRl;
    private TextView titleTv;
    private TextView contentTv;
    private BoothBean boothBean;
    private int boothPosition;

    public NoticeViewHolder(View view) {
        super(view);
        noticeRl = view.findViewById(R.id.booth_notice_rl);
        titleTv = view.findViewById(R.id.booth_notice_title_tv);
        contentTv = view.findViewById(R.id.booth_notice_content_tv);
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
        // Both the section title and the notice board title must be non-empty. A null item bean or
        // notice board falls through to a GONE branch instead of throwing.
        if (boothBean.getSection() != null && !TextUtils.isEmpty(boothBean.getSection().getTitle())) {
            if (boothBean.getItemBean() != null && boothBean.getItemBean().getNoticeBoard() != null && !TextUtil.isEmpty(boothBean.getItemBean().getNoticeBoard().getTitle())) {
                noticeRl.setVisibility(View.VISIBLE);
                // The corner radius of 4dp and the shadow size of 5dp are converted to pixels for
                // the current display. The shadow colour is a translucent grey given in ARGB form.
                ShadowDrawable.setShadowDrawable(noticeRl, Color.parseColor("#FFFFFF"),
                        DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 4.0F), Color.parseColor("#50CCCCCC"),
                        DisplayUtils.INSTANCE.dp2px(itemView.getContext(), 5.0F), 0, 0);

                SpanUtil.INSTANCE.setContent(titleTv, "通知公告", "通知", "#F25452");
                contentTv.setText(boothBean.getItemBean().getNoticeBoard().getTitle());
                // The lambda reads the boothBean field when tapped, so a tap always acts on the
                // entry from this holder's latest bind.
                noticeRl.setOnClickListener(view ->
                        ActivityHelper.INSTANCE.toNoticeDetailsActivity(itemView.getContext(), boothBean.getItemBean().getNoticeBoard()));
            } else {
                noticeRl.setVisibility(View.GONE);
            }
        } else {
            noticeRl.setVisibility(View.GONE);
        }
    }


}
