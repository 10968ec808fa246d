/*
 * Alpha goes from 1 to 0 while the view rises by a quarter of its height, so a view 200 px tall
 * moves 50 px up.
 */
package com.galnodor.xiguapark.view.Animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 向上淡出：透明度1→0，同时上移自身高度的1/4
 */
public class FadeOutUpAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationY", 0, -target.getHeight() / 4f)
        );
    }
}
