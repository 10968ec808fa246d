package com.galnodor.xiguapark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.galnodor.xiguapark.activity.ChooseTimeActivity;
import com.galnodor.xiguapark.activity.ComDetailActivity;
import com.galnodor.xiguapark.activity.MainActivity;
import com.galnodor.xiguapark.activity.ParkDetailActivity;
import com.galnodor.xiguapark.map.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MapJobsTest extends JobSupport {

    @Test
    public void searchParkFollowsLocationAndMarkerOpensPopup() throws Exception {
        loggedIn();
        MainActivity main = home().get();
        click(main, R.id.content_demand_searchpark);
        MapActivity map = follow(main, MapActivity.class);
        LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // One time base for both fixes, so the second is exactly three seconds (3_000_000_000 ns)
        // newer than the first in elapsed-realtime terms.
        long now = SystemClock.elapsedRealtimeNanos();

        fix(manager, 39.9042, 116.4074, now);
        Marker marker = field(map, "mLocateMarker");
        assertAt(marker.getPosition(), 39.9042, 116.4074);
        // The aMap object's mTarget is read as a LatLng; after the first fix the camera target
        // sits on the fix.
        assertAt(field(field(map, "aMap"), "mTarget"), 39.9042, 116.4074);
        fix(manager, 39.9043, 116.4075, now + 3_000_000_000L);
        // The marker fetched earlier is checked again, so the position moved on that same object.
        assertAt(marker.getPosition(), 39.9043, 116.4075);

        View mapView = map.findViewById(R.id.map);
        // The centre of the map view, (width/2, height/2) in its own coordinates.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertAt(field(field(map, "aMap"), "mTarget"), 39.9043, 116.4075);
        // A tap at (10, 10) inside the popup's content dismisses it.
        tap(popup.getContentView(), 10, 10);
        assertFalse(popup.isShowing());

        click(map, R.id.back);
        assertTrue(map.isFinishing());
    }

    @Test
    public void parkDetailShowsParkAndRecordsCollect() throws Exception {
        // The owner never logs in through the app; post() logs in only to fetch the userid that
        // addPark needs.
        String owner = register(false);
        String ownerId = result(post("user/login.do", "mobile", owner, "password", "123456"))
                .getAsJsonObject().get("userid").getAsString();
        // The community and park ids come back as "result" strings, and addPark links the park to
        // that community and owner.
        String community = result(post("Community/add-communit.do", "community_name", "海棠小区",
                "community_address", "北京市海淀区海棠路8号")).getAsString();
        String park = result(post("ppc/addPark.do", "parkNo", "B-12", "park_instructions", "仅限小型车",
                "money", "8.5", "chargetype", "0", "user.userid", ownerId, "community.communityId", community,
                "parkType", "地下车位", "entrance", "南门")).getAsString();
        // A separate account logs in, so the detail is viewed by someone other than the owner.
        loggedIn();

        ParkDetailActivity detail = parkDetail(park);
        assertEquals("车位说明：仅限小型车", text(detail, R.id.parkdetail_explain));
        // The fee text joins money "8.5" and parkType "地下车位" with nothing between, and the test
        // pins that exact string.
        assertEquals("8.5地下车位", text(detail, R.id.parkdetail_fee));
        assertEquals("地下车位", text(detail, R.id.parkdetail_parktype));
        assertEquals("南门", text(detail, R.id.parkdetail_entryaddress));
        assertEquals(R.drawable.icon_state_red_parkdetail, icon(detail, R.id.parkdetail_state));
        assertEquals(R.drawable.icon_collect_off_parkdetail, icon(detail, R.id.parkdetail_collect));

        click(detail, R.id.parkdetail_collect);
        await("collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new detail screen checks that the collect state came back from the server, not just
        // that the first screen changed its icon.
        assertEquals(R.drawable.icon_collect_on_parkdetail, icon(parkDetail(park), R.id.parkdetail_collect));
        click(detail, R.id.back);
        assertTrue(detail.isFinishing());

        // From here every request gets HTTP 500; the screen is expected to stay open once the
        // failed reply is handled.
        serverFails();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtra("id", park);
        ParkDetailActivity failed = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
        awaitReplies();
        assertFalse(failed.isFinishing());
    }

    @Test
    public void chooseTimeAndCommunityDetailOpenWithTitles() {
        // Built without extras; only the titles, the hidden right toolbar item and the shown
        // recycler view are checked.
        ChooseTimeActivity time = Robolectric.buildActivity(ChooseTimeActivity.class).setup().get();
        assertEquals("选择时间", text(time, R.id.toolbar_title));
        assertEquals(View.GONE, time.findViewById(R.id.toolbar_right).getVisibility());
        ComDetailActivity community = Robolectric.buildActivity(ComDetailActivity.class).setup().get();
        assertEquals("小区详情", text(community, R.id.toolbar_title));
        assertTrue(community.findViewById(R.id.comdetail_recycleview).isShown());
        click(community, R.id.back);
        assertTrue(community.isFinishing());
    }

    /** Starts the detail screen as Android would, with the park id extra, and waits for its reply. */
    private static ParkDetailActivity parkDetail(String park) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtra("id", park);
        ParkDetailActivity detail = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
        // Waits for the community address seeded in parkDetailShowsParkAndRecordsCollect, a sign
        // that the server's reply has reached the screen.
        await("detail", () -> text(detail, R.id.parkdetail_address).equals("北京市海淀区海棠路8号"));
        return detail;
    }

    private static void fix(LocationManager manager, double lat, double lng, long elapsedNanos) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Elapsed time comes from the caller, so the caller sets how far apart the fixes are,
        // while the wall-clock time is simply now.
        location.setElapsedRealtimeNanos(elapsedNanos);
        shadowOf(manager).simulateLocation(location);
        // Idles so the location callbacks posted to the main looper run before fix() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * DOWN then UP at one point, then idle so any handlers posted to the looper run before the
     * caller checks.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertAt(LatLng at, double lat, double lng) {
        // A 1e-9 tolerance accepts doubles equal to the digits given while allowing for
        // floating-point rounding.
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's exact class, so inherited fields are not
        // found. The unchecked cast means a wrong type fails only where the caller uses the value.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
