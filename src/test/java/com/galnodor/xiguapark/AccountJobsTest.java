/*
 * Drives the account screens end to end under Robolectric: every test opens the home screen,
 * directly or through loginScreen, then clicks and types through login, registration and password
 * recovery, waits for server replies, and checks toasts, view states and the values stored through
 * User. The private helpers read view text and the latest toast, reach the login screen, run the
 * wrong-then-right code step and measure the login triangle's slide. noCountdown runs before each
 * test because the code countdown is shared static state.
 */
package com.galnodor.xiguapark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnodor.xiguapark.activity.ComRegistActivity;
import com.galnodor.xiguapark.activity.FindPasswordActivity;
import com.galnodor.xiguapark.activity.LoginActivity;
import com.galnodor.xiguapark.activity.MainActivity;
import com.galnodor.xiguapark.activity.MyWalletActivity;
import com.galnodor.xiguapark.activity.OwnerParkActivity;
import com.galnodor.xiguapark.activity.PersoninfoActivity;
import com.galnodor.xiguapark.activity.ProRegistActivity;
import com.galnodor.xiguapark.activity.RegistRulesActivity;
import com.galnodor.xiguapark.activity.SettingActivity;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.map.MapActivity;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.VCodeUIUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.Request;

public class AccountJobsTest extends JobSupport {

    /** The code countdown is static and runs on wall-clock seconds: each test starts without one. */
    @Before
    public void noCountdown() throws Exception {
        // getDeclaredField reaches the private field; if the field is renamed, every test fails
        // here.
        Field lastTime = VCodeUIUtil.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        // The instance argument is null because the field is static.
        lastTime.setInt(null, 0);
    }

    /**
     * The cast also covers buttons, since Button is a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The text of the most recent toast; the countdown test waits for it to become non-null.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The login screen as the home screen opens it for a logged-out user. */
    private static LoginActivity loginScreen() {
        // A logged-out user tapping the toolbar's news icon is sent to login, as
        // entriesAskForLoginUntilLoggedIn checks.
        MainActivity main = home().get();
        click(main, R.id.main_toolbar_news);
        return follow(main, LoginActivity.class);
    }

    /** A wrong code: the server refuses it and the screen stays open; the code sent then closes it. */
    private static void wrongCodeThenRight(Activity screen, int codeField, int submit, String code) {
        type(screen, codeField, "x");
        click(screen, submit);
        await("refusal", () -> "验证码错误".equals(toast()));
        assertFalse(screen.isFinishing());
        type(screen, codeField, code);
        click(screen, submit);
        // Success is seen here only as the screen finishing; each caller then proves it by logging
        // in with the result.
        await("accepted", screen::isFinishing);
    }

    /** Where the login triangle ends its slide, in a parent 1000 px wide. */
    private static float triangleEndX(LoginActivity login) {
        // The animation currently set on the triangle, so this reads the slide the latest radio
        // click began.
        Animation slide = login.findViewById(R.id.login_triangle).getAnimation();
        // Sizes are given so relative values resolve against a 1000 px parent; the tests expect
        // 500 for the agent radio, half that width.
        slide.initialize(10, 10, 1000, 10);
        Transformation t = new Transformation();
        // The first call at time 0 fixes the start time; the second, 1000 ms later, is read as the
        // finished slide.
        slide.getTransformation(0, t);
        slide.getTransformation(1000, t);
        float[] point = {0, 0};
        // Mapping the origin through the matrix yields the x translation.
        t.getMatrix().mapPoints(point);
        return point[0];
    }

    /**
     * Checks that the ad pager gets one page per picture in the server's reply, the indicator one
     * dot per page, and that the pager auto-scrolls; then that the drawer shows the stored name
     * and masked phone, and still shows the name from storage when the server fails.
     */
    @Test
    public void homeShowsAdsAndCachedDrawer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        User.setName(app, "李四");
        User.setPhone(app, "13812345678");
        MainActivity main = home().get();
        ViewPager ads = main.findViewById(R.id.main_advp);
        await("ads", () -> ads.getAdapter() != null);
        // Counts pictures by splitting the reply on their key: a reply with three picture entries
        // splits into four parts, giving 3.
        int served = post("advertising/json-advertion.do").split("\"picture\"").length - 1;
        // More than one page is needed for the step to page 1 to show.
        assertTrue(served > 1);
        assertEquals(served, ads.getAdapter().getCount());
        assertEquals(served, ((ViewGroup) main.findViewById(R.id.main_circleindicator)).getChildCount());
        assertEquals(0, ads.getCurrentItem());
        // 3000 ms matches one step at AutoScrollViewPager's default interval.
        idleFor(3000);
        assertEquals(1, ads.getCurrentItem());

        click(main, R.id.main_toolbar_leftmenu);
        DrawerLayout drawer = main.findViewById(R.id.main_drawerlayout);
        idleFor(1000);
        drawer.computeScroll();// the frame the slide would draw next
        // Runs pending main-thread tasks before the drawer state is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("李四", text(main, R.id.main_leftmenu_name));
        // The drawer shows the first three digits, four stars and the last four.
        assertEquals("138****5678", text(main, R.id.main_leftmenu_tel));

        // With a user id set and the server set to fail, the name must come from what User stored.
        User.setUserId(app, "1");
        serverFails();
        MainActivity again = home().get();
        awaitReplies();
        assertEquals("李四", text(again, R.id.main_leftmenu_name));
    }

    /**
     * The icon swaps at once on a tap, a second tap during the panel animation changes nothing,
     * and after 1000 ms only the new panel is visible; the state survives recreation.
     */
    @Test
    public void identityIconSwitchesPanelsAndIgnoresTapsWhileAnimating() {
        ActivityController<MainActivity> screen = home();
        MainActivity main = screen.get();
        View demand = main.findViewById(R.id.main_content_demand);
        View supply = main.findViewById(R.id.main_content_supply);
        click(main, R.id.main_toolbar_identity);
        assertEquals(R.drawable.icon_supply_toolbar_main, icon(main, R.id.main_toolbar_identity));
        click(main, R.id.main_toolbar_identity);
        // Second tap inside the animation: the icon keeps the supply state.
        assertEquals(R.drawable.icon_supply_toolbar_main, icon(main, R.id.main_toolbar_identity));
        idleFor(1000);
        assertEquals(View.GONE, demand.getVisibility());
        assertEquals(View.VISIBLE, supply.getVisibility());

        click(main, R.id.main_toolbar_identity);
        assertEquals(R.drawable.icon_demand_toolbar_main, icon(main, R.id.main_toolbar_identity));
        idleFor(1000);
        assertEquals(View.VISIBLE, demand.getVisibility());
        assertEquals(View.GONE, supply.getVisibility());

        // Turned while the supply panel shows: the new screen shows it too.
        click(main, R.id.main_toolbar_identity);
        idleFor(1000);
        // recreate rebuilds the activity as on rotation; the supply state must survive it.
        MainActivity turned = screen.recreate().get();
        assertEquals(View.GONE, turned.findViewById(R.id.main_content_demand).getVisibility());
        assertEquals(View.VISIBLE, turned.findViewById(R.id.main_content_supply).getVisibility());
        assertEquals(R.drawable.icon_supply_toolbar_main, icon(turned, R.id.main_toolbar_identity));
    }

    /**
     * Logged out, each of the twelve entries must open login; logged in, five of them must open
     * their own screens.
     */
    @Test
    public void entriesAskForLoginUntilLoggedIn() throws Exception {
        MainActivity out = home().get();
        for (int id : new int[]{R.id.main_toolbar_news, R.id.main_leftmenu_personinfo, R.id.main_leftmenu_wallet,
                R.id.main_leftmenu_setting, R.id.main_leftmenu_proxy, R.id.content_demand_order,
                R.id.content_demand_markpark, R.id.content_demand_searchpark, R.id.content_supply_privatepark,
                R.id.content_supply_order, R.id.content_demand_nearbypark, R.id.content_supply_nearbyorder}) {
            click(out, id);
            assertEquals(LoginActivity.class.getName(), nextScreen(out));
        }

        loggedIn();
        MainActivity in = home().get();
        int[] ids = {R.id.main_leftmenu_personinfo, R.id.main_leftmenu_wallet, R.id.main_leftmenu_setting,
                R.id.content_demand_searchpark, R.id.content_supply_privatepark};
        Class<?>[] screens = {PersoninfoActivity.class, MyWalletActivity.class, SettingActivity.class,
                MapActivity.class, OwnerParkActivity.class};
        // ids and screens pair up by index.
        for (int i = 0; i < ids.length; i++) {
            click(in, ids[i]);
            assertEquals(screens[i].getName(), nextScreen(in));
        }
    }

    /**
     * The radio buttons move the triangle to 500 or 0; logging in with a fresh agent account
     * stores identity 1, id, token, phone and the logged-in flag, refreshes the drawer and shows
     * the agent entry, which a common account then hides.
     */
    @Test
    public void loginStoresUserRefreshesDrawerAndRadioMovesTriangle() throws Exception {
        MainActivity main = home().get();
        click(main, R.id.main_leftmenu_personinfo);
        LoginActivity login = follow(main, LoginActivity.class);
        ((RadioButton) login.findViewById(R.id.login_radiobtn_proxy)).performClick();
        assertEquals(500f, triangleEndX(login), 0.5f);
        ((RadioButton) login.findViewById(R.id.login_radiobtn_common)).performClick();
        assertEquals(0f, triangleEndX(login), 0.5f);

        // The returned string must match the stored phone and is the one masked below.
        String agent = login(login, register(true), "123456");
        assertEquals(1L, User.getIdentity(login));
        assertFalse(User.getUserId(login).isEmpty());
        assertFalse(User.getToken(login).isEmpty());
        assertEquals(agent, User.getPhone(login));
        assertEquals(1, User.getLogin(login));
        // The drawer name updates only after a reply, so it is awaited rather than read at once.
        await("drawer refresh", () -> "张三".equals(text(main, R.id.main_leftmenu_name)));
        // Expected mask: characters 0 to 2, four stars, then from index 7 on, so an 11-digit phone
        // shows its last four.
        assertEquals(agent.substring(0, 3) + "****" + agent.substring(7), text(main, R.id.main_leftmenu_tel));
        View proxy = main.findViewById(R.id.main_leftmenu_proxy);
        assertEquals(View.VISIBLE, proxy.getVisibility());

        // A second login, with a common account, hides the agent entry in the same drawer.
        login(register(false), "123456");
        assertEquals(View.GONE, proxy.getVisibility());
    }

    /**
     * Checks the local validation toasts for phone and password, that none of them opens a dialog
     * or closes the screen, the server's refusal of a wrong password, a good login, and that the
     * four requests carrying passwords keep them out of the URL.
     */
    @Test
    public void loginChecksPhoneThenPasswordLength() throws Exception {
        String phone = register(false);

        LoginActivity login = loginScreen();
        // Refused inputs: a 10-digit phone, an 11-digit one starting 12, a 5-character password
        // and a 51-character one built from 51 NUL characters turned into 'a's; the third field is
        // the word the toast must name.
        String[][] refused = {{"1381234567", "123456", "手机号码"}, {"12345678901", "123456", "手机号码"},
                {phone, "12345", "密码"}, {phone, new String(new char[51]).replace('\0', 'a'), "密码"}};
        for (String[] input : refused) {
            type(login, R.id.login_et_phone, input[0]);
            type(login, R.id.login_et_password, input[1]);
            click(login, R.id.login_btn_login);
            // A short idle lets the toast be posted before it is read.
            idleFor(100);
            assertEquals("请输入正确的" + input[2], toast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());

        // The phone field still holds the registered phone from the last loop pass, so only the
        // password changes.
        type(login, R.id.login_et_password, "654321");
        click(login, R.id.login_btn_login);
        await("refusal", () -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // A refused login leaves the logged-in flag at 0.
        assertEquals(0, User.getLogin(login));

        login(login, phone, "123456");
        assertEquals(phone, User.getPhone(login));

        // Passwords go in the request body, not in the address that logs keep.
        for (Request request : new Request[]{
                XYZUrlClient.creatService(API.login.class).login(phone, "pw7654", "0", "regid").request(),
                XYZUrlClient.creatService(API.comRegist.class).regist(phone, "pw7654", "1").request(),
                XYZUrlClient.creatService(API.proRegist.class).regist(phone, "pw7654", "1", "", "", "", "", "").request(),
                XYZUrlClient.creatService(API.findPW.class).findPW(phone, "pw7654", "1").request()}) {
            // Each call is only built, not executed; request() exposes its URL.
            assertFalse(request.url().toString().contains("pw7654"));
        }
    }

    /**
     * Checks phone validation on the code button, the 60-second countdown text, the
     * password-mismatch toast, the code check, and that the new account logs in as common,
     * identity 0.
     */
    @Test
    public void commonRegistrationCountsDownAndAccountLogsIn() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_tv_regist);
        ComRegistActivity regist = follow(login, ComRegistActivity.class);
        Button getCode = regist.findViewById(R.id.comregist_btn_getcode);
        type(regist, R.id.comregist_et_phone, "1381234567");
        click(regist, R.id.comregist_btn_getcode);
        assertEquals("请输入正确的手机号码", toast());
        // A refused phone leaves the button enabled, so no countdown started.
        assertTrue(getCode.isEnabled());

        String phone = newPhone();
        type(regist, R.id.comregist_et_phone, phone);
        click(regist, R.id.comregist_btn_getcode);
        // lastCode returns the code the server issued for this phone; non-null means the request
        // arrived.
        await("code", () -> server.lastCode(phone) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(getCode.isEnabled());
        assertEquals("60秒后重发", text(getCode));
        // Each check idles one second, so this waits for the first step from 60 to 59.
        await("countdown", () -> {
            idleFor(1000);
            return "59秒后重发".equals(text(getCode));
        });

        type(regist, R.id.comregist_et_code, server.lastCode(phone));
        type(regist, R.id.comregist_et_password1, "123456");
        // The passwords differ by one character, so the mismatch toast is expected at once,
        // without waiting.
        type(regist, R.id.comregist_et_password2, "1234567");
        click(regist, R.id.comregist_btn_regist);
        assertEquals("两次输入密码不同,请重新输入!", toast());
        type(regist, R.id.comregist_et_password2, "123456");
        wrongCodeThenRight(regist, R.id.comregist_et_code, R.id.comregist_btn_regist, server.lastCode(phone));

        login(login, phone, "123456");
        assertEquals(0L, User.getIdentity(login));
    }

    /**
     * Agent registration with every field but the community address is refused locally; once it is
     * filled, the code check runs and the account logs in with identity 1.
     */
    @Test
    public void agentRegistrationNeedsProfileAndLogsInAsAgent() {
        LoginActivity login = loginScreen();
        ((RadioButton) login.findViewById(R.id.login_radiobtn_proxy)).performClick();
        // With the agent radio selected, the register link opens the agent form.
        click(login, R.id.login_tv_regist);
        ProRegistActivity regist = follow(login, ProRegistActivity.class);
        String phone = newPhone();
        type(regist, R.id.proregist_et_phone, phone);
        click(regist, R.id.proregist_btn_getcode);
        await("code", () -> server.lastCode(phone) != null);
        type(regist, R.id.proregist_et_code, server.lastCode(phone));
        type(regist, R.id.proregist_et_password1, "123456");
        type(regist, R.id.proregist_et_password2, "123456");
        type(regist, R.id.proregist_et_name, "王五");
        type(regist, R.id.proregist_et_banknumber, "6222020000000001");
        type(regist, R.id.proregist_et_bankname, "建设银行");
        type(regist, R.id.proregist_et_communityname, "翠苑小区");
        click(regist, R.id.proregist_btn_regist);
        assertEquals("请完善或确认信息!", toast());
        type(regist, R.id.proregist_et_communityaddress, "杭州市西湖区");
        wrongCodeThenRight(regist, R.id.proregist_et_code, R.id.proregist_btn_regist, server.lastCode(phone));

        login(login, phone, "123456");
        assertEquals(1L, User.getIdentity(login));
    }

    /**
     * After recovery with a code, only the new password is used to log in.
     */
    @Test
    public void findPasswordReplacesOldOne() throws Exception {
        String phone = register(false);
        LoginActivity login = loginScreen();
        click(login, R.id.login_tv_findpassword);
        FindPasswordActivity find = follow(login, FindPasswordActivity.class);
        type(find, R.id.findpassword_et_phone, phone);
        click(find, R.id.findpassword_btn_getcode);
        // The sent-code toast marks that the server issued a code for this phone.
        await("code sent", () -> "验证码已发送".equals(toast()));
        type(find, R.id.findpassword_et_password1, "654321");
        type(find, R.id.findpassword_et_password2, "654321");
        wrongCodeThenRight(find, R.id.findpassword_et_code, R.id.findpassword_btn_commit, server.lastCode(phone));

        login(login, phone, "654321");
        assertEquals(phone, User.getPhone(login));
    }

    /**
     * A countdown begun on one recovery screen must still disable the button on a newly opened
     * one, because its start time is static.
     */
    @Test
    public void codeCountdownGoesOnWhenScreenIsReopened() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_tv_findpassword);
        FindPasswordActivity first = follow(login, FindPasswordActivity.class);
        Button firstButton = first.findViewById(R.id.findpassword_btn_getcode);
        assertTrue(firstButton.isEnabled());
        type(first, R.id.findpassword_et_phone, newPhone());
        click(first, R.id.findpassword_btn_getcode);
        // Waits until some toast appears after asking for a code.
        await("code asked", () -> toast() != null);
        click(first, R.id.back);
        assertTrue(first.isFinishing());

        click(login, R.id.login_tv_findpassword);
        Button again = follow(login, FindPasswordActivity.class).findViewById(R.id.findpassword_btn_getcode);
        assertFalse(again.isEnabled());
        // Only the format is checked, since the seconds left depend on the time passed.
        assertTrue(text(again).matches("\\d+秒后重发"));
    }

    /**
     * The rules link shows its label and opens the rules screen, whose OK button closes it.
     */
    @Test
    public void registrationRulesOpenFromLoginAndOkCloses() {
        LoginActivity login = loginScreen();
        assertEquals("<<注册规则", text(login, R.id.login_tv_registrules));
        click(login, R.id.login_tv_registrules);
        RegistRulesActivity rules = follow(login, RegistRulesActivity.class);
        click(rules, R.id.registrules_btn_ok);
        assertTrue(rules.isFinishing());
    }
}
