/*
 * Builds one round dot per adapter page and recolours them whenever the attached pager reports a
 * newly selected page; each dot is a plain view whose own GradientDrawable carries the colour.
 */
package com.galnodor.xiguapark.view.CirclePageIndicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager的圆点指示器，当前页的圆点为白色，其余为半透明白色
 */
public class CircleIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x80FFFFFF;
    private ViewPager mViewPager;
    /**
     * Kept in a field so setViewPager can detach it from the previous pager.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelectedDot(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * 按页数生成圆点并跟随翻页
     */
    public void setViewPager(ViewPager viewPager) {
        // Without this removal an earlier pager would still move the dots.
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        removeAllViews();
        // The dot count is read once here; calling setViewPager again rebuilds the dots.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        // 8 dp dots with 4 dp on each side: at density 2 that is 16 px dots and 32 px of width per
        // dot.
        int size = (int) (8 * density);
        int margin = (int) (4 * density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            View dotView = new View(getContext());
            dotView.setBackground(dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            addView(dotView, lp);
        }
        setSelectedDot(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(mPageListener);
    }

    private void setSelectedDot(int position) {
        // A position outside the dot range leaves every dot unselected; the cast holds because
        // only dots are added as children.
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground())
                    .setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
