/*
 * Fades the target in while it slides down from a quarter of its height above; before layout the
 * height is 0, so it only fades.
 */
package com.galnodor.xiguapark.view.Animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 向下淡入：透明度0→1，同时从自身高度1/4的上方落回原位
 */
public class FadeInDownAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "translationY", -target.getHeight() / 4f, 0)
        );
    }
}
