// Stand-in for ImagePicker's grid screen: no gallery here, so it returns the images it is started with
// (ImagePicker.EXTRA_RESULT_ITEMS, at most the select limit) as RESULT_CODE_ITEMS, or cancels if none.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable handed = getIntent().getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        ArrayList<ImageItem> picked = new ArrayList<>();
        if (handed instanceof List) {
            for (Object o : (List<?>) handed) {
                if (o instanceof ImageItem && picked.size() < ImagePicker.getInstance().getSelectLimit()) {
                    picked.add((ImageItem) o);
                }
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        }
        finish();
    }
}
