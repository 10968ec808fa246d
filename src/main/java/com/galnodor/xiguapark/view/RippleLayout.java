/*
 * Draws a fading circle over the children from each touch-down point, while the touch still goes
 * to the layout's normal click handling.
 */
package com.galnodor.xiguapark.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 按下时从触点扩散水波纹的LinearLayout，点击照常交给View的点击处理
 */
public class RippleLayout extends LinearLayout {
    private static final int RIPPLE_ALPHA = 0x30;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX, rippleY, rippleRadius;
    private ValueAnimator rippleAnimator;

    public RippleLayout(Context context) {
        super(context);
        init();
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Being clickable makes the layout receive the whole gesture and handle clicks itself.
        setClickable(true);
        mPaint.setColor(0xFF000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    /**
     * 圆半径从0扩到能盖住整个布局，同时逐渐变透明
     */
    private void startRipple(float x, float y) {
        // Each touch-down cancels the previous ripple, since both would write the same fields.
        if (rippleAnimator != null) rippleAnimator.cancel();
        rippleX = x;
        rippleY = y;
        // Reaches the farthest corner: in a 300×100 layout touched at (50, 20) that is hypot(250,
        // 80), about 262 px.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        rippleAnimator = ValueAnimator.ofFloat(0, 1);
        rippleAnimator.setDuration(400);
        rippleAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // At the last frame the radius drops to 0, so dispatchDraw stops drawing the circle.
            rippleRadius = fraction < 1 ? maxRadius * fraction : 0;
            // Alpha falls from 48 out of 255 to 0 as the ripple grows.
            mPaint.setAlpha((int) (RIPPLE_ALPHA * (1 - fraction)));
            invalidate();
        });
        rippleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleRadius > 0) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, mPaint);
        }
    }
}
