/*
 * Shows the wallet balance, with a button to withdraw cash and a toolbar action that opens the
 * bill records. initView shows a zero amount in the rmb_tv format so the field is filled before
 * the network replies. getData then requests the balance for the stored user id, and on state 200
 * replaces the zero with the balance rounded to two places.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.WalletMoney;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.MathUtil;
import com.galnodor.xiguapark.util.ProDialogUtil;

import retrofit2.Call;
import retrofit2.Response;

public class MyWalletActivity extends BaseActivity {

	private TextView tvPrice;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		// The toolbar's right-hand "账单" action opens MoneyRecordActivity.
		initToolBar("我的钱包", "账单", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoActivity(MoneyRecordActivity.class);
			}
		}, null);
		initView();
		setView();
		getData();
	}

	private void initView() {
		tvPrice = (TextView) getView(R.id.mywallet_price);
		// The 0 is passed as a double so the format gets a numeric argument until the real balance
		// arrives.
		tvPrice.setText(getString(R.string.rmb_tv, 0d));
		btnSubmit = (Button) getView(R.id.mywallet_submit);
	}

	private void setView() {
		btnSubmit.setOnClickListener(view -> GoActivity(GetCashActivity.class));
	}

	private void getData() {
		ProDialogUtil.show(mContext);
		Call<BaseBean<WalletMoney>> getCall = XYZUrlClient.creatService(API.getWalletMoney.class).getWalletMoney(User.getUserId(mContext));
		getCall.enqueue(new BaseBeanCallBack<WalletMoney>() {
			@Override
			public void onResponse(Call<BaseBean<WalletMoney>> call, Response<BaseBean<WalletMoney>> response) {
				super.onResponse(call, response);
				// Any state other than 200 leaves the zero placeholder on screen.
				if (response.body() != null && response.body().getState() == 200) {
					tvPrice.setText(getString(R.string.rmb_tv, MathUtil.roundNum(response.body().getResult().getBalance(), 2)));
				}
			}
		});
	}
}
