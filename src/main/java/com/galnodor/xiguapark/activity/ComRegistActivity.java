/*
 * Registers a user with a phone number, a verification code and a password typed twice. The
 * get-code button checks the phone number, lets VCodeUIUtil change the button and then requests a
 * code. The register button runs a fixed sequence of checks and sends the registration only when
 * all of them pass. The screen closes on a reply with state 200.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.InfoOKUtil;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;
import com.galnodor.xiguapark.util.VCodeUIUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 用户注册
 */

public class ComRegistActivity extends BaseActivity {

    private Button btnGetCode, btnRegist;

    private EditText etCode, etPassWord, etPassWord2, etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_regist);
        initToolBar("用户注册", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        btnGetCode = (Button) getView(R.id.comregist_btn_getcode);
        btnRegist = (Button) getView(R.id.comregist_btn_regist);

        etCode = (EditText) getView(R.id.comregist_et_code);
        etPassWord = (EditText) getView(R.id.comregist_et_password1);
        etPassWord2 = (EditText) getView(R.id.comregist_et_password2);
        etPhone = (EditText) getView(R.id.comregist_et_phone);
    }

    private void setView() {
        VCodeUIUtil.ifBeLimit(btnGetCode);
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is requested only for a non-empty phone number that InfoOKUtil accepts,
                // and a failure shows the correctinfo message with "手机号码".
                if (InfoOKUtil.isEmpty(etPhone) || InfoOKUtil.isErroPhone(etPhone.getText().toString())) {
                    ToastUtil.showShortToast(getString(R.string.correctinfo, "手机号码"));
                } else {
                    getCode();
                }
            }
        });

        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pw1 = etPassWord.getText().toString();
                String pw2 = etPassWord2.getText().toString();
                // The checks run in order and the first one that fails shows its toast and stops.
                // For example, a valid phone and code with "abc12" in both password fields fails
                // the length check before the equality check is reached.
                if (TextUtils.isEmpty(etPhone.getText().toString()) || InfoOKUtil.isErroPhone(etPhone.getText().toString())) {
                    ToastUtil.showShortToast("请输入正确的手机号码!");
                } else if (TextUtils.isEmpty(etCode.getText().toString())) {
                    ToastUtil.showShortToast("验证码不能为空,请重新输入!");
                } else if (TextUtils.isEmpty(pw1) || TextUtils.isEmpty(pw2)) {
                    ToastUtil.showShortToast("密码不能为空,请重新输入!");
                } else if (pw1.length() < 6 || pw1.length() > 50 || pw2.length() < 6 || pw2.length() > 50) {
                    ToastUtil.showShortToast("密码长度在6到50位之间,请重新输入!");
                } else if (!pw1.equals(pw2)) {
                    ToastUtil.showShortToast("两次输入密码不同,请重新输入!");
                } else {
                    regist();
                }
            }
        });
    }

    private void regist() {
        // The values are read from the fields again when the request is built, not taken from the
        // click handler's copies.
        Call<BaseBean> registCall = XYZUrlClient.creatService(API.comRegist.class)
                .regist(etPhone.getText().toString(),
                        etPassWord.getText().toString(),
                        etCode.getText().toString());
        ProDialogUtil.show(mContext);
        registCall.enqueue(new BaseBeanCallBack() {
            @Override
            public void onResponse(Call call, Response response) {
                super.onResponse(call, response);
                // Closes only when the registration succeeded; a refusal keeps the entries for
                // another try.
                if (response.body() != null && ((BaseBean) response.body()).getState() == 200)
                    finish();
            }
        });
    }

    private void getCode() {
        // The button's look is changed before the request is sent, whatever the server later
        // replies.
        VCodeUIUtil.setUI(btnGetCode);
        Call<BaseBean> getCodeCall = XYZUrlClient.creatService(API.getCode.class)
                .getCode(etPhone.getText().toString(), 0);
        // The plain BaseBeanCallBack has no override here, so nothing on this screen reacts to the
        // code request's result.
        getCodeCall.enqueue(new BaseBeanCallBack());
    }
}
