// Stand-in for SwipeMenuListView's SwipeMenuItem: one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private Drawable mBackground;
    private int mWidth;
    private int mIcon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Gives the resource id, unlike the library's getIcon, which returns a Drawable.
     */
    public int getIcon() {
        return mIcon;
    }
}
