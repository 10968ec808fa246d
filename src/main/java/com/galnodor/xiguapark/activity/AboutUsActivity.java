/*
 * Shows the installed app's version. onCreate sets the layout, gives the shared toolbar only a
 * title, and then calls initView before setView, because tvVersion stays null until initView finds
 * it.
 */
package com.galnodor.xiguapark.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;

/**
 * 关于我们:应用名称与版本
 */
public class AboutUsActivity extends BaseActivity {

    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initToolBar("关于我们", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        tvVersion = (TextView) getView(R.id.aboutus_version);
    }

    private void setView() {
        try {
            // versionName is read from this app's own package info. If that lookup fails, the
            // stack trace is printed and the label keeps whatever text the layout gave it.
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
