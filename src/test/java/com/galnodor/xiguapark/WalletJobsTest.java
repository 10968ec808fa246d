/*
 * Robolectric tests that drive the wallet, withdrawal, money-record, settings and about screens
 * against a backend reached through the JobSupport helpers. Each test seeds server data with post
 * calls, mostly through credit and the backoffice transaction endpoint. It then opens a screen,
 * usually through the home screen's drawer, and asserts on view texts, toasts and the activity
 * started next. Asynchronous replies are waited for with await or awaitReplies before asserting.
 * After serverFails, the screens are expected to keep their empty state. assertRows and texts
 * flatten each list row into one "|"-joined string, with timestamps turned into T, so rows compare
 * without regard to order or date.
 */
package com.galnodor.xiguapark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnodor.xiguapark.activity.AboutUsActivity;
import com.galnodor.xiguapark.activity.GetCashActivity;
import com.galnodor.xiguapark.activity.MainActivity;
import com.galnodor.xiguapark.activity.MoneyRecordActivity;
import com.galnodor.xiguapark.activity.MyWalletActivity;
import com.galnodor.xiguapark.activity.SettingActivity;
import com.galnodor.xiguapark.application.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalletJobsTest extends JobSupport {

    @Test
    public void walletShowsRoundedBalanceAndOpensBillAndWithdraw() throws Exception {
        credit(loggedIn(), "500.456", "代理收益");
        MyWalletActivity wallet = fromDrawer(R.id.main_leftmenu_wallet, MyWalletActivity.class);
        // The credited 500.456 must appear rounded to two decimals, so the label reads ¥ 500.46
        // rather than the raw amount.
        await("balance", () -> text(wallet, R.id.mywallet_price).equals("¥ 500.46"));

        click(wallet, R.id.toolbar_right);
        assertEquals(MoneyRecordActivity.class.getName(), nextScreen(wallet));
        click(wallet, R.id.mywallet_submit);
        assertEquals(GetCashActivity.class.getName(), nextScreen(wallet));
    }

    @Test
    public void walletKeepsZeroWhenServerRefuses() throws Exception {
        // No loggedIn call precedes this, so the test expects the 用户不存在 refusal toast while the
        // label keeps its initial ¥ 0.00.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        await("refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¥ 0.00", text(wallet, R.id.mywallet_price));

        serverFails();
        MyWalletActivity failed = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // A failing server shows no toast to wait on, so awaitReplies is used instead of await
        // before reading the label.
        awaitReplies();
        assertEquals("¥ 0.00", text(failed, R.id.mywallet_price));
    }

    @Test
    public void withdrawShowsAccountChecksSumAndOpensRecords() throws Exception {
        credit(loggedIn(), "500", "代理收益");
        // The account is stored on the server before the wallet opens, so the wait below can see
        // it copied into User once the home screen has loaded.
        post("user/updatePaynoByUserid.do", "userid", User.getUserId(RuntimeEnvironment.getApplication()), "payno", "pay@example.com");
        MyWalletActivity wallet = fromDrawer(R.id.main_leftmenu_wallet, MyWalletActivity.class);
        await("account cached by the home screen", () -> "pay@example.com".equals(User.getPayno(wallet)));
        click(wallet, R.id.mywallet_submit);
        GetCashActivity cash = follow(wallet, GetCashActivity.class);
        await("balance", () -> text(cash, R.id.getcash_balance).equals("500.00元"));
        assertEquals("pay@example.com", text(cash, R.id.getcash_account));

        // With the amount field empty, the submit click must only toast 请输入提现金额!.
        click(cash, R.id.getcash_submit);
        assertEquals("请输入提现金额!", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.getcash_cash, "99.99");
        click(cash, R.id.getcash_submit);
        // 99.99 is refused as below the minimum withdrawal, so the minimum lies above 99.99.
        assertEquals("不足最低提现额度!", ShadowToast.getTextOfLatestToast());
        // The trailing dot in "120." is still accepted as an amount; finishing the activity is
        // taken as the sign that the withdrawal went through.
        type(cash, R.id.getcash_cash, "120.");
        click(cash, R.id.getcash_submit);
        await("withdrawal", cash::isFinishing);
        // 500 credited minus 120 withdrawn leaves a server balance of 380.0.
        assertTrue(post("purse/getPurseByUserid.do", "userid", User.getUserId(cash)).contains("\"balance\":380.0"));

        MoneyRecordActivity records = follow(cash, MoneyRecordActivity.class);
        // The withdrawal row carries the pay account and a fourth text, 申请中, while the credit row
        // has three texts.
        assertRows(records, "代理收益|＋ 500.0|T", "pay@example.com|－ 120.0|T|申请中");
    }

    @Test
    public void recordsSignPaymentsMinusAndIncomePlus() throws Exception {
        String phone = loggedIn();
        credit(phone, "100", "代理收益");
        credit(phone, "20.5", "自动退款");
        credit(phone, "10", "支付宝");
        credit(phone, "5", "微信");
        credit(phone, "1.25", "余额支付");
        MyWalletActivity wallet = fromDrawer(R.id.main_leftmenu_wallet, MyWalletActivity.class);
        click(wallet, R.id.toolbar_right);
        MoneyRecordActivity records = follow(wallet, MoneyRecordActivity.class);
        // Every amount was posted as a positive credit, yet 代理收益 and 自动退款 show ＋ while 支付宝, 微信 and
        // 余额支付 show －, so the sign comes from the type.
        assertRows(records, "代理收益|＋ 100.0|T", "自动退款|＋ 20.5|T", "支付宝|－ 10.0|T", "微信|－ 5.0|T",
                "余额支付|－ 1.25|T");

        serverFails();
        MoneyRecordActivity failed = Robolectric.buildActivity(MoneyRecordActivity.class).setup().get();
        awaitReplies();
        // When the server fails, the record list adapter must hold no rows.
        assertEquals(0, ((ListView) failed.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void settingsClearsCacheOnceAndOpensAboutUs() throws Exception {
        loggedIn();
        MainActivity main = home().get();
        File cache = main.getCacheDir();
        // 1536 bytes is 1.5 × 1024, which is why the size label reads 1.5KB.
        fill(new File(cache, "pic.jpg"), 1536);
        click(main, R.id.main_leftmenu_setting);
        SettingActivity setting = follow(main, SettingActivity.class);
        assertEquals("1.5KB", text(setting, R.id.setting_cache));

        click(setting, R.id.setting_layout_clean);
        assertEquals("清理成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0B", text(setting, R.id.setting_cache));
        assertEquals(0, cache.listFiles().length);

        // The toast record is reset so that the second click can be shown to raise no toast at
        // all; the new file surviving shows that clearing happens once per SettingActivity.
        ShadowToast.reset();
        fill(new File(cache, "later.jpg"), 100);
        click(setting, R.id.setting_layout_clean);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(new File(cache, "later.jpg").exists());

        click(setting, R.id.setting_aboutus);
        AboutUsActivity about = follow(setting, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.toolbar_title));
        assertEquals("西瓜停车", text(about, R.id.aboutus_name));
        assertEquals("版本 1.0", text(about, R.id.aboutus_version));
    }

    /** Starts MainActivity and follows a drawer entry to its screen. */
    private static <T extends Activity> T fromDrawer(int entry, Class<T> screen) {
        MainActivity main = home().get();
        click(main, entry);
        return follow(main, screen);
    }

    /**
     * Posts one transaction of the given type for the phone and requires "state":200 in the reply;
     * income and payment types both go through here.
     */
    private static void credit(String phone, String amount, String type) throws IOException {
        assertTrue(post("backoffice/transaction.do", "mobile", phone, "amount", amount, "type", type)
                .contains("\"state\":200"));
    }

    /**
     * setLength sizes the file to exactly the given byte count without writing content, and mkdirs
     * makes sure the parent directory exists first.
     */
    private static void fill(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
    }

    /** Waits for the list's rows and compares their texts ("|"-joined, dates as T) in any order. */
    private static void assertRows(Activity activity, String... expected) {
        ListView list = activity.findViewById(R.id.listview);
        // Waits until the adapter holds exactly as many rows as expected; too many or too few rows
        // end in await's timeout.
        await("records", () -> list.getAdapter().getCount() == expected.length);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < expected.length; i++) {
            List<String> texts = new ArrayList<>();
            // getView is called with a null convertView, so each row is inflated fresh rather than
            // taken from what the list has on screen.
            texts(list.getAdapter().getView(i, null, list), texts);
            // Timestamps in yyyy-MM-dd HH:mm:ss form become T, so rows compare regardless of when
            // the test ran.
            rows.add(String.join("|", texts).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d", "T"));
        }
        // Both lists are sorted before comparing, so row order is ignored while duplicate rows
        // still have to match in number.
        rows.sort(null);
        List<String> want = new ArrayList<>(Arrays.asList(expected));
        want.sort(null);
        assertArrayEquals(want.toArray(), rows.toArray());
    }

    /**
     * Collects texts depth-first in child order; subclasses of TextView such as buttons and edit
     * fields count, and other leaf views add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
