/*
 * Drives the profile screens reached from the home screen's drawer: name, sex, age, head photo,
 * phone, vehicles, attestation and the payment account. It checks both the screens and the user
 * data read back from the server through post (userInfo, vehicles). profile() stores the home
 * screen in main, and tests read the drawer views from that field, so profile must be called
 * before those checks. Camera, gallery and crop apps are played by writing a small PNG at the Uri
 * the activity put in its started intent, then delivering the result. Recreating an
 * ActivityController checks that a rebuilt screen still finds that picture. Most tests end with
 * serverFails and check what a screen keeps.
 */
package com.galnodor.xiguapark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.galnodor.xiguapark.constant.CameraPhoto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ProfileJobsTest extends JobSupport {

    /**
     * The home screen from the latest profile() call; its drawer views must follow profile
     * changes.
     */
    private MainActivity main;

    @Test
    public void profileFillsFromCacheThenServerAndSetsSexAndAge() throws Exception {
        // loggedIn returns the phone number, which the profile shows masked.
        String phone = loggedIn();
        // The name is changed on the server before the profile opens, so the profile must replace
        // its cached name with 老王.
        post("user/updateUserNameByUserid.do", "userid", userId(), "userName", "老王");
        PersoninfoActivity p = profile();
        assertEquals(mask(phone), text(p, R.id.personinfo_tel));
        await("server name", () -> "老王".equals(text(p, R.id.personinfo_name)));

        click(p, R.id.personinfo_layout_sex);
        // One 40 px step selects the second entry, 女, which is stored as sex 2.
        drag(popup().findViewById(R.id.pw_personinfo_sex_wp), -40);
        popup().findViewById(R.id.wheelpick_ok).performClick();
        await("sex", () -> "女".equals(text(p, R.id.personinfo_sex)));
        assertTrue(userInfo().contains("\"sex\":2"));

        // OK before the wheel is turned only closes the popup: no request (no progress dialog).
        click(p, R.id.personinfo_layout_age);
        String ageBefore = text(p, R.id.personinfo_age);
        // If the OK tap sent a request, a new progress dialog would become the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        popup().findViewById(R.id.wheelpick_ok).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(ageBefore, text(p, R.id.personinfo_age));

        click(p, R.id.personinfo_layout_age);
        // One step on the age wheel gives 80后, which is stored as age 80.
        drag(popup().findViewById(R.id.pw_personinfo_age_wp), -40);
        popup().findViewById(R.id.wheelpick_ok).performClick();
        await("age", () -> "80后".equals(text(p, R.id.personinfo_age)));
        assertTrue(userInfo().contains("\"age\":80"));

        // A profile opened while the server fails still shows the age saved earlier.
        serverFails();
        PersoninfoActivity again = profile();
        awaitReplies();
        assertEquals("80后", text(again, R.id.personinfo_age));
    }

    @Test
    public void pickedHeadPhotoIsUploadedAndShownInProfileAndDrawer() throws Exception {
        loggedIn();
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_head);
        // start returns a controller, so the head screen can be recreated below.
        ActivityController<HeadActivity> screen = start(p, HeadActivity.class);
        HeadActivity head = screen.get();
        click(head, R.id.toolbar_right);
        popup().findViewById(R.id.infoattest_clickphoto_pick).performClick();
        Intent album = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A file in the cache directory serves as the gallery's chosen picture.
        Uri picked = Uri.fromFile(new File(head.getCacheDir(), "album.png"));
        picture(head, picked);
        // The gallery result leads to a crop screen whose data is the picked Uri.
        shadowOf(head).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(head).getNextStartedActivity().getData());

        click(head, R.id.toolbar_right);
        popup().findViewById(R.id.infoattest_clickphoto_take).performClick();
        picture(head, shadowOf(head).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The system rebuilds the screen while the camera, then the crop, is in front.
        HeadActivity rebuilt = screen.recreate().get();
        // The result carries null data, so the rebuilt screen must still know the camera's output
        // Uri. The crop's input file must then be non-empty.
        shadowOf(rebuilt).callOnActivityResult(CameraPhoto.CAMERA_REQUEST_CODE, Activity.RESULT_OK, null);
        Intent crop = shadowOf(rebuilt).getNextStartedActivity();
        assertTrue("the crop gets the camera's picture", new File(crop.getData().getPath()).length() > 0);
        picture(rebuilt, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The screen is rebuilt again while the crop is in front. The crop result with null data
        // leads to the upload, which closes the screen.
        HeadActivity cropped = screen.recreate().get();
        shadowOf(cropped).callOnActivityResult(CameraPhoto.CROP_REQUEST, Activity.RESULT_OK, null);
        await("upload", cropped::isFinishing);

        // Both the profile and the drawer must show a bitmap, and the stored head must begin with
        // the served head URL.
        String served = server.baseUrl() + "1/head/" + userId() + "?v=";
        await("profile and drawer show the served head", () -> User.getHead(p).startsWith(served)
                && shown(p, R.id.personinfo_head) && shown(main, R.id.main_leftmenu_head));

        // With a failing server, the pick-and-crop path runs to its end and the head screen stays
        // open.
        serverFails();
        click(p, R.id.personinfo_layout_head);
        HeadActivity kept = follow(p, HeadActivity.class);
        click(kept, R.id.toolbar_right);
        popup().findViewById(R.id.infoattest_clickphoto_pick).performClick();
        shadowOf(kept).receiveResult(shadowOf(kept).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(kept).getNextStartedActivity();
        picture(kept, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(kept).receiveResult(crop, Activity.RESULT_OK, null);
        awaitReplies();
        assertFalse(kept.isFinishing());
    }

    @Test
    public void nicknameIsSentAndShownInProfileAndDrawer() throws Exception {
        loggedIn();
        post("user/updateUserNameByUserid.do", "userid", userId(), "userName", "老王");
        PersoninfoActivity p = profile();
        await("server name", () -> "老王".equals(text(p, R.id.personinfo_name)));
        click(p, R.id.personinfo_layout_name);
        NameActivity name = follow(p, NameActivity.class);
        assertEquals("老王", text(name, R.id.name_et_name));

        // An empty name makes save open no new dialog and leave the screen open.
        type(name, R.id.name_et_name, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(name, R.id.toolbar_right);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(name.isFinishing());

        type(name, R.id.name_et_name, "小李");
        // Save is tapped twice. The name must still reach the profile and the drawer, and no
        // progress dialog may be left showing.
        click(name, R.id.toolbar_right);
        click(name, R.id.toolbar_right);
        await("name", () -> name.isFinishing() && "小李".equals(text(p, R.id.personinfo_name))
                && "小李".equals(text(main, R.id.main_leftmenu_name)));
        assertTrue(userInfo().contains("\"userName\":\"小李\""));
        awaitReplies();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("a tap twice leaves no progress dialog", shown.isShowing());
        }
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
    public void ownerAttestationOpensVehicleManager() throws IOException {
        loggedIn();
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_attest);
        OwnerAttestActivity hub = follow(p, OwnerAttestActivity.class);
        click(hub, R.id.ownerattest_vehiclemanager);
        assertEquals(VehicleManagerActivity.class.getName(), nextScreen(hub));
    }

    @Test
    public void vehicleIsAddedFromWheelsAndDeletedBySwipe() throws Exception {
        loggedIn();
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_vehicle);
        VehicleManagerActivity m = follow(p, VehicleManagerActivity.class);
        ListView lv = (ListView) m.findViewById(R.id.vehiclemanager_listview);
        // Idling lets the list lay out its header before the add entry in it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(m, R.id.vehiclemanager_lv_headview_addvehicle);
        ActivityController<VehicleAddActivity> add = start(m, VehicleAddActivity.class);
        VehicleAddActivity a = add.get();
        // Eight steps on the first wheel and one on the second give 沪B.
        drag(a.findViewById(R.id.vehicleadd_wheel1), -8 * 40);
        drag(a.findViewById(R.id.vehicleadd_wheel2), -40);
        assertEquals("沪B", text(a, R.id.vehicleadd_vehiclearea));

        type(a, R.id.vehicleadd_vehiclenumber, "1234");
        click(a, R.id.toolbar_right);
        // Four digits are rejected with a toast, and the screen stays; five digits are accepted.
        assertEquals("请输入正确的车牌号!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.vehicleadd_vehiclenumber, "12345");
        click(a, R.id.toolbar_right);
        // The adapter count is the header plus one plate.
        await("plate listed", () -> lv.getAdapter().getCount() == 2);
        assertTrue(vehicles().contains("沪B12345"));
        // Destroying the add screen lets the profile show a vehicle count of 1.
        add.pause().stop().destroy();
        await("profile count", () -> "1".equals(text(p, R.id.personinfo_vehicle)));

        shadowOf(Looper.getMainLooper()).idle();
        // The first data row: the header count minus the first visible position.
        View row = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
        assertEquals("沪B12345", text(row, R.id.vehicle));
        swipeAndTapMenu(lv, row);
        await("deleted", () -> lv.getAdapter().getCount() == 1);
        assertFalse(vehicles().contains("沪B12345"));

        // A failing server: load, delete and add leave the rows as they are.
        post("Vehicle/add-vehicle.do", "vehicleno", "沪C54321", "userid", userId());
        // A new manager loads the plate added by post, giving header plus plate, a count of 2.
        VehicleManagerActivity kept = Robolectric.buildActivity(VehicleManagerActivity.class).setup().get();
        ListView rows = kept.findViewById(R.id.vehiclemanager_listview);
        await("plate", () -> rows.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // After serverFails, a swipe delete, an add submit and a freshly built manager all leave
        // the count at 2.
        serverFails();
        swipeAndTapMenu(rows, rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()));
        click(kept, R.id.vehiclemanager_lv_headview_addvehicle);
        VehicleAddActivity b = follow(kept, VehicleAddActivity.class);
        type(b, R.id.vehicleadd_vehiclenumber, "12345");
        click(b, R.id.toolbar_right);
        Robolectric.buildActivity(VehicleManagerActivity.class).setup();
        awaitReplies();
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void infoAttestationUploadsFourPicturesAndProfileShowsAttested() throws Exception {
        loggedIn();
        post("Vehicle/add-vehicle.do", "vehicleno", "沪B12345", "userid", userId());
        // Marks external storage as mounted before the attestation screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_attest);
        // Keeps controllers: the attestation screen is recreated below, and the hub is destroyed
        // later so the profile updates its attestation text.
        ActivityController<OwnerAttestActivity> hub = start(p, OwnerAttestActivity.class);
        click(hub.get(), R.id.ownerattest_infoattest);
        ActivityController<InfoAttestActivity> screen = start(hub.get(), InfoAttestActivity.class);
        InfoAttestActivity first = screen.get();
        click(first, R.id.infoattest_jiashi_up);
        popup().findViewById(R.id.infoattest_clickphoto_take).performClick();
        picture(first, shadowOf(first).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The system rebuilds the screen while the camera is in front: the picture still reaches its slot.
        InfoAttestActivity a = screen.recreate().get();
        // The camera result carries null data; the rebuilt screen must still put the picture into
        // the first slot.
        shadowOf(a).callOnActivityResult(CameraPhoto.CAMERA_REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(shown(a, R.id.infoattest_jiashi_up));
        // The plate spinner is filled from the vehicle posted at the start.
        await("plates", () -> "沪B12345".equals(text(a, R.id.infoattest_spinner)));
        type(a, R.id.infoattest_email, "car@xigua.cn");

        int[] slots = {R.id.infoattest_jiashi_up, R.id.infoattest_jiashi_down,
                R.id.infoattest_xingshi_up, R.id.infoattest_xingshi_down};
        // Slot 0 was filled above. Slots 1 and 3 use the gallery, and slot 2 (even i) uses the
        // camera through snap. At i = 3 slot 3 is still empty, so submitting toasts that the
        // information is incomplete.
        for (int i = 1; i < slots.length; i++) {
            if (i == 3) {
                click(a, R.id.infoattest_submit);
                assertEquals("请完善认证信息!", ShadowToast.getTextOfLatestToast());
            }
            click(a, slots[i]);
            boolean camera = i % 2 == 0;
            popup().findViewById(camera ? R.id.infoattest_clickphoto_take : R.id.infoattest_clickphoto_pick).performClick();
            if (camera) {
                snap(a);
            } else {
                Uri photo = Uri.fromFile(new File(a.getCacheDir(), "album" + i + ".png"));
                picture(a, photo);
                shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
            }
            assertTrue(shown(a, slots[i]));
        }
        // An email without @ is rejected with a toast.
        type(a, R.id.infoattest_email, "car.xigua.cn");
        click(a, R.id.infoattest_submit);
        assertEquals("请填写正确邮箱!", ShadowToast.getTextOfLatestToast());

        type(a, R.id.infoattest_email, "car@xigua.cn");
        // Saves the filled state into a Bundle and restores a second screen from it. That screen
        // must load the plates again and is kept for the failing-server submit.
        Bundle filled = new Bundle();
        screen.saveInstanceState(filled);
        InfoAttestActivity b = Robolectric.buildActivity(InfoAttestActivity.class, a.getIntent()).setup(filled).get();
        await("plates again", () -> "沪B12345".equals(text(b, R.id.infoattest_spinner)));
        // Submits on the first screen; the upload closes it.
        click(a, R.id.infoattest_submit);
        await("upload", a::isFinishing);
        // Destroying the hub lets the profile show 已认证.
        hub.pause().stop().destroy();
        await("attested", () -> "已认证".equals(text(p, R.id.personinfo_attest)));

        tapWithFailingServer(b, R.id.infoattest_submit);
    }

    @Test
    public void attestationWithoutPlateAsksForOne() throws Exception {
        loggedIn();
        InfoAttestActivity a = Robolectric.buildActivity(InfoAttestActivity.class).setup().get();
        // The user has no vehicles. The test waits for the fetch's progress dialog to close, then
        // expects a toast asking for a plate.
        await("vehicles fetched", () -> !ShadowDialog.getLatestDialog().isShowing());
        type(a, R.id.infoattest_email, "car@xigua.cn");
        click(a, R.id.infoattest_submit);
        assertEquals("请选择要认证的车牌号!", ShadowToast.getTextOfLatestToast());

        // With a failing server, the same toast appears.
        serverFails();
        InfoAttestActivity failed = Robolectric.buildActivity(InfoAttestActivity.class).setup().get();
        awaitReplies();
        type(failed, R.id.infoattest_email, "car@xigua.cn");
        click(failed, R.id.infoattest_submit);
        assertEquals("请选择要认证的车牌号!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentAccountIsSavedAndShownInProfileAndWithdrawScreen() throws Exception {
        loggedIn();
        PersoninfoActivity p = profile();
        click(p, R.id.personinfo_layout_payno);
        assertEquals(AddAccountActivity.class.getName(), nextScreen(p));
        // The wallet is reached through the drawer of the main screen set by profile().
        click(main, R.id.main_leftmenu_wallet);
        MyWalletActivity wallet = follow(main, MyWalletActivity.class);
        click(wallet, R.id.mywallet_submit);
        GetCashActivity cash = follow(wallet, GetCashActivity.class);
        click(cash, R.id.getcash_setAccount);
        AddAccountActivity account = follow(cash, AddAccountActivity.class);

        // An empty account is rejected with a toast, and the screen stays.
        click(account, R.id.toolbar_right);
        assertEquals("请输入支付宝帐号!", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());

        type(account, R.id.addaccount_account, "pay@xigua.cn");
        click(account, R.id.toolbar_right);
        // The saved account must show in both the profile and the withdrawal screen.
        await("account shown", () -> account.isFinishing() && "pay@xigua.cn".equals(text(p, R.id.personinfo_zfb))
                && "pay@xigua.cn".equals(text(cash, R.id.getcash_account)));
        assertTrue(userInfo().contains("\"payno\":\"pay@xigua.cn\""));

        click(cash, R.id.getcash_setAccount);
        AddAccountActivity again = follow(cash, AddAccountActivity.class);
        type(again, R.id.addaccount_account, "new@xigua.cn");
        tapWithFailingServer(again, R.id.toolbar_right);
    }

    /** Opens the profile from the drawer of the home screen, as a user does. */
    private PersoninfoActivity profile() {
        // Stores the home screen for the tests' drawer checks.
        main = home().get();
        click(main, R.id.main_leftmenu_personinfo);
        return follow(main, PersoninfoActivity.class);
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
        // Keeps the first three and the last digits from index 7: "12345678901" becomes
        // "123****8901". The phone must have at least seven characters.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static boolean shown(Activity activity, int id) {
        // Only a BitmapDrawable counts as a picture shown in the slot.
        return ((ImageView) activity.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    /** Writes a small PNG at the address, as a camera, gallery or crop screen would. */
    private static void picture(Activity activity, Uri at) throws IOException {
        // try-with-resources closes the stream, so the whole file is written before the activity
        // reads it.
        try (OutputStream out = activity.getContentResolver().openOutputStream(at)) {
            // A 16×16 bitmap compressed as PNG. PNG is lossless, so the quality of 100 has no
            // effect.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Plays the camera that the activity started last: the picture goes to the output address it was handed. */
    private static void snap(Activity activity) throws IOException {
        // The last started activity must be an image capture.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(activity, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result carries null data, so the activity must read the picture from the
        // EXTRA_OUTPUT Uri it passed.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
