// Stand-in for the SwipeMenuListView library: a ListView whose rows slide left to reveal a menu of
// items; tapping an item calls the listener with the row's position in the set adapter (headers
// not counted) and the item's index. Each row is wrapped in a MenuRow that holds the adapter's
// row view plus the item views just beyond its right edge; a swipe scrolls the MenuRow.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    /** Row under the finger at ACTION_DOWN that may be swiped; null once the list scrolls instead. */
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;
    private float mDownX;
    private float mDownY;
    /** True while the current gesture belongs to the menu (a swipe, or any touch while a menu is open). */
    private boolean mMenuGesture;
    private boolean mSwiping;
    private int mTapIndex = -1;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mTouchRow = null;
                mTapIndex = -1;
                mMenuGesture = mOpenRow != null;
                if (mMenuGesture) {
                    // While a menu is open a touch either taps one of its items or only closes it.
                    mTapIndex = mOpenRow.itemAt(x, y);
                    if (mTapIndex < 0) {
                        closeMenu();
                    }
                    return true;
                }
                mDownX = x;
                mDownY = y;
                View child = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
                if (child instanceof MenuRow && ((MenuRow) child).mMenu != null) {
                    mTouchRow = (MenuRow) child;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMenuGesture && !mSwiping) {
                    return true;
                }
                float dx = x - mDownX;
                // Only a leftward swipe opens a menu here; the library can also be set to open
                // menus from the left edge with a rightward swipe.
                if (!mSwiping && mTouchRow != null && dx < -mTouchSlop && -dx > Math.abs(y - mDownY)) {
                    mSwiping = true;
                    mMenuGesture = true;
                    // The list gives up the tap or scroll it was tracking.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                } else if (Math.abs(y - mDownY) > mTouchSlop) {
                    mTouchRow = null;
                }
                if (mSwiping) {
                    // The row follows the finger through plain scrollTo calls and snaps open or
                    // shut on release, while the library animates opening and closing with a
                    // scroller.
                    mTouchRow.scrollTo((int) Math.min(mTouchRow.menuWidth(), Math.max(0, -dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mMenuGesture) {
                    break;
                }
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mSwiping) {
                    if (up && mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2) {
                        mTouchRow.scrollTo(mTouchRow.menuWidth(), 0);
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.scrollTo(0, 0);
                    }
                } else if (up && mTapIndex >= 0 && mOpenRow != null && mOpenRow.itemAt(x, y) == mTapIndex) {
                    clickItem(mOpenRow, mTapIndex);
                }
                mMenuGesture = false;
                mSwiping = false;
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void closeMenu() {
        if (mOpenRow != null) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    private void clickItem(MenuRow row, int index) {
        boolean keepOpen = mMenuItemClickListener != null
                && mMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index);
        if (!keepOpen) {
            row.scrollTo(0, 0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /** One list row: child 0 is the adapter's view, the menu item views follow beyond its right edge. */
    private class MenuRow extends ViewGroup {
        View mContent;
        SwipeMenu mMenu;
        int mPosition;

        MenuRow(Context context) {
            super(context);
        }

        void setMenu(SwipeMenu menu) {
            mMenu = menu;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                // Each item is drawn only as its icon over its background; the library's item view
                // also shows the item's title text when one is set.
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    view.setImageResource(item.getIcon());
                }
                addView(view);
            }
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        /** Index of the menu item at list coordinates (x, y), or -1. */
        int itemAt(float x, float y) {
            for (int i = 1; i < getChildCount(); i++) {
                View v = getChildAt(i);
                float left = getLeft() + v.getLeft() - getScrollX();
                float top = getTop() + v.getTop();
                if (x >= left && x < left + v.getWidth() && y >= top && y < top + v.getHeight()) {
                    return i - 1;
                }
            }
            return -1;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            int height = mContent.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mMenu.getMenuItems().get(i - 1).getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(resolveSize(mContent.getMeasuredWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            mContent.layout(0, 0, mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
            int left = r - l;
            for (int i = 1; i < getChildCount(); i++) {
                View v = getChildAt(i);
                v.layout(left, 0, left + v.getMeasuredWidth(), v.getMeasuredHeight());
                left += v.getMeasuredWidth();
            }
        }
    }

    /** Wraps the set adapter's rows in MenuRows; positions stay the set adapter's own. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = mAdapter.getView(position, row.mContent, parent);
            if (content != row.mContent) {
                if (row.mContent != null) {
                    row.removeView(row.mContent);
                }
                row.mContent = content;
                row.addView(content, 0);
            }
            if (row == mOpenRow && row.mPosition != position) {
                closeMenu();
            }
            row.mPosition = position;
            if (row.mMenu == null && mMenuCreator != null) {
                // The library builds this menu with a Context and sets the row's view type before
                // the creator runs, so menus can differ by type; here neither is given, and a
                // recycled row keeps the menu it got first.
                SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                row.setMenu(menu);
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
