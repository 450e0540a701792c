/*
 * Horizontal row that, when its styled type attribute is 1, appends a red delete label after its
 * inflated children and lets the user drag the row left to reveal it. A touch listener set in
 * onFinishInflate scrolls the row by finger deltas, kept within borders measured in onLayout. On
 * release it starts a Scroller animation, which computeScroll applies frame by frame, clamped
 * between closed (0) and fully open (the delete width). onInterceptTouchEvent decides when drags
 * are taken from children, and the public move methods open or close the row with or without
 * animation. Listeners report taps on the content, taps on the delete label, touch-downs and
 * settled open or closed states.
 */
package com.ixdaza.smartvillage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixdaza.smartvillage.R;
import com.ixdaza.smartvillage.util.DisplayUtils;
import com.ixdaza.smartvillage.util.ShapeUtil;

public class SwipeDelLayout extends LinearLayout {

    /**
     * Created only for the delete type; every method that uses it checks the type first, since
     * otherwise it stays null.
     */
    private Scroller mScroller;
    //xDown：用于记录手指按下时的 x坐标，xMove：用于在手指移动的时候记录当前的坐标
    private float mXDown, mXMove, mYDown, mYMove;

    private TextView mDelTextView;

    /**
     * Value of the first attribute in the SwipeDelLayout styleable, defaulting to 0; only
     * TYPE_DELETE (1) enables the swipe behaviour. The one-argument constructor never reads
     * attributes, so it leaves this at 0.
     */
    private int type;

    /**
     * Scroll limits set in onLayout from the outer edges of the first and last child, including
     * their margins; drags are clamped so the visible window stays inside them.
     */
    private int leftBorder;
    private int rightBorder;
    /**
     * Width of the delete label, which is also the fully open scroll offset and twice the snap
     * threshold.
     */
    private int delWidth;

    private OnDeleteListener mOnDeleteListener;
    private OnContentClickListener mOnContentClickListener;
    private OnDownListener mOnDownListener;
    private OnDelOutListener mOnDelOutListener;

    private View mContentView;

    private float mXLastMove, mYLastMove;
    private int mTouchSlop;

    /**
     * Signed raw x distance from finger down to release, kept so computeScroll can tell whether
     * the settle followed a long enough drag.
     */
    private float touchDistance;

    public View getmContentView() {
        return mContentView;
    }

    public SwipeDelLayout(Context context) {
        super(context);
        init();
    }

    public SwipeDelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParam(context, attrs, 0);
        init();
    }

    public SwipeDelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Runs after initParam in the attribute constructors, so type is already read when
        // deciding whether to create the Scroller.
        if (type == TYPE_DELETE) {
            mScroller = new Scroller(getContext());
        }
    }

    private final static int TYPE_DELETE = 1;

    private void initParam(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SwipeDelLayout,
                defStyleAttr, 0);
        type = mTypedArray.getInt(0, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mContentView is whatever getRootView() returns, and the swipe touch listener below is
        // installed on that view.
        mContentView = getRootView();
        if (type == TYPE_DELETE) {
            // delWidth is whatever dp2px returns for 50; the examples below take it as 150px,
            // giving a snap threshold of 75px.
            delWidth = DisplayUtils.INSTANCE.dp2px(getContext(), 50);
            mDelTextView = new TextView(getContext());
            mDelTextView.setId(R.id.delete);
            mDelTextView.setText(getContext().getString(R.string.delete));
            ShapeUtil.INSTANCE.setViewBackGround(mDelTextView, "#F83542", DisplayUtils.INSTANCE.dp2px(getContext(), 10));
            mDelTextView.setGravity(Gravity.CENTER);
            mDelTextView.setTextColor(Color.WHITE);
            mDelTextView.setPadding(DisplayUtils.INSTANCE.dp2px(getContext(), 5), DisplayUtils.INSTANCE.dp2px(getContext(), 2), DisplayUtils.INSTANCE.dp2px(getContext(), 5), DisplayUtils.INSTANCE.dp2px(getContext(), 2));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(delWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The label is added last, so onLayout's rightBorder covers the label's right edge
            // plus this 35dp end margin, letting the row scroll far enough to show it.
            layoutParams.setMargins(0, 0, DisplayUtils.INSTANCE.dp2px(getContext(), 35), 0);
            layoutParams.gravity = Gravity.CENTER;
            addView(mDelTextView, layoutParams);

            mDelTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row starts closing before the listener is notified, so the listener sees
                    // the tap with the close animation already started.
                    moveBack();
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete(v);
                    }
                }
            });

            mContentView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mXDown = event.getRawX();
                            mXLastMove = mXDown;
                            mYDown = event.getRawY();
                            mYLastMove = mYDown;
                            if (mOnDownListener != null) {
                                mOnDownListener.onDown(v);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mXMove = event.getRawX();
                            mYMove = event.getRawY();
                            // 获得手指移动距离，每次都是和上一次的move作比较，X轴坐标减小，即手指向左运动，deltaX为正值，X轴坐标增大，即手指向右运动，deltaX为负值
                            int deltaX = (int) (mXLastMove - mXMove);
                            int deltaY = (int) (mYLastMove - mYMove);
                            // Left clamp: with scrollX 0, leftBorder 0 and the finger moving right
                            // by 5, deltaX is -5 < 0, so the row is pinned at leftBorder. The
                            // early return skips the last-move update, so the next delta is
                            // measured from the earlier point.
                            if (getScrollX() + deltaX < leftBorder) {
                                scrollTo(leftBorder, 0);
                                return true;
                            }
                            // Right clamp keeps the right edge of the visible window at
                            // rightBorder, with the delete label fully shown; it also returns
                            // before the last-move update.
                            if (getScrollX() + getWidth() + deltaX > rightBorder) {
                                scrollTo(rightBorder - getWidth(), 0);
                                return true;
                            }
                            // Only mostly horizontal moves scroll the row, so vertical drags leave
                            // it in place.
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                scrollBy(deltaX, 0);
                            }
                            // While the row is open, the parent is asked not to intercept, so a
                            // scrolling container cannot take over the gesture; once the row is
                            // closed the parent may intercept again.
                            if (getScrollX() > 0) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            mXLastMove = mXMove;
                            mYLastMove = mYMove;
                            break;
                        // ACTION_CANCEL 与 ACTION_UP 按同样方式处理
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            touchDistance = event.getRawX() - mXDown;
                            if (getScrollX() > 0) {
                                // Snap rule with delWidth 150: a release at scrollX 90 (>75)
                                // animates by 60 to 150, fully open. A release at 40 animates by
                                // 40-150 = -110 toward -70, which computeScroll clamps to 0,
                                // closed.
                                if (getScrollX() > delWidth / 2) {
                                    mScroller.startScroll(getScrollX(), 0, delWidth - getScrollX(), 0);
                                } else {
                                    mScroller.startScroll(getScrollX(), 0, getScrollX() - delWidth, 0);
                                }
                                // invalidate triggers a redraw, and the redraw's computeScroll
                                // call drives the animation.
                                invalidate();
                                // A tap (under 10px on both axes) on an open row closes it
                                // instead; moveBack replaces the snap animation just started.
                                if (Math.abs(event.getRawX() - mXDown) < 10 && Math.abs(event.getRawY() - mYDown) < 10) {
                                    moveBack();
                                }
                            } else {
                                // Only a tap on a closed row counts as a content click.
                                if (Math.abs(event.getRawX() - mXDown) < 10 && Math.abs(event.getRawY() - mYDown) < 10 && mOnContentClickListener != null) {
                                    mOnContentClickListener.onClick(v);
                                }
                            }
                            break;
                    }
                    // Returning true consumes every event, including down, so the rest of the
                    // gesture keeps arriving here.
                    return true;
                }
            });
        }
    }

    /**
     * Animates by -delWidth from the current offset; from any offset up to delWidth the target is
     * at or below 0, which computeScroll clamps to 0.
     */
    public void moveBack() {
        if (type == TYPE_DELETE) {
            mScroller.startScroll(getScrollX(), 0, -delWidth, 0);
            invalidate();
        }
    }

    /**
     * Animates by +delWidth; from closed this ends fully open, and from partly open the overshoot
     * is clamped to delWidth.
     */
    public void popAnimRight() {
        if (type == TYPE_DELETE) {
            mScroller.startScroll(getScrollX(), 0, delWidth, 0);
            invalidate();
        }
    }

    /**
     * Jumps open without animation, then aborts any running Scroller so computeScroll stops moving
     * the row away from the new offset.
     */
    public void popRight() {
        if (type == TYPE_DELETE) {
            scrollTo(delWidth, 0);
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
        }
    }

    /**
     * Aborts first and then jumps to 0, so no pending animation frame overrides the closed
     * position.
     */
    public void toBack() {
        if (type == TYPE_DELETE) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Requires at least one child; the start margin extends the left limit past the first
        // child's left edge.
        leftBorder = getChildAt(0).getLeft() - ((LayoutParams) getChildAt(0).getLayoutParams()).getMarginStart();
        rightBorder = getChildAt(getChildCount() - 1).getRight() + ((LayoutParams) getChildAt(getChildCount() - 1).getLayoutParams()).getMarginEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Shares the down and last-move fields with the touch listener, so both measure from the
        // same starting point.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXDown = ev.getRawX();
                mXLastMove = mXDown;
                mYDown = ev.getRawY();
                mYLastMove = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mXMove = ev.getRawX();
                mYMove = ev.getRawY();
                float yLastMove = mYLastMove, xLastMove = mXLastMove;
                mXLastMove = mXMove;
                mYLastMove = mYMove;
                int deltaX = (int) (xLastMove - mXMove);
                int deltaY = (int) (yLastMove - mYMove);
                // Intercepts when a single move step is 10px or more on either axis, taking the
                // gesture from children; smaller steps leave it with them.
                return Math.abs(deltaX) >= 10 || Math.abs(deltaY) >= 10;
            case MotionEvent.ACTION_UP:
                // A release within 10px of the down point is a tap and reaches children; any
                // longer movement is intercepted.
                if (Math.abs(ev.getRawX() - mXDown) < 10 && Math.abs(ev.getRawY() - mYDown) < 10) {
                    return false;
                } else {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (type == TYPE_DELETE) {
            // computeScrollOffset returns true while the animation runs, including the frame on
            // which it finishes.
            if (mScroller.computeScrollOffset()) {
                int currX, currY = mScroller.getCurrY();
                currX = mScroller.getCurrX();
                // Clamping to [0, delWidth] makes overshooting animations, such as the negative
                // target from a half-open release, end exactly closed or exactly open.
                if (currX < 0) {
                    currX = 0;
                } else if (currX > delWidth) {
                    currX = delWidth;
                }
                scrollTo(currX, currY);
                // Requests another frame so the next computeScroll call keeps advancing the
                // animation.
                invalidate();
                // On the finishing frame, a drag longer than half delWidth reports 1 if the row
                // rests open (>0) and 0 if it rests below half. For example, a 100px drag with
                // delWidth 150 passes the 75px test.
                if (currX > 0 && mScroller.isFinished() && Math.abs(touchDistance) > delWidth / 2 && mOnDelOutListener != null) {
                    //1 表示当前是删除状态，0 表示非删除状态
                    mOnDelOutListener.onDelOut(1);
                } else if (currX < delWidth / 2 && mScroller.isFinished() && Math.abs(touchDistance) > delWidth / 2 && mOnDelOutListener != null) {
                    //1 表示当前是删除状态，0 表示非删除状态
                    mOnDelOutListener.onDelOut(0);
                }
            }
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        mOnContentClickListener = listener;
    }

    public void setOnDelOutListener(OnDelOutListener listener) {
        mOnDelOutListener = listener;
    }

    public void setOnDownListener(OnDownListener listener) {
        mOnDownListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(View v);
    }

    public interface OnContentClickListener {
        void onClick(View v);
    }

    public interface OnDelOutListener {
        void onDelOut(int state);
    }

    public interface OnDownListener {
        void onDown(View v);
    }
}
