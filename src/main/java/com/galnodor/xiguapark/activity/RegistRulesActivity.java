/*
 * Shows the registration rules page, whose only control is an OK button that closes the screen and
 * returns to the caller.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;

/**
 * <p>
 * Description:  注册规则界面
 */

public class RegistRulesActivity extends BaseActivity {

    private View btnOK;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrules);
        initToolBar("注册规则", null, null, null);
        initView();
        setView();
    }


    private void initView() {
        btnOK = getView(R.id.registrules_btn_ok);
    }

    private void setView() {
        // finish pops this screen, so the user returns to whichever screen opened it.
        btnOK.setOnClickListener(v -> finish());
    }
}
