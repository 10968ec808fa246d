/*
 * Lets the user request a withdrawal from their wallet. On creation it shows the stored payout
 * account and fetches the balance. It also subscribes to EventBus, so a PersonInfoUpdata event
 * with its update flag set refreshes the account text. The submit button normalizes the typed
 * amount and rejects amounts under 100; a state-200 reply opens MoneyRecordActivity and closes
 * this screen. Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.BaseCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.WalletMoney;
import com.galnodor.xiguapark.constant.event.PersonInfoUpdata;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.EditUtil;
import com.galnodor.xiguapark.util.MathUtil;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe：提现界面
 */

public class GetCashActivity extends BaseActivity {
    private Button btnSubmit;
    private View btnAccount;
    private EditText etCash;
    private TextView tvBalance;
    private TextView tvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcash);
        initToolBar("申请提现", null, null, null);
        initView();
        setView();
        // Registered after initView, so tvAccount is assigned before any event can reach
        // onEvnentMainThread.
        EventBus.getDefault().register(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the bus keeps no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvnentMainThread(PersonInfoUpdata piu) {
        // Events with the flag false are ignored; the new account is read through User.getPayno
        // rather than carried by the event.
        if (piu.isIfUpdate()) {
            tvAccount.setText(User.getPayno(mContext));
        }
    }

    private void initView() {
        tvBalance = (TextView) getView(R.id.getcash_balance);
        etCash = (EditText) getView(R.id.getcash_cash);
        tvAccount = (TextView) getView(R.id.getcash_account);
        btnAccount = getView(R.id.getcash_setAccount);
        btnSubmit = (Button) getView(R.id.getcash_submit);
    }

    private void setView() {
        EditUtil.setPricePoint(etCash);
        // Places the cursor after any text already in the field.
        etCash.setSelection(etCash.getText().toString().length());

        //点击设置账户按钮触发
        btnAccount.setOnClickListener(v -> GoActivity(AddAccountActivity.class));

        //提交提现申请
        btnSubmit.setOnClickListener(v -> {
            String strMon = etCash.getText().toString();
            if (strMon.isEmpty()) {
                ToastUtil.showShortToast("请输入提现金额!");
            } else {
                // Pads a bare leading or trailing point, so ".5" becomes "0.5" and "12." becomes
                // "12.0"; the else means at most one pad is applied.
                if (strMon.startsWith(".")) strMon = "0" + strMon;
                else if (strMon.endsWith(".")) strMon = strMon + "0";
                double money = Double.valueOf(strMon);
                // The threshold is inclusive: 99.99 is rejected and 100 is sent.
                if (money < 100) ToastUtil.showShortToast("不足最低提现额度!");
                else getCash(money);
            }
        });
    }

    private void getCash(double money) {
        // The amount goes out as the parsed double together with the current user's id.
        Call<BaseBean> getCashCall = XYZUrlClient.creatService(API.getCash.class).getCash(User.getUserId(mContext), money);
        getCashCall.enqueue(new BaseCallBack() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                super.onResponse(call, response);
                // Any other reply keeps the user on this screen with the amount still entered.
                if (response.body() != null && response.body().getState() == 200) {
                    GoActivity(MoneyRecordActivity.class);
                    finish();
                }
            }
        });
    }

    private void getData() {
        //显示用户绑定的收款账号
        tvAccount.setText(User.getPayno(mContext));
        //获取用户的余额
        ProDialogUtil.show(mContext);
        // The balance request uses the same user id. The text is set only for a non-null body with
        // state 200, passed through MathUtil.roundNum with 2 and formatted by the yuan_tv string.
        Call<BaseBean<WalletMoney>> getCall = XYZUrlClient.creatService(API.getWalletMoney.class).getWalletMoney(User.getUserId(mContext));
        getCall.enqueue(new BaseBeanCallBack<WalletMoney>() {
            @Override
            public void onResponse(Call<BaseBean<WalletMoney>> call, Response<BaseBean<WalletMoney>> response) {
                super.onResponse(call, response);
                if (response.body() != null && response.body().getState() == 200)
                    tvBalance.setText(getString(R.string.yuan_tv, MathUtil.roundNum(response.body().getResult().getBalance(), 2)));
            }
        });
    }
}
