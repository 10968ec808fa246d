/*
 * Lets a user reset a password by phone: one button requests a verification code for the entered
 * number, and the other validates the form and sends the phone number, new password and code to
 * the server. Both buttons check the phone first. The submit path then checks the code and the two
 * password fields in a fixed order and shows one toast for the first failing check. A reply with
 * state 200 closes the screen.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
 * Describe：忘记密码
 */

public class FindPasswordActivity extends BaseActivity {
    private Button btnGetCode;
    private Button btnRegist;
    private EditText etCode;
    private EditText etPassWord;
    private EditText etPassWord2;
    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initToolBar("忘记密码", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        btnGetCode = (Button) getView(R.id.findpassword_btn_getcode);
        btnRegist = (Button) getView(R.id.findpassword_btn_commit);
        etCode = (EditText) getView(R.id.findpassword_et_code);
        etPassWord = (EditText) getView(R.id.findpassword_et_password1);
        etPassWord2 = (EditText) getView(R.id.findpassword_et_password2);
        etPhone = (EditText) getView(R.id.findpassword_et_phone);
    }

    private void setView() {
        VCodeUIUtil.ifBeLimit(btnGetCode);
        btnGetCode.setOnClickListener(v -> {
            // Returns before getCode, so VCodeUIUtil.setUI and the request are skipped for an
            // empty or malformed number; the message is the correctinfo string filled with the
            // field name.
            if (InfoOKUtil.isEmpty(etPhone) || InfoOKUtil.isErroPhone(etPhone.getText().toString())) {
                ToastUtil.showShortToast(getString(R.string.correctinfo, "手机号码"));
                return;
            }
            getCode();
        });
        btnRegist.setOnClickListener(v -> {
            // Both passwords are read once up front. The nested checks run in the order phone,
            // code, emptiness, length, equality, and only the first failure is reported.
            String pw1 = etPassWord.getText().toString();
            String pw2 = etPassWord2.getText().toString();
            if (TextUtils.isEmpty(etPhone.getText().toString()) || InfoOKUtil.isErroPhone(etPhone.getText().toString())) {
                ToastUtil.showShortToast("请输入正确的手机号码!");
            } else {
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    ToastUtil.showShortToast("验证码不能为空,请重新输入!");
                } else {
                    if (TextUtils.isEmpty(pw1) || TextUtils.isEmpty(pw2)) {
                        ToastUtil.showShortToast("密码不能为空,请重新输入!");
                    } else {
                        // Each password must be 6 to 50 characters inclusive: 5 is rejected, 6 and
                        // 50 pass, 51 is rejected. Because length is checked before equality,
                        // entries of 5 and 8 characters get the length message, not the mismatch
                        // message.
                        if (pw1.length() < 6 || pw1.length() > 50 || pw2.length() < 6 || pw2.length() > 50) {
                            ToastUtil.showShortToast("密码长度在6到50位之间,请重新输入!");
                        } else {
                            if (!pw1.equals(pw2)) {
                                ToastUtil.showShortToast("两次输入密码不同,请重新输入!");
                            } else {
                                submit();
                            }
                        }
                    }
                }
            }
        });
    }

    private void submit() {
        // Only the first password field is sent; the equality check has already made it identical
        // to the second.
        Call<BaseBean> registCall = XYZUrlClient.creatService(API.findPW.class).findPW(etPhone.getText().toString(), etPassWord.getText().toString(), etCode.getText().toString());
        ProDialogUtil.show(mContext);
        registCall.enqueue(new BaseBeanCallBack() {
            @Override
            public void onResponse(Call call, Response response) {
                super.onResponse(call, response);
                // On any other state, or an empty body, the screen stays open with the entered
                // values.
                if (response.body() != null && ((BaseBean) response.body()).getState() == 200)
                    finish();
            }
        });
    }

    private void getCode() {
        // Runs before the request is queued, so the button's UI changes whatever the request's
        // outcome.
        VCodeUIUtil.setUI(btnGetCode);
        Call<BaseBean> getCodeCall = XYZUrlClient.creatService(API.findPWGetCode.class).getCode(etPhone.getText().toString());
        // The plain callback adds no handling of its own for the code request.
        getCodeCall.enqueue(new BaseBeanCallBack());
    }
}
