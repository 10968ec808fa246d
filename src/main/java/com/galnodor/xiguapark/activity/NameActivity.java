/*
 * Edits the user's nickname. setView prefills the field from the name stored in User. The
 * toolbar's "完成" action sends the text through setName, which posts a PersonInfoUpdata event once
 * the server saved the name and then closes the screen. This class does not write the new name
 * back into User.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.event.PersonInfoUpdata;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.ProDialogUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class NameActivity extends BaseActivity {

	private EditText etName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name);
		initToolBar("昵称", "完成", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty text does nothing and shows no message. Whitespace-only text is still
				// sent, because the check does not trim.
				if (!etName.getText().toString().isEmpty())
					setName();
			}
		}, null);
		initView();
		setView();
	}

	private void initView() {
		etName = (EditText) getView(R.id.name_et_name);
	}

	private void setView() {
		String name = User.getName(mContext);
		if (!name.isEmpty()) {
			etName.setText(name);
			// Puts the cursor after the prefilled name so typing continues at the end.
			etName.setSelection(name.length());
		}
	}

	private void setName() {
		ProDialogUtil.show(mContext);
		Call<BaseBean> nameCall = XYZUrlClient.creatService(API.setName.class).setName(User.getUserId(mContext), etName.getText().toString());
		nameCall.enqueue(new BaseBeanCallBack() {
			@Override
			public void onResponse(Call call, Response response) {
				super.onResponse(call, response);
				// Posts the update event and closes only when the server saved the name.
				if (response.body() != null && ((BaseBean) response.body()).getState() == 200) {
					EventBus.getDefault().post(new PersonInfoUpdata(true));
					finish();
				}
			}
		});
	}
}
