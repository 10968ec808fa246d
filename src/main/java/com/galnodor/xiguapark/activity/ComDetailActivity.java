/*
 * Shows the community-detail layout under a toolbar and looks up its RecyclerView, and setView
 * assigns nothing to that list.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;

/**
 * 小区界面
 */

public class ComDetailActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comdetail);
        initToolBar("小区详情", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) getView(R.id.comdetail_recycleview);
    }

    private void setView() {

    }
}
