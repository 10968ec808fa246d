/*
 * Inflates one row layout, stores itself on the row's root under the layout id, and caches child
 * views by id so later lookups skip findViewById; setters return the holder for chaining.
 */
package com.galnodor.xiguapark.view.CommonAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用ViewHolder，缓存一行里的子View
 */
public class ViewHolder {
    private Context mContext;
    private SparseArray<View> mViews;
    private View mConvertView;
    private int mLayoutId;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        //以布局id为key保存，行布局根View自己的tag仍可给setTag使用
        mConvertView.setTag(layoutId, this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A convertView without a holder under this layout id is not reused, and a new row is
        // inflated instead.
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag(layoutId);
        if (holder == null) {
            holder = new ViewHolder(context, parent, layoutId);
        }
        return holder;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // Each id is searched in the row once; later calls read the cache.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hiding uses GONE, so the view also gives up its layout space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        // colorRes is a colour resource id, resolved here, not a colour value.
        tv.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        // This sets the child's plain tag, separate from the keyed tag that holds the holder.
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
