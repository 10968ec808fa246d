/*
 * Base view for wheel pickers, holding one change listener and the scroll-state values passed to
 * it; subclasses decide when to call it.
 */
package com.galnodor.xiguapark.view.WheelPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择器基类，保存滚动监听
 */
public abstract class AbstractWheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    /**
     * Only one listener is kept; setting another replaces it, and null is allowed, so callers
     * check before each use.
     */
    protected OnWheelChangeListener mListener;

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    public AbstractWheelPicker(Context context) {
        super(context);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }
}
