// Stand-in for uCrop's crop screen, without the interactive part: it cuts the middle of the source image to
// the requested aspect ratio, shrinks it to the maximum size, writes it as JPEG to the destination and returns
// RESULT_OK with the destination; RESULT_CANCELED if the source can't be read or the destination written.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        setResult(RESULT_CANCELED);
        try (InputStream is = getContentResolver().openInputStream(source)) {
            Bitmap image = BitmapFactory.decodeStream(is);
            if (image != null) {
                image = crop(image, in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));
                image = shrink(image, in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
                try (OutputStream os = "file".equals(destination.getScheme())
                        ? new FileOutputStream(destination.getPath()) : getContentResolver().openOutputStream(destination)) {
                    image.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
            }
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap crop(Bitmap image, float x, float y) {
        if (x <= 0 || y <= 0) return image;
        int w = image.getWidth();
        int h = image.getHeight();
        int cw = Math.min(w, Math.round(h * x / y));
        int ch = Math.min(h, Math.round(w * y / x));
        return Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    private static Bitmap shrink(Bitmap image, int maxW, int maxH) {
        if (maxW <= 0 || maxH <= 0 || (image.getWidth() <= maxW && image.getHeight() <= maxH)) return image;
        float scale = Math.min(maxW / (float) image.getWidth(), maxH / (float) image.getHeight());
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }
}
