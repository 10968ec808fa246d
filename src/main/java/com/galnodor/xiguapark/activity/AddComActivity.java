/*
 * Collects a community name and address and submits them to the server. The submit button blocks
 * the request while either field is empty. When the reply has state 200, the screen closes.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 申请小区
 */

public class AddComActivity extends BaseActivity {

    private EditText etName, etAddress;

    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcom);
        initToolBar("添加小区", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        etName = (EditText) getView(R.id.addcom_et_name);
        etAddress = (EditText) getView(R.id.addcom_et_address);
        btnSubmit = (Button) getView(R.id.addcom_btn_submit);
    }

    private void setView() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are required, and either one being empty stops the submit. The check
                // is not trimmed, so text of spaces only passes.
                if (etName.getText().toString().isEmpty()
                        || etAddress.getText().toString().isEmpty()) {
                    ToastUtil.showShortToast("请完善上传信息!");
                } else {
                    submit();
                }
            }
        });
    }

    private void submit() {
        ProDialogUtil.show(mContext);
        Call<BaseBean> addCall = XYZUrlClient.creatService(API.addCommunity.class)
                .addCom(etName.getText().toString(),
                        etAddress.getText().toString());
        // The callback is declared with a raw type, which is why the body has to be cast to
        // BaseBean below.
        addCall.enqueue(new BaseBeanCallBack() {
            @Override
            public void onResponse(Call call, Response response) {
                super.onResponse(call, response);
                // The screen closes only on state 200, so after a refusal or a null body the typed
                // entries stay for another attempt.
                if (response.body() != null && ((BaseBean) response.body()).getState() == 200)
                    finish();
            }
        });
    }
}
