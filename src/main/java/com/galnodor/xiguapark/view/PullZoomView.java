/*
 * Lets the first child of the scroll view's single layout grow while the user keeps pulling down
 * at the top. dispatchTouchEvent watches every touch: once a downward move passes the touch slop
 * with no scroll, it cancels the children, stops normal scrolling and sets the header's layout
 * height from the drag. On release springBack animates the height back, and onScrollChanged
 * separately shifts the header by half the scroll for a parallax effect.
 */
package com.galnodor.xiguapark.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 头部可下拉放大的ScrollView。唯一的子布局中第一个子View为头部：
 * 在顶部继续下拉时头部变高，松手后在zoomTime毫秒内缩回原高度。
 */
public class PullZoomView extends ScrollView {
    private boolean isParallax = true;
    private boolean isZoomEnable = true;
    /**
     * Drag pixels per pixel of growth: at 1.5 a 150 px pull makes the header 100 px taller.
     */
    private float sensitive = 1.5f;
    private int zoomTime = 300;

    private boolean isZooming;
    private float startY;
    private int headerHeight;       // measured height before the pull
    private int headerParamHeight;  // layout height to restore after the spring-back
    private ValueAnimator backAnimator;
    private int touchSlop;

    public PullZoomView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public void setIsZoomEnable(boolean isZoomEnable) {
        this.isZoomEnable = isZoomEnable;
    }

    public void setSensitive(float sensitive) {
        this.sensitive = sensitive;
    }

    public void setZoomTime(int zoomTime) {
        this.zoomTime = zoomTime;
    }

    private View getHeader() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            return ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View header = getHeader();
        // With zoom off, or a layout without a header, this behaves as a plain ScrollView.
        if (!isZoomEnable || header == null) return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                isZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward move past the touch slop while at the top starts the zoom; the
                // children get a cancel so a pressed button does not fire afterwards.
                if (!isZooming && getScrollY() == 0 && ev.getY() - startY > touchSlop) {
                    isZooming = true;
                    // Restarting from here drops the slop distance, so growth starts at zero
                    // instead of jumping.
                    startY = ev.getY();
                    // While a spring-back is still running, the heights saved before the first
                    // pull are kept, because the header's current height is mid-animation.
                    if (backAnimator != null && backAnimator.isRunning()) {
                        // cancel also runs the end listener, which restores the saved layout
                        // height just before this move sets the zoomed one.
                        backAnimator.cancel();
                    } else {
                        headerHeight = header.getHeight();
                        headerParamHeight = header.getLayoutParams().height;
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isZooming) {
                    // Pushing back up past the start never shrinks the header below its height
                    // before the pull.
                    float dy = Math.max(0, ev.getY() - startY);
                    setHeaderHeight(header, (int) (headerHeight + dy / sensitive));
                    // Consuming the move keeps the ScrollView from scrolling while zooming.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isZooming) {
                    isZooming = false;
                    // The release is consumed too, since the children already got a cancel.
                    springBack(header);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setHeaderHeight(View header, int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    /**
     * 头部在zoomTime毫秒内缩回原高度
     */
    private void springBack(View header) {
        // Animates pixel heights from the current zoomed one down to the measured height before
        // the pull.
        backAnimator = ValueAnimator.ofInt(header.getLayoutParams().height, headerHeight);
        backAnimator.setDuration(zoomTime);
        backAnimator.addUpdateListener(animation ->
                setHeaderHeight(header, (int) animation.getAnimatedValue()));
        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end restores the saved layout value, which may be MATCH_PARENT or
                // WRAP_CONTENT rather than pixels.
                setHeaderHeight(header, headerParamHeight);
            }
        });
        backAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View header = getHeader();
        if (isParallax && header != null) {
            // Half the scroll: scrolled 200 px, the header is shifted 100 px down, so it moves at
            // half speed.
            header.setTranslationY(t / 2f);
        }
    }
}
