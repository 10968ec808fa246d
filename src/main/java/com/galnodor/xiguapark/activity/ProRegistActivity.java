/*
 * Runs the agent sign-up screen, which collects a phone number, SMS code, password twice, name,
 * bank card number, bank name, community name and address. initView must run before setView,
 * because the click listeners read the bound fields when clicked. The get-code button checks the
 * phone number and requests a code. The register button runs its checks in a fixed order and shows
 * only the first failure. Once all checks pass, regist sends every field and closes the screen
 * when the server accepts the registration.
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
import com.galnodor.xiguapark.constant.BaseCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.InfoOKUtil;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;
import com.galnodor.xiguapark.util.VCodeUIUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>
 * Description:  物业注册界面
 */

public class ProRegistActivity extends BaseActivity {

    private EditText etPhone, etCode, etPassWord, etPassWord2;
    private Button btnRegist, btnGetCode;
    private EditText etName, etBankNum, etBankName, etComName, etComAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_regist);
        initToolBar("代理用户注册", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        btnRegist = (Button) getView(R.id.proregist_btn_regist);
        btnGetCode = (Button) getView(R.id.proregist_btn_getcode);
        etBankName = (EditText) getView(R.id.proregist_et_bankname);
        etBankNum = (EditText) getView(R.id.proregist_et_banknumber);
        etCode = (EditText) getView(R.id.proregist_et_code);
        etComAddress = (EditText) getView(R.id.proregist_et_communityaddress);
        etComName = (EditText) getView(R.id.proregist_et_communityname);
        etName = (EditText) getView(R.id.proregist_et_name);
        etPassWord = (EditText) getView(R.id.proregist_et_password1);
        etPassWord2 = (EditText) getView(R.id.proregist_et_password2);
        etPhone = (EditText) getView(R.id.proregist_et_phone);
    }

    private void setView() {
        // Called once during setup on the code button, before any click listener is attached.
        VCodeUIUtil.ifBeLimit(btnGetCode);
        btnGetCode.setOnClickListener(v -> {
            // An empty or malformed phone number shows the formatted "correct info" toast, and no
            // request is sent; only a valid number reaches getCode.
            if (InfoOKUtil.isEmpty(etPhone) || InfoOKUtil.isErroPhone(etPhone.getText().toString())) {
                ToastUtil.showShortToast(getString(R.string.correctinfo, "手机号码"));
            } else {
                getCode();
            }
        });
        btnRegist.setOnClickListener(v -> {
            String pw1 = etPassWord.getText().toString();
            String pw2 = etPassWord2.getText().toString();
            // The checks run in order: phone, code, both passwords present, length, match, then
            // the profile fields. The first one that fails shows its toast and stops. For example,
            // "abc123" and "abc124" both pass the length check but fail the equality check.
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
            } else if (InfoOKUtil.isEmpty(etName) || InfoOKUtil.isEmpty(etBankNum)
                    || InfoOKUtil.isEmpty(etBankName) || InfoOKUtil.isEmpty(etComName)
                    || InfoOKUtil.isEmpty(etComAddress)) {
                ToastUtil.showShortToast("请完善或确认信息!");
            } else {
                regist();
            }
        });

    }

    private void getCode() {
        // The button UI is updated before the request is queued, so it changes even if the request
        // later fails.
        VCodeUIUtil.setUI(btnGetCode);
        // The phone text is read again here at click time; the second argument is always 0 on this
        // screen.
        Call<BaseBean> getCodeCall = XYZUrlClient.creatService(API.getCode.class).getCode(etPhone.getText().toString(), 0);
        getCodeCall.enqueue(new BaseCallBack());
    }

    private void regist() {
        // Only the first password is sent, because the earlier check guarantees both entries are
        // equal. The argument order must match the proRegist service method.
        Call<BaseBean> registCall = XYZUrlClient.creatService(API.proRegist.class).regist(
                etPhone.getText().toString(),
                etPassWord.getText().toString(),
                etCode.getText().toString(),
                etName.getText().toString(),
                etBankNum.getText().toString(),
                etBankName.getText().toString(),
                etComName.getText().toString(),
                etComAddress.getText().toString());
        ProDialogUtil.show(mContext);
        registCall.enqueue(new BaseBeanCallBack() {
            @Override
            public void onResponse(Call call, Response response) {
                // The screen closes only when the registration succeeded; a refusal keeps the
                // entries for another try.
                super.onResponse(call, response);
                if (response.body() != null && ((BaseBean) response.body()).getState() == 200)
                    finish();
            }
        });
    }
}
