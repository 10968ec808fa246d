/*
 * Hub screen for owner attestation that binds two entry views and opens vehicle management or
 * personal info attestation from them. When it is destroyed, it broadcasts PersonInfoUpdata(true)
 * on the default EventBus, so subscribers can refresh personal info after the user leaves.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.event.PersonInfoUpdata;

import org.greenrobot.eventbus.EventBus;

/**
 * 车主认证
 * 1.车辆管理
 * 2.个人信息认证
 */
public class OwnerAttestActivity extends BaseActivity {


    /**
     * Both are looked up in initView, which must run before setView attaches their click
     * listeners.
     */
    private View btnVehicleManager,
            btnInfoAttest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownerattest);
        initToolBar("车主认证", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        btnVehicleManager = getView(R.id.ownerattest_vehiclemanager);
        btnInfoAttest = getView(R.id.ownerattest_infoattest);
    }

    private void setView() {
        /**
         * 车辆管理
         */
        btnVehicleManager.setOnClickListener(view -> {
            GoActivity(VehicleManagerActivity.class);
        });
        /**
         * 个人信息认证
         */
        btnInfoAttest.setOnClickListener(view -> {
            GoActivity(InfoAttestActivity.class);
        });
    }

    @Override
    protected void onDestroy() {
        // Posted on every exit, whether or not anything changed in the child screens, and before
        // super.onDestroy runs.
        EventBus.getDefault().post(new PersonInfoUpdata(true));
        super.onDestroy();
    }
}
