/*
 * Shows the time-choosing layout, and its initView sets up the toolbar titled "选择时间" after the
 * content view is set; setView contains no statements.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;

/**
 * 选择时间
 */

public class ChooseTimeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosetime);
        initView();
        setView();
    }

    private void initView() {
        initToolBar("选择时间",null,null,null);
    }

    private void setView() {

    }
}
