/*
 * Shows the change-phone-number layout under a toolbar; initView and setView contain no
 * statements, so the screen adds no handlers of its own.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;

/**
 * 更改手机号
 */

public class ChangeTelActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changetel);
        initToolBar("更改手机号", null, null, null);
        initView();
        setView();
    }

    private void initView() {

    }

    private void setView() {

    }
}
