/*
 * Image pager that pages through a list of picker entries, loading each one with Glide from its
 * remote path when that path contains "http" and otherwise from its local path. The inner adapter
 * builds one page view per position and reports taps and long presses to the single listener set
 * on the outer pager. Touch interception is skipped while mChildIsBeingDragged is true.
 */
package com.ixdaza.smartvillage.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.bean.ImagePickerBean;
import com.ixdaza.smartvillage.util.GlideUtil;

import java.util.List;

/**
 * Function: 图片查看器
 */
public class AlbumViewPager extends ViewPager {
    public static final String TAG = "AlbumViewPager";

    private Context mContext;
    private OnPicClickListener mOnPicClickListener;

    private boolean mChildIsBeingDragged = false;

    public interface OnPicClickListener {
        void onClick(View v, int position);

        void onLongClick(View v, int position, String path);
    }

    public void setOnPicClickListener(OnPicClickListener listener) {
        mOnPicClickListener = listener;
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Keeps one page on each side of the current one instantiated.
        setOffscreenPageLimit(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While true, every event is left to the pages' children; the field starts false, so by
        // default the normal paging interception applies.
        if (mChildIsBeingDragged) {
            // 不拦截事件
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * 从本地加载图片适配器
     */
    public class LocalViewPagerAdapter extends PagerAdapter {
        /**
         * Inner, non-static adapter, so its pages use the outer pager's context and click
         * listener; getCount reads the list's size each time it is called.
         */
        private List<ImagePickerBean> paths;
        private boolean isLocal = true;

        public LocalViewPagerAdapter(List<ImagePickerBean> paths) {
            this.paths = paths;
        }

        public LocalViewPagerAdapter(List<ImagePickerBean> paths, boolean isLocal) {
            this.paths = paths;
            this.isLocal = isLocal;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the root view returned by instantiateItem, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with no parent and added by hand; destroyItem later removes this same view.
            View view = View.inflate(getContext(), R.layout.item_album_pager, null);
            container.addView(view);

            MatrixImageView imageView = (MatrixImageView) view.findViewById(R.id.image);
            final ImagePickerBean path = paths.get(position);

            // Any path containing "http" is loaded as a remote original image; otherwise the local
            // path is used, even when getPath is non-empty.
            if (!TextUtils.isEmpty(path.getPath()) && path.getPath().contains("http")) {
                GlideUtil.INSTANCE.loadOriginalImage(mContext, imageView, path.getPath());
            } else {
                GlideUtil.INSTANCE.loadFileImage(mContext, imageView, path.getLocalPath());
            }

            imageView.setVisibility(VISIBLE);
            // Moves the image above its siblings inside the inflated page layout.
            imageView.getParent().bringChildToFront(imageView);

            // 单击
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPicClickListener != null) {
                        mOnPicClickListener.onClick(v, position);
                    }
                }
            });
            // 长按
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnPicClickListener != null) {
                        // Uses the same source choice as loading, so the reported path is the one
                        // being displayed.
                        if (!TextUtils.isEmpty(path.getPath()) && path.getPath().contains("http")) {
                            mOnPicClickListener.onLongClick(v, position, path.getPath());
                        } else {
                            mOnPicClickListener.onLongClick(v, position, path.getLocalPath());
                        }
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged, so
            // changes to the list always show.
            return POSITION_NONE;
        }
    }
}
