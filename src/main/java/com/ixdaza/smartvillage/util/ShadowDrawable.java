/*
 * Draws a rounded rectangle over its own drop shadow, installed as a view background by the static
 * setter. Bounds changes inset the drawn rectangle so the shadow fits. Each draw paints the shape
 * twice: first with the shadow paint, then plainly on top.
 */
package com.ixdaza.smartvillage.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded rectangle with a drop shadow, used as a view's background.
 */
public class ShadowDrawable extends Drawable {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius, shadowRadius, offsetX, offsetY;
    private final RectF rect = new RectF();

    private ShadowDrawable(int shapeColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shadowPaint.setColor(shapeColor);
        // The shadow paint carries the shape colour too, so its pass draws the shape itself with
        // the blurred shadow behind it.
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        shapePaint.setColor(shapeColor);
    }

    /**
     * Sets the background of [view]; the shape is inset by the shadow radius (minus the offset)
     * so the shadow fits inside the view.
     */
    public static void setShadowDrawable(View view, int shapeColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        if (view == null) return;
        // A shadow layer on a shape is not drawn by hardware-accelerated canvases on older
        // platform levels, hence the software layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(shapeColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Bounds of 200x100 with shadow radius 10 and offsetY 4 give top 6 and bottom 86. The
        // shadow, moved 4 px down and spread 10 px, then spans 0 to 100.
        rect.set(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shapePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter reach only the top shape paint, not the shadow pass.
        shapePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
