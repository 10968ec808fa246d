/*
 * Lets the user enter an account and submit it with the confirm button on the toolbar. The entry
 * is sent to the server together with the stored user id. Only on a reply with state 200 is the
 * account saved locally, a PersonInfoUpdata event posted so other screens can refresh, and the
 * screen closed.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.event.PersonInfoUpdata;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 绑定支付宝账号
 */

public class AddAccountActivity extends BaseActivity {

    private EditText etAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaccount);
        initToolBar("添加账户", "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so the current field content is what gets sent.
                final String account = etAccount.getText().toString();
                // An empty entry only shows a toast and sends no request.
                if (account.isEmpty()) {
                    ToastUtil.showShortToast("请输入支付宝帐号!");
                } else {
                    updateAccount(account);
                }
            }
        }, null);
        initView();
        setView();
    }

    private void initView() {
        etAccount = (EditText) getView(R.id.addaccount_account);
    }

    private void setView() {
    }

    private void updateAccount(final String account) {
        ProDialogUtil.show(mContext);
        Call<BaseBean> call = XYZUrlClient.creatService(API.updateAccount.class)
                .updateAccount(User.getUserId(mContext), account);
        call.enqueue(new BaseCallBack() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                super.onResponse(call, response);
                // A null body or any state other than 200 leaves the screen open and changes
                // nothing locally.
                if (response.body() != null && response.body().getState() == 200) {
                    // The local copy is written only after the server has accepted the same value.
                    User.setPayno(mContext, account);
                    // The event is posted before finish() so that listeners learn of the change
                    // while this screen closes.
                    EventBus.getDefault().post(new PersonInfoUpdata(true));
                    finish();
                }
            }
        });
    }
}
