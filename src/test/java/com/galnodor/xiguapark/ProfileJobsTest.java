package com.galnodor.xiguapark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnodor.xiguapark.activity.AddAccountActivity;
import com.galnodor.xiguapark.activity.ChangeTelActivity;
import com.galnodor.xiguapark.activity.GetCashActivity;
import com.galnodor.xiguapark.activity.HeadActivity;
import com.galnodor.xiguapark.activity.InfoAttestActivity;
import com.galnodor.xiguapark.activity.MainActivity;
import com.galnodor.xiguapark.activity.MyWalletActivity;
import com.galnodor.xiguapark.activity.NameActivity;
import com.galnodor.xiguapark.activity.OwnerAttestActivity;
import com.galnodor.xiguapark.activity.PersoninfoActivity;
import com.galnodor.xiguapark.activity.TelActivity;
import com.galnodor.xiguapark.activity.VehicleAddActivity;
import com.galnodor.xiguapark.activity.VehicleManagerActivity;
import com.galnodor.xiguapark.application.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProfileJobsTest extends JobSupport {

    private MainActivity main;

    @Test
    public void profileFillsFromCacheThenServerAndSetsSexAndAge() throws IOException {
        String phone = loggedIn();
        post("user/updateUserNameByUserid.do", "userid", userId(), "userName", "老王");
        PersoninfoActivity p = profile();
        assertEquals(mask(phone), text(p, R.id.personinfo_tel));
        await("server name", () -> "老王".equals(text(p, R.id.personinfo_name)));

        click(p, R.id.personinfo_layout_sex);
        turn(popup().findViewById(R.id.pw_personinfo_sex_wp), 1);
        popup().findViewById(R.id.wheelpick_ok).performClick();
        await("sex", () -> "女".equals(text(p, R.id.personinfo_sex)));
        assertTrue(userInfo().contains("\"sex\":2"));

        // OK before the wheel is turned only closes the popup: no request (no progress dialog).
        click(p, R.id.personinfo_layout_age);
        String ageBefore = text(p, R.id.personinfo_age);
        Dialog dialog = ShadowDialog.getLatestDialog();
        popup().findViewById(R.id.wheelpick_ok).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(ageBefore, text(p, R.id.personinfo_age));

        click(p, R.id.personinfo_layout_age);
        turn(popup().findViewById(R.id.pw_personinfo_age_wp), 1);
        popup().findViewById(R.id.wheelpick_ok).performClick();
        await("age", () -> "80后".equals(text(p, R.id.personinfo_age)));
        assertTrue(userInfo().contains("\"age\":80"));
    }

    @Test
    public void pickedHeadPhotoIsUploadedAndShownInProfileAndDrawer() throws IOException {
        loggedIn();
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_head);
        HeadActivity head = follow(p, HeadActivity.class);
        click(head, R.id.toolbar_right);
        popup().findViewById(R.id.infoattest_clickphoto_pick).performClick();
        Intent album = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File photo = picture(new File(head.getCacheDir(), "album.png"));
        shadowOf(head).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(head).getNextStartedActivity();
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, null);
        await("upload", head::isFinishing);

        String served = server.baseUrl() + "1/head/" + userId() + "?v=";
        await("profile and drawer show the served head", () -> User.getHead(p).startsWith(served)
                && shown(p, R.id.personinfo_head) && shown(main, R.id.main_leftmenu_head));
    }

    @Test
    public void nicknameIsSentAndShownInProfileAndDrawer() throws IOException {
        loggedIn();
        post("user/updateUserNameByUserid.do", "userid", userId(), "userName", "老王");
        PersoninfoActivity p = profile();
        await("server name", () -> "老王".equals(text(p, R.id.personinfo_name)));
        click(p, R.id.personinfo_layout_name);
        NameActivity name = follow(p, NameActivity.class);
        assertEquals("老王", text(name, R.id.name_et_name));

        type(name, R.id.name_et_name, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(name, R.id.toolbar_right);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(name.isFinishing());

        type(name, R.id.name_et_name, "小李");
        click(name, R.id.toolbar_right);
        await("name", () -> name.isFinishing() && "小李".equals(text(p, R.id.personinfo_name))
                && "小李".equals(text(main, R.id.main_leftmenu_name)));
        assertTrue(userInfo().contains("\"userName\":\"小李\""));
    }

    @Test
    public void phoneScreenShowsMaskedNumberAndOpensChangeScreen() throws IOException {
        String phone = loggedIn();
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_tel);
        TelActivity tel = follow(p, TelActivity.class);
        assertEquals("当前手机号：" + mask(phone), text(tel, R.id.tel_tv1));
        click(tel, R.id.tel_changetel);
        assertEquals("更改手机号", text(follow(tel, ChangeTelActivity.class), R.id.toolbar_title));
    }

    @Test
    public void ownerAttestationOpensVehiclesAndInfoAttestation() throws IOException {
        loggedIn();
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_attest);
        OwnerAttestActivity hub = follow(p, OwnerAttestActivity.class);
        click(hub, R.id.ownerattest_vehiclemanager);
        assertEquals(VehicleManagerActivity.class.getName(), nextScreen(hub));
        click(hub, R.id.ownerattest_infoattest);
        assertEquals(InfoAttestActivity.class.getName(), nextScreen(hub));
    }

    @Test
    public void vehicleIsAddedFromWheelsAndDeletedBySwipe() throws IOException {
        loggedIn();
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_vehicle);
        VehicleManagerActivity m = follow(p, VehicleManagerActivity.class);
        ListView lv = (ListView) m.findViewById(R.id.vehiclemanager_listview);
        shadowOf(Looper.getMainLooper()).idle();
        click(m, R.id.vehiclemanager_lv_headview_addvehicle);
        ActivityController<VehicleAddActivity> add = start(m, VehicleAddActivity.class);
        VehicleAddActivity a = add.get();
        turn(a.findViewById(R.id.vehicleadd_wheel1), 8);
        turn(a.findViewById(R.id.vehicleadd_wheel2), 1);
        assertEquals("沪B", text(a, R.id.vehicleadd_vehiclearea));

        type(a, R.id.vehicleadd_vehiclenumber, "1234");
        click(a, R.id.toolbar_right);
        assertEquals("请输入正确的车牌号!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.vehicleadd_vehiclenumber, "12345");
        click(a, R.id.toolbar_right);
        await("plate listed", () -> lv.getAdapter().getCount() == 2);
        assertTrue(vehicles().contains("沪B12345"));
        add.pause().stop().destroy();
        await("profile count", () -> "1".equals(text(p, R.id.personinfo_vehicle)));

        shadowOf(Looper.getMainLooper()).idle();
        View row = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
        assertEquals("沪B12345", ((TextView) row.findViewById(R.id.vehicle)).getText().toString());
        float x = row.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        touch(lv, x, y, x - 83, y);
        ((ViewGroup) row).getChildAt(1).performClick();
        await("deleted", () -> lv.getAdapter().getCount() == 1);
        assertFalse(vehicles().contains("沪B12345"));
    }

    @Test
    public void infoAttestationUploadsFourPicturesAndProfileShowsAttested() throws IOException {
        loggedIn();
        post("Vehicle/add-vehicle.do", "vehicleno", "沪B12345", "userid", userId());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_attest);
        ActivityController<OwnerAttestActivity> hub = start(p, OwnerAttestActivity.class);
        click(hub.get(), R.id.ownerattest_infoattest);
        InfoAttestActivity a = follow(hub.get(), InfoAttestActivity.class);
        await("plates", () -> "沪B12345".equals(text(a, R.id.infoattest_spinner)));
        type(a, R.id.infoattest_email, "car@xigua.cn");

        int[] slots = {R.id.infoattest_jiashi_up, R.id.infoattest_jiashi_down,
                R.id.infoattest_xingshi_up, R.id.infoattest_xingshi_down};
        for (int i = 0; i < slots.length; i++) {
            if (i == 3) {
                click(a, R.id.infoattest_submit);
                assertEquals("请完善认证信息!", ShadowToast.getTextOfLatestToast());
            }
            click(a, slots[i]);
            boolean camera = i % 2 == 0;
            popup().findViewById(camera ? R.id.infoattest_clickphoto_take : R.id.infoattest_clickphoto_pick).performClick();
            Intent asked = shadowOf(a).getNextStartedActivity();
            if (camera) {
                picture(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
                shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
            } else {
                File photo = picture(new File(a.getCacheDir(), "album" + i + ".png"));
                shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            }
            assertTrue(shown(a, slots[i]));
        }
        type(a, R.id.infoattest_email, "car.xigua.cn");
        click(a, R.id.infoattest_submit);
        assertEquals("请填写正确邮箱!", ShadowToast.getTextOfLatestToast());

        type(a, R.id.infoattest_email, "car@xigua.cn");
        click(a, R.id.infoattest_submit);
        await("upload", a::isFinishing);
        hub.pause().stop().destroy();
        await("attested", () -> "已认证".equals(text(p, R.id.personinfo_attest)));
    }

    @Test
    public void attestationWithoutPlateAsksForOne() throws IOException {
        loggedIn();
        InfoAttestActivity a = Robolectric.buildActivity(InfoAttestActivity.class).setup().get();
        await("vehicles fetched", () -> !ShadowDialog.getLatestDialog().isShowing());
        type(a, R.id.infoattest_email, "car@xigua.cn");
        click(a, R.id.infoattest_submit);
        assertEquals("请选择要认证的车牌号!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentAccountIsSavedAndShownInProfileAndWithdrawScreen() throws IOException {
        loggedIn();
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_payno);
        assertEquals(AddAccountActivity.class.getName(), nextScreen(p));
        click(main, R.id.main_leftmenu_wallet);
        MyWalletActivity wallet = follow(main, MyWalletActivity.class);
        click(wallet, R.id.mywallet_submit);
        GetCashActivity cash = follow(wallet, GetCashActivity.class);
        click(cash, R.id.getcash_setAccount);
        AddAccountActivity account = follow(cash, AddAccountActivity.class);

        click(account, R.id.toolbar_right);
        assertEquals("请输入支付宝帐号!", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());

        type(account, R.id.addaccount_account, "pay@xigua.cn");
        click(account, R.id.toolbar_right);
        await("account shown", () -> account.isFinishing() && "pay@xigua.cn".equals(text(p, R.id.personinfo_zfb))
                && "pay@xigua.cn".equals(text(cash, R.id.getcash_account)));
        assertTrue(userInfo().contains("\"payno\":\"pay@xigua.cn\""));
    }

    /**
     * The device's media scanner: for a target SDK below 30 Android has it scan a file: Uri handed to
     * the camera and passes on the address it answers; this one answers the file's own address.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the profile from the drawer of the home screen, as a user does. */
    private PersoninfoActivity profile() {
        main = home().get();
        click(main, R.id.main_leftmenu_personinfo);
        return follow(main, PersoninfoActivity.class);
    }

    /** Like follow(), but keeps the controller so the test can end the screen. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static String userId() {
        return User.getUserId(RuntimeEnvironment.getApplication());
    }

    private static String userInfo() throws IOException {
        return post("user/selectUserInfoDto.do", "userid", userId());
    }

    private static String vehicles() throws IOException {
        return post("Vehicle/select-vehicle.do", "userid", userId());
    }

    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static boolean shown(Activity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    /** Drags a wheel up by the given number of 40px items. */
    private static void turn(View wheel, int items) {
        touch(wheel, 10, 100, 10, 100 - items * 40);
    }

    private static void touch(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Writes a small PNG where a camera or gallery would put the photo. */
    private static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
