/*
 * Builds the home screen, which has a left drawer menu and two content panels, a demand panel and
 * a supply panel, and the toolbar identity icon switches between them with a fade animation. Setup
 * runs in a fixed order: views are looked up, listeners attached, the EventBus subscription made,
 * cached user data shown, the first panel chosen and the ad request sent. User data moves from the
 * User cache into the drawer, and a server call then writes newer values back into that cache and
 * the drawer. Login and profile-update events re-run the loading path, and the ad carousel scrolls
 * only while the activity is in the foreground.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.adapter.ADPagerAdapter;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.GetAD;
import com.galnodor.xiguapark.constant.bean.PersonInfo;
import com.galnodor.xiguapark.constant.event.LoginEvent;
import com.galnodor.xiguapark.constant.event.PersonInfoUpdata;
import com.galnodor.xiguapark.map.MapActivity;
import com.galnodor.xiguapark.module.image.ImageLoader;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.view.Animation.FadeInDownAnimator;
import com.galnodor.xiguapark.view.Animation.FadeOutUpAnimator;
import com.galnodor.xiguapark.view.Animation.YoYo;
import com.galnodor.xiguapark.view.AutoViewPager.AutoScrollViewPager;
import com.galnodor.xiguapark.view.CirclePageIndicator.CircleIndicator;
import com.galnodor.xiguapark.view.RippleLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 主界面,分为DrawerLayout的布局与需求方和供给方两个界面
 * */


public class MainActivity extends BaseActivity {

    /**
     * These two tokens are the only values identityState takes once set, and the same token is
     * what onSaveInstanceState writes to the bundle.
     */
    private static final String IDENTITY_DEMAND = "demand";
    private static final String IDENTITY_SUPPLY = "supply";
    //toolbar
    private ImageView ivIndentity;
    //需求方界面
    private LinearLayout vContent;
    /**
     * Outside an animated switch, only one of vDemand and vSupply is meant to be VISIBLE; the
     * switch methods change these visibilities.
     */
    private View vDemand;
    //供给方界面
    private View vSupply;
    //识别身份动画是否已经开始播放
    private Boolean identityAnimationIsON = false;
    //侧滑菜单按钮
    private View btnPopLeftMenu;
    private DrawerLayout mDrawerLayout;
    //消息按钮
    private View btnNews;
    //ADViewPager
    private AutoScrollViewPager mADVP;
    //小圆点指示器
    private CircleIndicator mCirIndicator;
    //侧滑菜单内容
    private CircleImageView civHead;
    /**
     * The drawer header shows the cached name here and a phone number with its middle four digits
     * replaced by asterisks in tvLMTel.
     */
    private TextView tvLMName;
    private TextView tvLMTel;
    private RippleLayout rlProEntranceLM;
    private RippleLayout rlPersonInfoLM;
    private RippleLayout rlSettingLM;
    private RippleLayout rlWalletLM;
    //需求方按钮
    private View vDMarkPark;
    private View vDOrder;
    private View vDSearchPark;
    //供给方按钮
    private View vSOrder;
    private View vSPrivatePark;
    //更多
    private RippleLayout rlDNearbyPark;
    private RippleLayout rlSNearbyOrder;

    //手机端当前需求方/供给方状态
    private String identityState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initView must run before setView, because the listeners are attached to the fields that
        // initView fills; on a fresh start identityChangeView sees a null identityState and shows
        // the demand panel without animation.
        initView();//注册控件
        setView();//设置控件初始数据,注册按钮事件
        EventBus.getDefault().register(this);
        initData();//初始化内存数据,获取并设置用户信息
        identityChangeView();//初始化需求方或供给方模式,状态判断封装好的
        getAD();//获取广告
    }

    /**
     * A PersonInfoUpdata with isIfUpdate() true fetches the profile from the server again; a false
     * flag is ignored.
     */
    @Subscribe
    public void onEventMainThread(PersonInfoUpdata psi) {
        if (psi.isIfUpdate()) {
            getPersonInfo();//更新个人信息
        }
    }

    /**
     * 注册Activity相关控件
     */
    private void initView() {
        ivIndentity = (ImageView) getView(R.id.main_toolbar_identity);
        vContent = (LinearLayout) getView(R.id.main_content);
        vDemand = getView(R.id.main_content_demand);
        vSupply = getView(R.id.main_content_supply);
        btnPopLeftMenu = getView(R.id.main_toolbar_leftmenu);
        mDrawerLayout = (DrawerLayout) getView(R.id.main_drawerlayout);
        btnNews = getView(R.id.main_toolbar_news);
        mADVP = (AutoScrollViewPager) getView(R.id.main_advp);
        mCirIndicator = (CircleIndicator) getView(R.id.main_circleindicator);
        civHead = (CircleImageView) getView(R.id.main_leftmenu_head);
        tvLMName = (TextView) getView(R.id.main_leftmenu_name);
        tvLMTel = (TextView) getView(R.id.main_leftmenu_tel);
        rlProEntranceLM = (RippleLayout) getView(R.id.main_leftmenu_proxy);
        rlPersonInfoLM = (RippleLayout) getView(R.id.main_leftmenu_personinfo);
        rlSettingLM = (RippleLayout) getView(R.id.main_leftmenu_setting);
        rlWalletLM = (RippleLayout) getView(R.id.main_leftmenu_wallet);
        vDMarkPark = getView(R.id.content_demand_markpark);
        vDOrder = getView(R.id.content_demand_order);
        vDSearchPark = getView(R.id.content_demand_searchpark);
        vSOrder = getView(R.id.content_supply_order);
        vSPrivatePark = getView(R.id.content_supply_privatepark);
        rlDNearbyPark = (RippleLayout) getView(R.id.content_demand_nearbypark);
        rlSNearbyOrder = (RippleLayout) getView(R.id.content_supply_nearbyorder);
    }

    /**
     * 为控件设置监听
     */
    private void setView() {
        // identityAnimationIsON is true from the start of a switch until its fade-in ends, so taps
        // on the icon during that time are dropped rather than starting a second animation.
        ivIndentity.setOnClickListener(v -> {
            if (!identityAnimationIsON)//同时间只启动单个动画
                identityChangeView();
        });
        btnPopLeftMenu.setOnClickListener(v -> {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        });
        btnNews.setOnClickListener(v -> {
            // User.getLogin returning 0 is treated as not logged in; here and in several listeners
            // below, a logged-in tap does nothing, and only the not-logged-in case opens
            // LoginActivity.
            if (User.getLogin(mContext) == 0) {//判断是否登陆
                GoActivity(LoginActivity.class);
            }
        });
        rlPersonInfoLM.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
            else
                GoActivity(PersoninfoActivity.class);
        });
        rlWalletLM.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
            else
                GoActivity(MyWalletActivity.class);
        });
        rlSettingLM.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
            else
                GoActivity(SettingActivity.class);
        });
        rlProEntranceLM.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
        });
        vDOrder.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
        });
        vDMarkPark.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
        });
        vDSearchPark.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
            else
                GoActivity(MapActivity.class);
        });
        vSPrivatePark.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
            else
                GoActivity(OwnerParkActivity.class);
        });
        vSOrder.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
        });
        rlDNearbyPark.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
        });
        rlSNearbyOrder.setOnClickListener(v -> {
            if (User.getLogin(mContext) == 0)//判断是否登陆
                GoActivity(LoginActivity.class);
        });
    }

    /**
     * 获取缓存中的个人信息
     */
    private void initData() {
        // Reads the cached profile through User and fills the drawer; it also runs again after a
        // LoginEvent, so a changed login is shown without restarting the activity.
        String tel = User.getPhone(mContext);
        tvLMName.setText(User.getName(this));
        // The masking keeps characters 0 to 2 and 7 to 10, so the number must have at least 11
        // characters; for example 12345678901 is shown as 123****8901.
        if (!tel.isEmpty())
            tvLMTel.setText(tel.substring(0, 3) + "****" + tel.substring(7, 11));
        // Identity 0 hides the entry behind rlProEntranceLM, 1 shows it, and any other value
        // leaves its visibility as it already was.
        if (User.getIdentity(this) == 0)
            rlProEntranceLM.setVisibility(View.GONE);
        else if (User.getIdentity(this) == 1)
            rlProEntranceLM.setVisibility(View.VISIBLE);
        if (!User.getHead(mContext).isEmpty())
            ImageLoader.display(mContext, User.getHead(mContext), civHead);
        // The server request needs a user id, so with an empty id only the cached values are
        // shown.
        if (!User.getUserId(mContext).isEmpty())
            getPersonInfo();
    }

    /**
     * 根据当前状态更改appcontent的View
     */
    private void identityChangeView() {
        // Works as a toggle: a null state first sets demand, demand switches to supply and supply
        // back to demand.
        if (identityState == null)
            initState_Create();
        else if (identityState.equals(IDENTITY_DEMAND))
            changeStateTO_Supply();
        else if (identityState.equals(IDENTITY_SUPPLY))
            changeStateTO_Demand();
    }

    /**
     * 初始化为需求方
     */
    private void initState_Create() {
        // The initial setup sets the state and panel visibility directly, without animation and
        // without touching identityAnimationIsON.
        identityState = IDENTITY_DEMAND;
        vDemand.setVisibility(View.VISIBLE);
        vSupply.setVisibility(View.GONE);
    }

    /**
     * 转为需求方
     */
    private void changeStateTO_Demand() {
        // The flag is set before anything else so the toolbar listener rejects taps until the
        // fade-in's onEnd clears it.
        identityAnimationIsON = true;
        ivIndentity.setImageResource(R.drawable.icon_demand_toolbar_main);//toolbar的按钮换成需求方
        identityState = IDENTITY_DEMAND;
        // Chains two animations: the supply action area fades out upward over 200 ms, then the
        // panels are swapped and the demand action area fades in downward over 450 ms, whose end
        // clears the busy flag.
        YoYo.with(new FadeOutUpAnimator()).onEnd(animator -> {
            vSupply.setVisibility(View.GONE);
            vDemand.setVisibility(View.VISIBLE);
            YoYo.with(new FadeInDownAnimator()).onEnd(animator1 ->
                    identityAnimationIsON = false).duration(450).
                    playOn(getView(R.id.content_demand_action));
        }).duration(200).playOn(findViewById(R.id.content_supply_action));
    }

    /**
     * 转为供给方
     */
    private void changeStateTO_Supply() {
        // The state token and the toolbar icon change at once, before the animation has played.
        identityAnimationIsON = true;
        ivIndentity.setImageResource(R.drawable.icon_supply_toolbar_main);//toolbar的按钮换成供给方
        identityState = IDENTITY_SUPPLY;
        YoYo.with(new FadeOutUpAnimator()).onEnd(animator -> {
            vDemand.setVisibility(View.GONE);
            YoYo.with(new FadeInDownAnimator()).onEnd(animator1 ->
                    identityAnimationIsON = false).duration(450).
                    playOn(getView(R.id.content_supply_action));
        }).duration(200).playOn(findViewById(R.id.content_demand_action));
        // This runs right after the fade-out has been started, not in its onEnd, so the supply
        // panel becomes visible while the demand area is still fading out; the demand panel is
        // hidden only when that fade ends.
        vSupply.setVisibility(View.VISIBLE);
    }

    /**
     * 屏幕旋转时装载当前状态,onSavedInstanceState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the current token under the key identityState, which is the key that
        // onRestoreInstanceState reads back.
        outState.putString("identityState", identityState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 屏幕旋转时装载当前状态,onRestoreInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate showed the demand panel; a restored supply state shows the supply panel and icon.
        identityState = savedInstanceState.getString("identityState");
        if (IDENTITY_SUPPLY.equals(identityState)) {
            ivIndentity.setImageResource(R.drawable.icon_supply_toolbar_main);
            vDemand.setVisibility(View.GONE);
            vSupply.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取网络上的广告并自动轮播
     */
    private void getAD() {
        Call<BaseBean<List<GetAD>>> getADCall = XYZUrlClient.creatService(API.getAD.class).getAD();
        getADCall.enqueue(new BaseBeanCallBack<List<GetAD>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GetAD>>> call, Response<BaseBean<List<GetAD>>> response) {
                super.onResponse(call, response);
                if (response.body() == null || response.body().getResult() == null)
                    return;
                // Reads the result list from the response body and hands it to a new
                // ADPagerAdapter, then binds the dot indicator to the pager so it follows page
                // changes.
                mADVP.setAdapter(new ADPagerAdapter(mContext, response.body().getResult()));
                mCirIndicator.setViewPager(mADVP);
                // The auto-scroll interval is 3000 ms, so the carousel moves on about every three
                // seconds.
                mADVP.setInterval(3000);
                mADVP.startAutoScroll();
            }
        });
    }

    /**
     * 获取个人信息,用于更新
     */
    private void getPersonInfo() {
        Call<BaseBean<List<PersonInfo>>> getPersonInfoCall = XYZUrlClient.creatService(API.getPersonInfo.class).
                getPersonInfo(User.getUserId(mContext));
        getPersonInfoCall.enqueue(new BaseBeanCallBack<List<PersonInfo>>() {
            @Override
            public void onResponse(Call<BaseBean<List<PersonInfo>>> call, Response<BaseBean<List<PersonInfo>>> response) {
                super.onResponse(call, response);
                // Only the first PersonInfo in the result list is used; an error or an empty
                // list changes nothing.
                if (response.body() == null || response.body().getResult() == null || response.body().getResult().isEmpty())
                    return;
                PersonInfo callResult = response.body().getResult().get(0);
                if (!TextUtils.isEmpty(callResult.getHeadportrait())) {
                    User.setHead(mContext, callResult.getHeadportrait());
                    ImageLoader.display(mContext, callResult.getHeadportrait(), civHead);
                }
                // Empty fields from the server leave the cached value and the drawer text as they
                // were; non-empty ones overwrite both.
                if (!TextUtils.isEmpty(callResult.getMobile())) {
                    User.setPhone(mContext, callResult.getMobile());
                    // The same 0 to 2 and 7 to 10 masking as in initData is used, so the returned
                    // mobile must also have at least 11 characters.
                    tvLMTel.setText(callResult.getMobile().substring(0, 3) + "****" + callResult.getMobile().substring(7, 11));
                }
                if (!TextUtils.isEmpty(callResult.getUserName())) {
                    User.setName(mContext, callResult.getUserName());
                    tvLMName.setText(callResult.getUserName());
                }
                // Unlike the text fields above, sex, age, certification status and vehicle count
                // are always written to the cache, with no emptiness check.
                User.setSex(mContext, callResult.getSex());
                User.setAge(mContext, callResult.getAge());
                if (!TextUtils.isEmpty(callResult.getPayno())) {
                    User.setPayno(mContext, callResult.getPayno());
                }
                User.setAttest(mContext, callResult.getCertification_status());
                User.setVehicle(mContext, callResult.getTotalVehicle());
            }
        });
        addRequest(getPersonInfoCall);
    }

    //EventBus登陆后更新界面
    @Subscribe
    public void onEventMainThread(LoginEvent le) {
        // A successful login reloads the drawer from the User cache and, when a user id is now
        // stored, also fetches the profile from the server.
        if (le.isLogin()) initData();
    }

    //ADViewPager控制
    @Override
    protected void onPause() {
        super.onPause();
        // Auto-scroll is stopped while paused and restarted in onResume; it is also started in
        // getAD once the ads arrive.
        mADVP.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mADVP.startAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in onCreate, so EventBus stops delivering LoginEvent and
        // PersonInfoUpdata to this activity.
        EventBus.getDefault().unregister(this);
    }
}
