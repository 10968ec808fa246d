/*
 * Subclasses fill the shared AnimatorSet in prepare. animate then sets one duration for the whole
 * set, adds the listener and starts it.
 */
package com.galnodor.xiguapark.view.Animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * 视图动画基类，子类在prepare中向AnimatorSet放入要同时播放的动画
 */
public abstract class BaseViewAnimator {
    /**
     * One set per animator instance, reused by every animate call. Each listener passed in is
     * added and stays on the set.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }

    protected abstract void prepare(View target);

    /**
     * 播放动画，listener可为null
     */
    public void animate(View target, long duration, Animator.AnimatorListener listener) {
        prepare(target);
        mAnimatorSet.setDuration(duration);
        if (listener != null) {
            mAnimatorSet.addListener(listener);
        }
        mAnimatorSet.start();
    }
}
