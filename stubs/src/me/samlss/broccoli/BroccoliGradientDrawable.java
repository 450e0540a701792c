// Stand-in for Broccoli: a rounded placeholder whose colour sweeps from one colour to another and back.
package me.samlss.broccoli;

import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

public class BroccoliGradientDrawable extends GradientDrawable {
    private final ValueAnimator animator;

    public BroccoliGradientDrawable(int sourceColor, int destinationColor, float radius, int animationDuration,
                                    TimeInterpolator interpolator) {
        setColor(sourceColor);
        setCornerRadius(radius);
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), sourceColor, destinationColor);
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> setColor((Integer) a.getAnimatedValue()));
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (visible && !animator.isStarted()) animator.start();
        if (!visible) animator.cancel();
        return super.setVisible(visible, restart);
    }

    void stop() {
        animator.cancel();
    }
}
