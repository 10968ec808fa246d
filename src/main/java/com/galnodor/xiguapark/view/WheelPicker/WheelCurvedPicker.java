/*
 * Draws a vertical wheel from a list of strings and turns drags into a selected index. Touch moves
 * update currentIndex and a pixel offset that onDraw applies to every drawn item; release clears
 * the offset and reports the selection. Measured width follows the widest string, height five item
 * rows.
 */
package com.galnodor.xiguapark.view.WheelPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：当前项居中用currentTextColor绘制，上下各两项用textColor绘制并逐渐变小变淡。
 * 每项高40dp（mdpi下40px）：手指上移一项高度选中下一项，松手时停在最近的一项并回调
 * onWheelSelected。设置数据时不回调，只有触摸后才会回调。
 */
public class WheelCurvedPicker extends AbstractWheelPicker {
    private static final int VISIBLE_HALF = 2;   // items drawn above and below the current one
    private List<String> mData = new ArrayList<>();
    private int textColor = 0xFF9FA0A0;
    private int currentTextColor = 0xFF3E3A39;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemHeight;
    private float textSize;

    private int currentIndex;
    private float offset;        // drag offset of the drawn column in px, downward positive
    private float downY, lastY;
    private int downIndex;
    private boolean isDragging;

    public WheelCurvedPicker(Context context) {
        super(context);
        init();
    }

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // At density 2 an item is 80 px, so the measured height is 400 px plus padding.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData = data;
        // The index and offset reset, and a relayout follows because the width depends on the
        // strings.
        currentIndex = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxTextWidth = 0;
        // onDraw leaves a scaled size on the paint, so the base size is set before measuring.
        mPaint.setTextSize(textSize);
        for (String s : mData) {
            maxTextWidth = Math.max(maxTextWidth, (int) mPaint.measureText(s));
        }
        setMeasuredDimension(
                resolveSize(maxTextWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * (VISIBLE_HALF * 2 + 1) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // One extra item on each side is drawn so rows sliding in during a drag appear; at offset
        // 0 they fall outside the five-row height.
        for (int k = -VISIBLE_HALF - 1; k <= VISIBLE_HALF + 1; k++) {
            int index = currentIndex + k;
            if (index < 0 || index >= mData.size()) continue;
            float itemCenter = centerY + k * itemHeight + offset;
            // The farther an item is from the centre line, the smaller and fainter it is drawn.
            float distance = Math.min(1f, Math.abs(itemCenter - centerY) / (itemHeight * (VISIBLE_HALF + 1)));
            // Colour is set before alpha because setColor also replaces the alpha.
            mPaint.setColor(k == 0 ? currentTextColor : textColor);
            // One item away at offset 0, distance is 1/3, giving alpha about 187 and 18 sp × 0.87,
            // about 15.6 sp; two items away, alpha about 119 and 13.2 sp.
            mPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
            mPaint.setTextSize(textSize * (1 - distance * 0.4f));
            // Subtracting half of descent plus ascent centres the glyphs on itemCenter, since
            // ascent is negative.
            canvas.drawText(mData.get(index), centerX,
                    itemCenter - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the touch goes to the default View handling.
        if (mData.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = event.getY();
                // The drag is measured from this index and the down point, not from frame to
                // frame.
                downIndex = currentIndex;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    isDragging = true;
                    if (mListener != null) mListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                // Reports the change since the previous move, in pixels.
                if (mListener != null) mListener.onWheelScrolling(0, event.getY() - lastY);
                lastY = event.getY();
                // Position in items, e.g. 1.3 means a third of the way from item 1 to item 2.
                float position = downIndex - (event.getY() - downY) / itemHeight;
                // Clamped to the list, so dragging past either end does not overshoot: with five
                // items, -0.7 becomes 0.
                position = Math.max(0, Math.min(mData.size() - 1, position));
                currentIndex = Math.round(position);
                // Item height 40, started at index 2, finger 52 px up: position 3.3, index 3 and
                // offset -12, so the column sits 12 px above rest.
                offset = (currentIndex - position) * itemHeight;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the nearest item, which currentIndex already is.
                offset = 0;
                invalidate();
                if (mListener != null) {
                    // Called on every release, a tap without movement included; the idle state
                    // only follows a drag.
                    mListener.onWheelSelected(currentIndex, mData.get(currentIndex));
                    if (isDragging) mListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                }
                isDragging = false;
                break;
        }
        return true;
    }
}
