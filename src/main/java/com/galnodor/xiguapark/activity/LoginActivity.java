/*
 * Runs the login screen, where the user picks a common or proxy identity in a radio group, enters
 * a phone number and password, and signs in. onCreate binds the views in initView and then wires
 * the listeners in setView. The radio selection drives three things: the slide of the triangle
 * indicator in goAnimation, which registration screen the register button opens, and the identity
 * code that login sends. On an accepted login, it stores the returned identity, user id and token
 * plus the typed phone through User, marks the user logged in, posts a LoginEvent and closes the
 * screen.
 */
package com.galnodor.xiguapark.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.Login;
import com.galnodor.xiguapark.constant.event.LoginEvent;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.InfoOKUtil;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;
import com.galnodor.xiguapark.util.WindowUtil;
import com.galnodor.xiguapark.view.PullZoomView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

	private PullZoomView mPZView;//登录vp

	private TextView tvRegistRules;//注册规则
	private View btnRegist;//注册
	private RadioGroup rgIdentity;//身份
	private View btnFindPassword;//找回密码
	private View vTriangle;//三角
	private Button btnLogin;//登录btn
	private EditText etPhone;//手机号
	private EditText etPassword;//密码

	private View btnBack;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initView must run before setView, because setView calls methods on the fields that
		// initView assigns.
		initView();
		setView();
	}

	private void initView() {
		btnBack = getView(R.id.back);
		mPZView = (PullZoomView) getView(R.id.login_pzv);
		tvRegistRules = (TextView) getView(R.id.login_tv_registrules);
		btnRegist = getView(R.id.login_tv_regist);
		rgIdentity = (RadioGroup) getView(R.id.login_radiogroup);
		btnFindPassword = getView(R.id.login_tv_findpassword);
		vTriangle = getView(R.id.login_triangle);
		btnLogin = (Button) getView(R.id.login_btn_login);
		etPhone = (EditText) getView(R.id.login_et_phone);
		etPassword = (EditText) getView(R.id.login_et_password);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setView() {
		initPullZoomView();
		// Sets the triangle's starting X to a quarter of the screen width, for example 270 px on a
		// 1080 px screen. goAnimation's translations are offsets from this anchor, so half a
		// parent width moves it to 810 px when the parent spans the screen.
		vTriangle.setX(WindowUtil.getScreenWidth(this) / 4);
		//返回
		btnBack.setOnClickListener(view -> finish());

		//注册规则
		tvRegistRules.setText("<<注册规则");
		tvRegistRules.setOnClickListener(view -> {
			GoActivity(RegistRulesActivity.class);
		});

		//注册
		btnRegist.setOnClickListener(view -> {
			// Reads the checked id at click time. With nothing checked the id is -1, which reaches
			// the default branch in gotoRegist.
			gotoRegist(rgIdentity.getCheckedRadioButtonId());
		});

		//忘记密码
		btnFindPassword.setOnClickListener(view -> GoActivity(FindPasswordActivity.class));

		rgIdentity.setOnCheckedChangeListener((radioGroup, checkedId) -> goAnimation(checkedId));

		btnLogin.setOnClickListener(view -> {
			String phone = etPhone.getText().toString();
			String password = etPassword.getText().toString();
			// Checks the phone before the password, so only one toast shows per click. The
			// password must be 6 to 50 characters inclusive, so lengths 5 and 51 are both
			// rejected. login runs only when both checks pass.
			if (InfoOKUtil.isEmpty(phone) || InfoOKUtil.isErroPhone(phone))
				ToastUtil.showShortToast(getString(R.string.correctinfo, "手机号码"));
			else if (InfoOKUtil.isEmpty(password) || password.length() < 6 || password.length() > 50)
				ToastUtil.showShortToast(getString(R.string.correctinfo, "密码"));
			else login();

		});
	}


	private void gotoRegist(int i) {
		switch (i) {
			case R.id.login_radiobtn_common:
				GoActivity(ComRegistActivity.class);
				break;
			case R.id.login_radiobtn_proxy:
				GoActivity(ProRegistActivity.class);
				break;
			// Unknown ids and an unchecked group (-1) open the same common registration screen as
			// the common button.
			default:
				GoActivity(ComRegistActivity.class);
				break;
		}
	}

	private void initPullZoomView() {
		mPZView.setIsParallax(false);      //是否允许视差滚动
		mPZView.setIsZoomEnable(true);// 设置是否允许下拉放大
		mPZView.setSensitive(3.6f);                 //设置头部放大时对手势的灵敏度
		mPZView.setZoomTime(600);              //设置头部缩回动画时间

	}

	private void goAnimation(int checkedId) {
		// Stops any slide still running, so a quick second toggle starts a new animation.
		vTriangle.clearAnimation();
		AnimationSet animationSet = new AnimationSet(true);
		// Keeps the triangle at the end position after the slide. Without it, the view would snap
		// back to the anchor set in setView.
		animationSet.setFillAfter(true);
		TranslateAnimation translateAnimation;
		// Proxy slides from its own position to half the parent width to the right. Any other id
		// slides from that offset back to 0. Both vertical deltas are 0, so only X changes.
		if (checkedId == R.id.login_radiobtn_proxy)
			translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f
			);
		else
			translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.5f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f
			);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// The slide lasts 320 ms and eases in and out through the interpolator above.
		translateAnimation.setDuration(320);
		animationSet.addAnimation(translateAnimation);
		vTriangle.startAnimation(animationSet);
	}

	private void login() {
		// The identity goes out as the string "0" or "1" from getIdengtity, and the fourth
		// argument is always the fixed literal "regid".
		Call<BaseBean<Login>> loginCall = XYZUrlClient.creatService(API.login.class).login(
				etPhone.getText().toString(),
				etPassword.getText().toString(),
				getIdengtity() + "",
				"regid");

		ProDialogUtil.show(mContext);
		loginCall.enqueue(new BaseBeanCallBack<Login>() {
			@Override
			public void onResponse(Call<BaseBean<Login>> call, Response<BaseBean<Login>> response) {
				super.onResponse(call, response);
				// A refused login stores nothing and keeps the screen open.
				if (response.body() == null || response.body().getState() != 200 || response.body().getResult() == null)
					return;
				// The stored identity is the server's is_guard value, not the radio selection.
				User.setIdentity(mContext, response.body().getResult().getIs_guard());
				User.setUserId(mContext, response.body().getResult().getUserid());
				User.setToken(mContext, response.body().getResult().getToken());
				// Reads the phone field again when the response arrives, rather than using the
				// value that was validated.
				User.setPhone(mContext, etPhone.getText().toString());
				User.setLogin(mContext, 1);
				// The event is posted before finish, so subscribers learn of the login while this
				// screen is closing.
				EventBus.getDefault().post(new LoginEvent(true));
				finish();
			}
		});
	}

	private int getIdengtity() {
		// Maps proxy to 1 and everything else, including no selection, to 0.
		return rgIdentity.getCheckedRadioButtonId() == R.id.login_radiobtn_proxy ? 1 : 0;
	}
}
