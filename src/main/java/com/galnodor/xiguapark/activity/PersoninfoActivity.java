/*
 * Shows the signed-in user's profile and lets them edit sex and age in place, while the other rows
 * open separate screens. On creation the rows are first filled from values cached in User. A
 * server request then replaces them and writes the fresh values back into that cache, so the two
 * fill paths must stay in step. Sex and age are chosen in bottom popups that are built on first
 * use; their wheel listeners store the pick in the fields sex and age, and confirming sends it to
 * the server, updating cache and label once the server saved it. A PersonInfoUpdata event with its
 * flag set triggers a fresh fetch.
 */
package com.galnodor.xiguapark.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.PersonInfo;
import com.galnodor.xiguapark.constant.event.LoginEvent;
import com.galnodor.xiguapark.constant.event.PersonInfoUpdata;
import com.galnodor.xiguapark.module.image.ImageLoader;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.view.RippleLayout;
import com.galnodor.xiguapark.view.WheelPicker.AbstractWheelPicker;
import com.galnodor.xiguapark.view.WheelPicker.WheelCurvedPicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Order in onCreate matters: initView must look up the views before setView, initData or the fetch
 * touch them, and the EventBus subscription lasts from the end of onCreate until onDestroy.
 */
public class PersoninfoActivity extends BaseActivity {
    private View mainView;
    private RippleLayout rlHead, rlName, rlTel, rlSex, rlAge, rlAttest, rlVehicle, rlPayno;
    private CircleImageView ivHead;
    private TextView tvAge, tvAttest, tvTel, tvSex, tvName, tvZFB, tvVehicle;
    /**
     * Built on first use and kept for the activity's life, so each popup and its wheel are
     * inflated at most once.
     */
    private PopupWindow mAgePW, mSexPW;
    private WheelCurvedPicker mAgeWheelp, mSexWheelP;
    /**
     * Last values picked on the wheels, sent by setAge and setSex; 0 means nothing picked yet, and
     * sex uses 1 for 男 and 2 for 女, matching the labels below.
     */
    private int age, sex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);
        initToolBar("个人信息", null, null, null);
        mainView = getView(R.id.main);
        initView();
        setView();
        initData();
        // Cached values are shown first so the screen is filled at once, and this request then
        // overwrites them with the server's copy.
        getPersonInfo();
        // Registered after the first fetch starts, so an update event posted before this point
        // does not trigger another fetch.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Posted before unregistering, so other subscribers receive a LoginEvent with true
        // whenever this screen is destroyed.
        EventBus.getDefault().post(new LoginEvent(true));
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PersonInfoUpdata piu) {
        // Events with the flag false are ignored; a true flag re-runs the full fetch and repaints
        // every row.
        if (piu.isIfUpdate()) {
            getPersonInfo();
        }
    }


    private void initView() {
        rlHead = (RippleLayout) getView(R.id.personinfo_layout_head);
        rlName = (RippleLayout) getView(R.id.personinfo_layout_name);
        rlTel = (RippleLayout) getView(R.id.personinfo_layout_tel);
        rlSex = (RippleLayout) getView(R.id.personinfo_layout_sex);
        rlAge = (RippleLayout) getView(R.id.personinfo_layout_age);
        rlAttest = (RippleLayout) getView(R.id.personinfo_layout_attest);
        rlVehicle = (RippleLayout) getView(R.id.personinfo_layout_vehicle);
        rlPayno = (RippleLayout) getView(R.id.personinfo_layout_payno);
        ivHead = (CircleImageView) getView(R.id.personinfo_head);
        tvAge = (TextView) getView(R.id.personinfo_age);
        tvAttest = (TextView) getView(R.id.personinfo_attest);
        tvName = (TextView) getView(R.id.personinfo_name);
        tvSex = (TextView) getView(R.id.personinfo_sex);
        tvZFB = (TextView) getView(R.id.personinfo_zfb);
        tvTel = (TextView) getView(R.id.personinfo_tel);
        tvVehicle = (TextView) getView(R.id.personinfo_vehicle);
    }

    private void setView() {
        // Only sex and age are edited on this screen; every other row opens its own activity via
        // GoActivity.
        rlHead.setOnClickListener(v -> GoActivity(HeadActivity.class));
        rlName.setOnClickListener(v -> GoActivity(NameActivity.class));
        rlTel.setOnClickListener(v -> GoActivity(TelActivity.class));
        rlSex.setOnClickListener(v -> showSexPopuWindow());
        rlAge.setOnClickListener(v -> showAgePopuWindow());
        rlAttest.setOnClickListener(v -> GoActivity(OwnerAttestActivity.class));
        rlVehicle.setOnClickListener(v -> GoActivity(VehicleManagerActivity.class));
        rlPayno.setOnClickListener(v -> GoActivity(AddAccountActivity.class));
    }

    private void showAgePopuWindow() {
        // Later calls skip construction and only show the popup again, so the wheel keeps its last
        // position and the age field keeps the last pick.
        if (mAgePW == null) {
            View pwView = View.inflate(this, R.layout.pw_personinfo_age, null);
            // The last argument makes the popup focusable, so it takes touches and the back key
            // while open.
            mAgePW = new PopupWindow(pwView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mAgePW.setAnimationStyle(R.style.PWAnimaBottom);
            mAgeWheelp = (WheelCurvedPicker) pwView.findViewById(R.id.pw_personinfo_age_wp);
            ArrayList<String> alist = new ArrayList<>();
            alist.add("90后");
            alist.add("80后");
            alist.add("70后");
            alist.add("60后");
            alist.add("50后");
            mAgeWheelp.setData(alist);
            mAgeWheelp.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {

                @Override
                public void onWheelScrolling(float deltaX, float deltaY) {
                }

                // For example the entry "80后" gives age 80, which setAge later turns back into the
                // label "80后".
                @Override
                public void onWheelSelected(int position, String data) {
                    // the decade is the leading two digits of the entry
                    age = Integer.valueOf(data.substring(0, 2));
                }

                @Override
                public void onWheelScrollStateChanged(int state) {
                }
            });
            pwView.findViewById(R.id.wheelpick_ok).setOnClickListener(v -> {
                mAgePW.dismiss();
                // While age is still 0, because the wheel never reported a selection, OK only
                // closes the popup and sends no request.
                if (age!=0)
                    setAge();
            });
            pwView.findViewById(R.id.wheelpick_cancel).setOnClickListener(v -> mAgePW.dismiss());
            // Touches that reach the popup's own content view close it, and returning true
            // consumes them.
            pwView.setOnTouchListener((v, event) -> {
                if (pwView != null && pwView.isShown()) {
                    mAgePW.dismiss();
                }
                return true;
            });
            // Gives the window a fully transparent background behind the inflated content.
            mAgePW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Anchored to the root view and pinned to the bottom edge with no offset.
        mAgePW.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
    }

    private void setAge() {
        ProDialogUtil.show(mContext);
        // The user id is read from the User cache at call time, and the age sent is the field's
        // value at this moment.
        Call<BaseBean> ageCall = XYZUrlClient.creatService(API.setAge.class)
                .setAge(User.getUserId(mContext), age);
        ageCall.enqueue(new BaseBeanCallBack(){
            @Override
            public void onResponse(Call call, Response response) {
                super.onResponse(call, response);
                // Once the server saved it, cache and label are set from the age field as it
                // stands when the response arrives; for example 70 becomes "70后".
                if (response.body() == null || ((BaseBean) response.body()).getState() != 200)
                    return;
                User.setAge(mContext, age);
                tvAge.setText(age + "后");
            }
        });
    }

    private void showSexPopuWindow() {
        if (mSexPW == null) {
            View pwView = View.inflate(this, R.layout.pw_personinfo_sex, null);
            mSexPW = new PopupWindow(pwView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mSexPW.setAnimationStyle(R.style.PWAnimaBottom);
            mSexWheelP = (WheelCurvedPicker) pwView.findViewById(R.id.pw_personinfo_sex_wp);
            ArrayList<String> alist = new ArrayList<>();
            alist.add("男");
            alist.add("女");
            mSexWheelP.setData(alist);
            mSexWheelP.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {

                @Override
                public void onWheelScrolling(float deltaX, float deltaY) {
                }

                @Override
                public void onWheelSelected(int position, String data) {
                    // Any other string leaves sex unchanged.
                    if (data.equals("男")) {
                        sex = 1;
                    } else if (data.equals("女")) {
                        sex = 2;
                    }
                }

                @Override
                public void onWheelScrollStateChanged(int state) {
                }
            });
            pwView.findViewById(R.id.wheelpick_ok).setOnClickListener(v -> {
                mSexPW.dismiss();
                // Same rule as for age: without a pick, no request is sent.
                if (sex!=0)
                    setSex();
            });
            pwView.findViewById(R.id.wheelpick_cancel).setOnClickListener(v -> mSexPW.dismiss());
            pwView.setOnTouchListener((v, event) -> {
                if (pwView != null && pwView.isShown()) {
                    mSexPW.dismiss();
                }
                return true;
            });
            mSexPW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mSexPW.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
    }

    private void setSex() {
        ProDialogUtil.show(mContext);
        // sex is sent as 1 or 2, the same codes that initData and getPersonInfo read back.
        Call<BaseBean> sexCall = XYZUrlClient.creatService(API.setSex.class)
                .setSex(User.getUserId(mContext), sex);
        sexCall.enqueue(new BaseBeanCallBack(){
            @Override
            public void onResponse(Call call, Response response) {
                super.onResponse(call, response);
                // Once the server saved it, the label follows the same 1/2 mapping, and other
                // values leave it unchanged.
                if (response.body() == null || ((BaseBean) response.body()).getState() != 200)
                    return;
                User.setSex(mContext, sex);
                if (sex==1)
                    tvSex.setText("男");
                else if (sex==2)
                    tvSex.setText("女");
            }
        });
    }

    private void initData() {
        // Reads only the local User cache with no network access; getPersonInfo later replaces
        // these values.
        String head = User.getHead(mContext);
        String name = User.getName(mContext);
        // These locals shadow the fields sex and age, so showing cached values here never counts
        // as a wheel pick.
        int sex = User.getSex(mContext);
        int age = User.getAge(mContext);
        String tel = User.getPhone(mContext);
        String payno = User.getPayno(mContext);
        int vehicle = User.getVehicle(mContext);
        int attest = User.getAttest(mContext);
        if (!head.isEmpty())
            ImageLoader.display(mContext, head, ivHead);

        if (!name.isEmpty())
            tvName.setText(name);

        if (sex == 1)
            tvSex.setText("男");
        else if (sex == 2)
            tvSex.setText("女");

        // Age 0 means unset, so the label keeps its layout text.
        if (age!=0)
        tvAge.setText(age + "后");

        // mask the middle digits of the phone number
        if (!tel.isEmpty())
            tvTel.setText(tel.substring(0, 3) + "****" + tel.substring(7, 11));

        // An empty account number shows 未添加 instead of a blank row.
        if (payno.isEmpty())
            tvZFB.setText("未添加");
        else
            tvZFB.setText(payno);

        // vehicle is a count: 0 shows 未添加, and any other value shows the number itself, for
        // example 2 shows "2".
        if (vehicle==0)
            tvVehicle.setText("未添加");
        else
            tvVehicle.setText(vehicle+"");

        // Only the status codes 0, 1 and 2 have labels; any other value leaves the text unchanged.
        if (attest==0)
            tvAttest.setText("未认证");
        else if (attest==1)
            tvAttest.setText("已认证");
        else if (attest==2)
            tvAttest.setText("拒绝认证");
    }


    private void getPersonInfo() {
        // The response wraps a list of PersonInfo, but only its first element is read.
        Call<BaseBean<List<PersonInfo>>> getPersonInfoCall = XYZUrlClient.creatService(API.getPersonInfo.class)
                .getPersonInfo(User.getUserId(mContext));
        getPersonInfoCall.enqueue(new BaseBeanCallBack<List<PersonInfo>>() {
            @Override
            public void onResponse(Call<BaseBean<List<PersonInfo>>> call, Response<BaseBean<List<PersonInfo>>> response) {
                super.onResponse(call, response);
                // Uses only the first PersonInfo of the result list; an error or an empty list
                // changes nothing.
                if (response.body() == null || response.body().getResult() == null || response.body().getResult().isEmpty())
                    return;
                PersonInfo callResult = response.body().getResult().get(0);
                String head = callResult.getHeadportrait();
                String name = callResult.getUserName();
                int sex = callResult.getSex();
                int age = callResult.getAge();
                String tel = callResult.getMobile();
                String payno = callResult.getPayno();
                int vehicle = callResult.getTotalVehicle();
                int attest = callResult.getCertification_status();

                // An empty head or name from the server leaves both the cache and the row
                // untouched, unlike sex and age, which are always written to the cache.
                if (!TextUtils.isEmpty(head)) {
                    User.setHead(mContext, head);
                    ImageLoader.display(mContext, head, ivHead);
                }
                if (!TextUtils.isEmpty(name)) {
                    User.setName(mContext, name);
                    tvName.setText(name);
                }
                // Written to the cache even when it is 0 or a code with no label, so the next
                // initData sees the server's value.
                User.setSex(mContext, sex);
                if (sex == 1)
                    tvSex.setText("男");
                else if (sex == 2)
                    tvSex.setText("女");

                User.setAge(mContext, age);
                if (age!=0)
                    tvAge.setText(age + "后");

                if (!TextUtils.isEmpty(tel)) {
                    // Keeps the first three characters and the characters at positions 7 to 10, so
                    // "13812345678" shows as "138****5678"; the number must be at least 11
                    // characters long. The cache still stores the unmasked number.
                    tvTel.setText(tel.substring(0, 3) + "****" + tel.substring(7, 11));
                    User.setPhone(mContext, tel);
                }
                // An empty payno shows 未添加 but leaves the cached value as it was; only non-empty
                // values are stored.
                if (TextUtils.isEmpty(payno))
                    tvZFB.setText("未添加");
                else {
                    tvZFB.setText(payno);
                    User.setPayno(mContext, payno);
                }
                // The vehicle count and attest status are cached unconditionally, like sex and
                // age.
                User.setVehicle(mContext, vehicle);
                if (vehicle==0)
                    tvVehicle.setText("未添加");
                else
                    tvVehicle.setText(vehicle+"");

                User.setAttest(mContext, attest);
                if (attest==0)
                    tvAttest.setText("未认证");
                else if (attest==1)
                    tvAttest.setText("已认证");
                else if (attest==2)
                    tvAttest.setText("拒绝认证");
            }
        });
        // Hands this call to the base class's addRequest after enqueueing it; the setAge and
        // setSex calls are not passed to it.
        addRequest(getPersonInfoCall);

    }
}
