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

    private TextView tvName, tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initToolBar("关于我们", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        tvName = (TextView) getView(R.id.aboutus_name);
        tvVersion = (TextView) getView(R.id.aboutus_version);
    }

    private void setView() {
        tvName.setText(R.string.app_name);
        try {
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
