/*
 * Shows the settings screen. It displays the app's total cache size, clears the cache on request
 * and refreshes the shown size afterwards, and opens the about page.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.util.CleaningUtil;
import com.galnodor.xiguapark.util.ToastUtil;
import com.galnodor.xiguapark.view.RippleLayout;

/**
 * <p>
 * Description:  设置界面
 */
public class SettingActivity extends BaseActivity {
    private RippleLayout rlClean;
    private RippleLayout rlAboutUs;
    private TextView tvCache;
    /**
     * Starts as an empty string. If reading the size fails, it stays empty, and the clean button
     * still runs because only "0.0B" skips clearing.
     */
    private String cache = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolBar("设置", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        tvCache = (TextView) getView(R.id.setting_cache);
        rlClean = (RippleLayout) getView(R.id.setting_layout_clean);
        rlAboutUs = (RippleLayout) getView(R.id.setting_aboutus);
    }

    private void setView() {
        try {
            cache = CleaningUtil.getTotalCacheSize(mContext);
            tvCache.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rlClean.setOnClickListener(v -> {
            // When the displayed size is "0.0B", nothing is cleared and no toast is shown.
            // Otherwise the cache is cleared and the size is read again, so a second tap sees the
            // new value.
            if (!cache.equals("0.0B")) {
                CleaningUtil.clearAllCache(mContext);
                try {
                    cache = CleaningUtil.getTotalCacheSize(mContext);
                    tvCache.setText(cache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.showShortToast("清理成功!");
            }
        });
        rlAboutUs.setOnClickListener(v -> GoActivity(AboutUsActivity.class));
    }
}
