package com.galnodor.xiguapark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnodor.xiguapark.activity.LoginActivity;
import com.galnodor.xiguapark.activity.MainActivity;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import server.BackendServer;

/**
 * Shared test support: one stand-in server per test JVM, the app pointed at it, a bounded wait for
 * its replies, and accounts made and logged in the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {

    protected static BackendServer server;
    private static HttpServer failing;
    private static final AtomicInteger PHONES = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        if (failing != null) {
            // The last test left the port to a failing server: a new stand-in takes it back.
            int port = failing.getAddress().getPort();
            failing.stop(0);
            failing = null;
            server = BackendServer.start(port);
        }
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("xiguapark.baseurl", server.baseUrl());
        }
        // Each test starts with a fresh bus, so activities of earlier tests get no events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Until the test ends, every request on the stand-in's port gets HTTP 500 with no body, as from a failing server. */
    protected static void serverFails() throws IOException {
        int port = server.getPort();
        server.stop();
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
    }

    /** With the server failing, a tap on the screen's button sends a request and the screen stays open. */
    protected static void tapWithFailingServer(Activity screen, int button) throws Exception {
        serverFails();
        click(screen, button);
        awaitReplies();
        assertFalse(screen.isFinishing());
    }

    /** Waits until the app has no request under way, then runs the callbacks of the replies. */
    protected static void awaitReplies() throws ReflectiveOperationException {
        Field client = Class.forName(XYZUrlClient.class.getName() + "$XYZUrlClientHolder").getDeclaredField("okHttpClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        await("replies", () -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new 11-digit mobile number for each call. */
    protected static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + PHONES.incrementAndGet()) % 100000000);
    }

    /** POSTs to the stand-in, as the app does, and returns the reply's JSON text. */
    protected static String post(String path, String... keyValues) throws IOException {
        StringBuilder url = new StringBuilder(server.baseUrl() + "1/" + path + "?");
        for (int i = 0; i < keyValues.length; i += 2) {
            url.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers an account on the stand-in with the code it sent, as the registration screens do. */
    protected static String register(boolean agent) throws IOException {
        String phone = newPhone();
        post("user/regSendSmsCode.do", "mobile", phone, "isagent", agent ? "1" : "0");
        String code = server.lastCode(phone);
        if (agent) {
            post("user/regagent.do", "mobile", phone, "password", "123456", "smscode", code,
                    "userName", "张三", "bank_open_no", "6222020000000000", "bank_type", "工商银行",
                    "communityName", "阳光小区", "community_address", "北京市朝阳区");
        } else {
            post("user/reguser.do", "mobile", phone, "password", "123456", "smscode", code);
        }
        return phone;
    }

    /** Logs in through the login screen, the way a user does; returns the phone. */
    protected static String login(String phone, String password) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
    }

    /** Types the phone and password into the open login screen, taps 登录 and waits for it to close. */
    protected static String login(Activity login, String phone, String password) {
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_password, password);
        click(login, R.id.login_btn_login);
        await("login", login::isFinishing);
        return phone;
    }

    /** Registers a common account and logs in with it. */
    protected static String loggedIn() throws IOException {
        return login(register(false), "123456");
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no clickable view", view.performClick());
    }

    /** The resource the image view's drawable was made from. */
    protected static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Sends one touch event to the view, at (x, y) in its own coordinates. */
    protected static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags a finger from (10, 100) by dy px, as a user turns a wheel. */
    protected static void drag(View view, int dy) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 100);
        touch(view, MotionEvent.ACTION_MOVE, 10, 100 + dy);
        touch(view, MotionEvent.ACTION_UP, 10, 100 + dy);
    }

    /** Swipes the list's row left until its menu stands open, then taps the menu's item, as a user deletes a row. */
    protected static void swipeAndTapMenu(ListView list, View row) {
        int x = row.getWidth() - 20, y = row.getTop() + row.getHeight() / 2;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 83, y);
        touch(list, MotionEvent.ACTION_UP, x - 83, y);
        assertEquals("menu open", ((ViewGroup) row).getChildAt(1).getWidth(), row.getScrollX());
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    /** The "result" of a JSON reply of the stand-in. */
    protected static JsonElement result(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().get("result");
    }

    /** The screen that the activity started last, or null. */
    protected static String nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Starts the screen that the activity started last, with the extras it passed. */
    protected static <T extends Activity> T follow(Activity activity, Class<T> expected) {
        return start(activity, expected).get();
    }

    /** Like follow(), but keeps the controller so the test can end the screen. */
    protected static <T extends Activity> ActivityController<T> start(Activity activity, Class<T> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but was " + intent,
                intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup();
    }

    protected static ActivityController<MainActivity> home() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
