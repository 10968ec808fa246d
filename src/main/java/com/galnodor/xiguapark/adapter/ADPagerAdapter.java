/*
 * Supplies the pages of the home ad carousel. Each page is a new center-cropped ImageView filled
 * through ImageLoader, and that view also serves as the page's key object.
 */
package com.galnodor.xiguapark.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnodor.xiguapark.constant.bean.GetAD;
import com.galnodor.xiguapark.module.image.ImageLoader;

import java.util.List;

/**
 * 首页广告轮播
 */
public class ADPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * The list is used by reference. If its size changes, the pager has to be told through
     * notifyDataSetChanged.
     */
    private List<GetAD> mData;

    public ADPagerAdapter(Context context, List<GetAD> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the ImageView itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.display(mContext, mData.get(position).getPicture(), iv);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this page.
        container.removeView((View) object);
    }
}
