// Stand-in for Transferee: a full-screen image viewer (a dialog with a ViewPager, images loaded by Glide);
// a tap closes it.
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class Transferee {
    private final Context context;
    private TransferConfig config;
    private Dialog dialog;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    public boolean isTransferring() {
        return dialog != null;
    }

    public void show() {
        if (config == null || dialog != null) return;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new Pages());
        pager.setOffscreenPageLimit(config.justLoadHitImage ? 1 : Math.max(1, config.sourceImageList.size()));
        root.addView(pager);
        if (config.indexIndicator != null) {
            config.indexIndicator.attach(root);
            config.indexIndicator.onShow(pager);
        }
        pager.setCurrentItem(config.getNowThumbnailIndex(), false);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> dialog = null);
        dialog.show();
    }

    /** The drawable of the list's thumbnail at this position, if it is on screen. */
    private Drawable thumbnail(int position) {
        if (config.listView == null) return null;
        View cell = config.listView.getChildAt(position - config.listView.getFirstVisiblePosition());
        View image = cell == null ? null : cell.findViewById(config.imageId);
        return image instanceof ImageView ? ((ImageView) image).getDrawable() : null;
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return config.sourceImageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> dialog.dismiss());
            page.addView(image);
            if (config.progressIndicator != null) config.progressIndicator.attach(position, page);
            Glide.with(context).load(config.sourceImageList.get(position)).placeholder(thumbnail(position))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            finished(position);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            finished(position);
                            return false;
                        }
                    }).into(image);
            container.addView(page);
            return page;
        }

        private void finished(int position) {
            if (config.progressIndicator != null) config.progressIndicator.onFinish(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
