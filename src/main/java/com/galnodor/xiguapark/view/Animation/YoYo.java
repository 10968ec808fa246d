/*
 * Collects an animator, an optional end callback and a duration, then hands all three to the
 * animator's animate call when playOn runs; the builder itself plays nothing.
 */
package com.galnodor.xiguapark.view.Animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * 动画入口：YoYo.with(animator).onEnd(callback).duration(ms).playOn(view)
 */
public class YoYo {
    private BaseViewAnimator animator;
    private AnimatorCallback endCallback;
    /**
     * Used when duration is never called: one second.
     */
    private long duration = 1000;

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    private YoYo(BaseViewAnimator animator) {
        this.animator = animator;
    }

    public static YoYo with(BaseViewAnimator animator) {
        return new YoYo(animator);
    }

    public YoYo onEnd(AnimatorCallback callback) {
        this.endCallback = callback;
        return this;
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void playOn(View target) {
        // Without a callback no listener is passed; otherwise the adapter forwards only the end
        // event to it.
        animator.animate(target, duration, endCallback == null ? null : new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endCallback.call(animation);
            }
        });
    }
}
