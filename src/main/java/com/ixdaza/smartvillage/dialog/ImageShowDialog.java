/*
 * Shows images full screen with swipe paging and a "current/total" counter. Each show method wraps
 * its input in ImagePickerBean objects if needed, builds an AlbumViewPager adapter, wires the
 * page, tap and long-press callbacks, selects the start page and then shows the dialog. A long
 * press does not save at once: saveImg stores the image address in currentUrl and reveals a bottom
 * bar. That bar's save button, bound once in setListener, loads currentUrl through Glide and hands
 * the bitmap to saveToSystemGallery. Saving writes a JPEG file, registers it with MediaStore, asks
 * the media scanner to index it, then shows a toast and closes the dialog.
 */
package com.ixdaza.smartvillage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.bean.ImagePickerBean;
import com.ixdaza.smartvillage.widget.AlbumViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ImageShowDialog extends Dialog {
    private AlbumViewPager viewpager;
    private TextView mCountView;
    private LinearLayout mLinearLayout;
    private LinearLayout close;
    /**
     * Bottom bar with the save and cancel buttons; it is made visible by saveImg and hidden by
     * cancel.
     */
    private FrameLayout bottomLl;
    private TextView saveTextView;
    private TextView cancelTextView;
    private Context mContext;
    /**
     * Address of the most recently long-pressed image. saveImg writes it and the save button reads
     * it, so it holds whatever image was pressed last.
     */
    private String currentUrl;
    /**
     * Keeps the counter in step with swipes. The 0-based position becomes 1-based text, so
     * position 2 of 5 pages shows "3/5". It shows "0/0" when no adapter is set.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                String count = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(count);
            } else
                mCountView.setText("0/0");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    public ImageShowDialog(Context context) {
        super(context, R.style.time_selector_dialog);
        // The layout is inflated by hand so every view reference can be taken before
        // setContentView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_image_show, null);
        viewpager = (AlbumViewPager) view.findViewById(R.id.albumviewpager);
        mCountView = (TextView) view.findViewById(R.id.header_bar_photo_count);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.album_item_header_bar);
        close =  (LinearLayout)view.findViewById(R.id.header_bar_photo_browse);
        bottomLl = view.findViewById(R.id.dialog_image_show_bottom_fl);
        saveTextView = view.findViewById(R.id.dialog_image_show_bottom_save_tv);
        cancelTextView = view.findViewById(R.id.dialog_image_show_bottom_cancel_tv);
        mContext = context;
        setContentView(view);
        // Save and cancel are bound once here because those views last for the dialog's lifetime;
        // the show methods rebind only the pager and close callbacks.
        setListener();

        // Window size is set after setContentView so the dialog fills the whole screen in both
        // directions.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wl);
    }


    /**
     * Each path is used as both the local path and the path of its bean. With a null list nothing
     * is rebound, but the dialog is still shown with whatever adapter was set before, if any.
     */
    public void showUrls(List<String> mlocalPaths, int currentIndex) {
        if (mlocalPaths != null) {
            List<ImagePickerBean> mPickerBeans = new ArrayList<>();
            for (String s : mlocalPaths) {
                ImagePickerBean mImagePickerBean = new ImagePickerBean();
                mImagePickerBean.setLocalPath(s);
                mImagePickerBean.setPath(s);
                mPickerBeans.add(mImagePickerBean);
            }
            AlbumViewPager.LocalViewPagerAdapter mViewPagerAdapter = viewpager.new LocalViewPagerAdapter(mPickerBeans, false);
            viewpager.setAdapter(mViewPagerAdapter);
            viewpager.setOnPageChangeListener(pageChangeListener);
            viewpager.setOnPicClickListener(new AlbumViewPager.OnPicClickListener() {
                @Override
                public void onClick(View view, int i) {
                    dismiss();
                }

                @Override
                public void onLongClick(View view, int i, String s) {
                    saveImg(s);
                }
            });
            // currentIndex is not checked against the list size, so the counter below shows
            // currentIndex + 1 as given. For example, index 0 of 3 paths gives "1/3"; after that,
            // swipes update it through pageChangeListener.
            viewpager.setCurrentItem(currentIndex);
            mCountView.setText((currentIndex + 1) + "/" + (mPickerBeans.size()));
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        show();
    }

    /**
     * Single-image form: one bean is built from urlPath, so with index 0 the counter reads "1/1".
     */
    public void showUrls(String urlPath, int currentIndex) {
        if (urlPath != null) {
            List<ImagePickerBean> mPickerBeans = new ArrayList<>();
            ImagePickerBean mImagePickerBean = new ImagePickerBean();
            mImagePickerBean.setLocalPath(urlPath);
            mImagePickerBean.setPath(urlPath);
            mPickerBeans.add(mImagePickerBean);
            AlbumViewPager.LocalViewPagerAdapter mViewPagerAdapter = viewpager.new LocalViewPagerAdapter(mPickerBeans, false);
            viewpager.setAdapter(mViewPagerAdapter);
            viewpager.setOnPageChangeListener(pageChangeListener);
            viewpager.setOnPicClickListener(new AlbumViewPager.OnPicClickListener() {
                @Override
                public void onClick(View view, int i) {
                    // A tap toggles the header bar between VISIBLE and GONE. Any other visibility,
                    // such as INVISIBLE, is left as it is.
                    if (mLinearLayout.getVisibility() == View.VISIBLE) {
                        mLinearLayout.setVisibility(View.GONE);
                    } else if (mLinearLayout.getVisibility() == View.GONE) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onLongClick(View view, int i, String s) {
                    saveImg(s);
                }
            });
            viewpager.setCurrentItem(currentIndex);
            mCountView.setText((currentIndex + 1) + "/" + (mPickerBeans.size()));
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        show();
    }

    /**
     * Array form of showUrls(List), except that a tap toggles the header bar instead of closing
     * the dialog.
     */
    public void showUrls(String[] mlocalPaths, int currentIndex) {
        if (mlocalPaths != null) {
            List<ImagePickerBean> mPickerBeans = new ArrayList<>();
            for (String s : mlocalPaths) {
                ImagePickerBean mImagePickerBean = new ImagePickerBean();
                mImagePickerBean.setLocalPath(s);
                mImagePickerBean.setPath(s);
                mPickerBeans.add(mImagePickerBean);
            }
            AlbumViewPager.LocalViewPagerAdapter mViewPagerAdapter = viewpager.new LocalViewPagerAdapter(mPickerBeans, false);
            viewpager.setAdapter(mViewPagerAdapter);
            viewpager.setOnPageChangeListener(pageChangeListener);
            viewpager.setOnPicClickListener(new AlbumViewPager.OnPicClickListener() {
                @Override
                public void onClick(View view, int i) {
                    if (mLinearLayout.getVisibility() == View.VISIBLE) {
                        mLinearLayout.setVisibility(View.GONE);
                    } else if (mLinearLayout.getVisibility() == View.GONE) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLongClick(View view, int i, String s) {
                    saveImg(s);
                }
            });
            viewpager.setCurrentItem(currentIndex);
            mCountView.setText((currentIndex + 1) + "/" + (mPickerBeans.size()));
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        show();
    }

    /**
     * Takes the caller's beans as they are, without copying them, and passes false as the
     * adapter's second argument, like the showUrls forms.
     */
    public void showPickers(List<ImagePickerBean> mPickerBeans, int currentIndex) {
        if (mPickerBeans != null) {
            AlbumViewPager.LocalViewPagerAdapter mViewPagerAdapter = viewpager.new LocalViewPagerAdapter(mPickerBeans, false);
            viewpager.setAdapter(mViewPagerAdapter);
            viewpager.setOnPageChangeListener(pageChangeListener);
            viewpager.setOnPicClickListener(new AlbumViewPager.OnPicClickListener() {
                @Override
                public void onClick(View view, int i) {
                    if (mLinearLayout.getVisibility() == View.VISIBLE) {
                        mLinearLayout.setVisibility(View.GONE);
                    } else if (mLinearLayout.getVisibility() == View.GONE) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLongClick(View view, int i, String s) {
                    saveImg(s);
                }
            });
            viewpager.setCurrentItem(currentIndex);
            mCountView.setText((currentIndex + 1) + "/" + (mPickerBeans.size()));
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        show();
    }

    /**
     * Builds beans from the paths like showUrls(List), but passes true as the adapter's second
     * argument and toggles the header on tap.
     */
    public void showPaths(List<String> localPaths, int currentIndex) {

        if (localPaths != null) {
            List<ImagePickerBean> mPickerBeans = new ArrayList<>();
            for (String s : localPaths) {
                ImagePickerBean mImagePickerBean = new ImagePickerBean();
                mImagePickerBean.setLocalPath(s);
                mImagePickerBean.setPath(s);
                mPickerBeans.add(mImagePickerBean);
            }
            AlbumViewPager.LocalViewPagerAdapter mViewPagerAdapter = viewpager.new LocalViewPagerAdapter(mPickerBeans, true);
            viewpager.setAdapter(mViewPagerAdapter);
            viewpager.setOnPageChangeListener(pageChangeListener);
            viewpager.setOnPicClickListener(new AlbumViewPager.OnPicClickListener() {
                @Override
                public void onClick(View view, int i) {
                    if (mLinearLayout.getVisibility() == View.VISIBLE) {
                        mLinearLayout.setVisibility(View.GONE);
                    } else if (mLinearLayout.getVisibility() == View.GONE) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLongClick(View view, int i, String s) {
                    saveImg(s);
                }
            });
            viewpager.setCurrentItem(currentIndex);
            mCountView.setText((currentIndex + 1) + "/" + (mPickerBeans.size()));
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        show();
    }

    /**
     * Same as showPickers, but with true as the adapter's second argument.
     */
    public void showFiles(List<ImagePickerBean> mPickerBeans, int currentIndex) {

        if (mPickerBeans != null) {
            AlbumViewPager.LocalViewPagerAdapter mViewPagerAdapter = viewpager.new LocalViewPagerAdapter(mPickerBeans, true);
            viewpager.setAdapter(mViewPagerAdapter);
            viewpager.setOnPageChangeListener(pageChangeListener);
            viewpager.setOnPicClickListener(new AlbumViewPager.OnPicClickListener() {
                @Override
                public void onClick(View view, int i) {
                    if (mLinearLayout.getVisibility() == View.VISIBLE) {
                        mLinearLayout.setVisibility(View.GONE);
                    } else if (mLinearLayout.getVisibility() == View.GONE) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLongClick(View view, int i, String s) {
                    saveImg(s);
                }
            });
            viewpager.setCurrentItem(currentIndex);
            mCountView.setText((currentIndex + 1) + "/" + (mPickerBeans.size()));
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        show();
    }

    private void setListener() {
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads currentUrl again through Glide instead of reading the pager's view, so any
                // address Glide accepts can be saved.
                Glide.with(mContext)
                        .load(currentUrl)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Only a BitmapDrawable result is saved. For any other Drawable
                                // type nothing happens: the bar stays open and no toast is shown.
                                if (resource instanceof BitmapDrawable) {
                                    BitmapDrawable drawable = (BitmapDrawable) resource;
                                    Bitmap bitmap = drawable.getBitmap();
                                    saveToSystemGallery(bitmap);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the bar without clearing currentUrl; the next long press overwrites it.
                bottomLl.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Only records the address and reveals the save bar; the actual save waits for the save
     * button.
     */
    private void saveImg(String currentUrl) {
        this.currentUrl = currentUrl;
        bottomLl.setVisibility(View.VISIBLE);
    }

    public void saveToSystemGallery(Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds plus ".jpg", so saves made in
        // different milliseconds get different names.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            // insertImage adds its own copy of the file to the shared image store, using the file
            // name as the title.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
        Toast.makeText(mContext, "图片已保存", Toast.LENGTH_SHORT).show();
        // Closing the viewer after a save also leaves the bottom bar behind with it.
        dismiss();
    }
}
