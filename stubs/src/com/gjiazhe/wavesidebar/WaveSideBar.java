// Stand-in for WaveSideBar: a vertical A-Z (and #) index; touching or dragging over it reports the letter.
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBar extends View {
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectIndexItemListener listener;
    private int current = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    /**
     * Each letter keeps its fixed slot, and only the touched one is drawn bold, whereas the
     * WaveSideBar library bends the letters near the finger outward in a wave.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float step = getHeight() / (float) INDEX_ITEMS.length;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            paint.setFakeBoldText(i == current);
            canvas.drawText(INDEX_ITEMS[i], getWidth() / 2f, step * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = -1;
        } else if (getHeight() > 0) {
            int i = Math.min(INDEX_ITEMS.length - 1, Math.max(0, (int) (event.getY() * INDEX_ITEMS.length / getHeight())));
            if (i != current) {
                current = i;
                if (listener != null) listener.onSelectIndexItem(INDEX_ITEMS[i]);
            }
        }
        invalidate();
        return true;
    }
}
