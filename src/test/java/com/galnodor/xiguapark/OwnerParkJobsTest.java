/*
 * Drives the owner's parking-space screens end to end under Robolectric. Each test first seeds a
 * logged-in user, a community and parks through direct server posts (owner), then walks the UI
 * from the home screen (parkList) through the park list, the add and edit forms, the community
 * search, the weekly rentable-time picker, the month calendar and the hourly day grid. It checks
 * both on-screen text and the values the server stores. The fields userId, comId, comName and
 * comAddress are written by owner and read by later assertions, so owner must run first in every
 * test. The helpers chain: calendar calls timeMachine, which opens row 0 of a list from parkList;
 * most tests end by calling serverFails and checking the state a screen keeps afterwards.
 */
package com.galnodor.xiguapark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galnodor.xiguapark.activity.AddComActivity;
import com.galnodor.xiguapark.activity.AddOwnerParkActivity;
import com.galnodor.xiguapark.activity.DayRuleActivity;
import com.galnodor.xiguapark.activity.MainActivity;
import com.galnodor.xiguapark.activity.OwnerCalendarActivity;
import com.galnodor.xiguapark.activity.OwnerParkASActivity;
import com.galnodor.xiguapark.activity.OwnerParkActivity;
import com.galnodor.xiguapark.activity.SetOwnerParkActivity;
import com.galnodor.xiguapark.activity.TimeMachineActivity;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.constant.bean.OwnerPark;
import com.galnodor.xiguapark.constant.bean.getCalendar;
import com.galnodor.xiguapark.view.Calendar.TimeMachineView;
import com.galnodor.xiguapark.view.Calendar.XYZCalendar;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

public class OwnerParkJobsTest extends JobSupport {

    /**
     * Park types; index 2 is the one the add form's type spinner yields when the add test selects
     * index 2, and owner gives each seeded park one of these as its type.
     */
    private static final String[] TYPES = {"地面车位", "地下车位", "立体车库", "独立车库", "充电桩位"};
    /**
     * Written by owner. The community name and address embed the user id, so a search by name
     * matches exactly the one community the search test asserts.
     */
    private String userId, comId, comName, comAddress;

    // ---- jobs ----

    @Test
    public void parkListOpensAndDeletesParks() throws Exception {
        // Seeds two parks numbered A0 and A1, so the list holds a header plus two rows, hence
        // parkList(2).
        List<String> ids = owner(TYPES[0], TYPES[1]);
        OwnerParkActivity list = parkList(2);
        ListView lv = list.findViewById(R.id.listview);
        // Row index 1 is the second seeded park, so its number is A1, and opening it shows the
        // same number in the edit form.
        View second = row(lv, 1);
        assertEquals(comName, text(second, R.id.ownerpark_lv_name));
        assertEquals(comAddress, text(second, R.id.ownerpark_lv_address));
        assertEquals("A1", text(second, R.id.ownerpark_lv_no));
        assertEquals("A1", text(openRow(list, 1), R.id.setownerpark_et_no));

        // Swiping row 0 and tapping its menu deletes park A0. The count drops from 3 to 2 because
        // getCount includes the header, and the row left at position 1 must be the second park.
        swipeAndTapMenu(lv, row(lv, 0));
        await("row deleted", () -> lv.getCount() == 2);
        assertEquals(ids.get(1), ((OwnerPark) lv.getItemAtPosition(1)).getParkId());
        // The server must also hold only one park for the user after the swipe delete.
        assertEquals(1, result(post("ppc/getPark.do", "userid", userId)).getAsJsonArray().size());

        // A list built after serverFails shows only its header, so its count is 1.
        serverFails();
        ListView failed = Robolectric.buildActivity(OwnerParkActivity.class).setup().get().findViewById(R.id.listview);
        awaitReplies();
        assertEquals(1, failed.getCount());
    }

    @Test
    public void communitySearchFindsAddsAndFillsTheForm() throws Exception {
        owner();
        // With no parks, parkList(0) waits for a count of 1, which is the header alone.
        AddOwnerParkActivity add = addPark(parkList(0));
        click(add, R.id.addownerpark_addsearch);
        OwnerParkASActivity search = follow(add, OwnerParkASActivity.class);
        ListView found = search.findViewById(R.id.addsearch_lv);
        View btnAdd = search.findViewById(R.id.addsearch_add);
        type(search, R.id.addsearch_et, comName);
        // A matching name shows the result list and hides the add-community button; the no-match
        // case below shows the reverse.
        await("a match", () -> found.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, btnAdd.getVisibility());
        assertEquals(1, found.getCount());

        // Embedding the user id makes this name one that no existing community has.
        String name = "星河" + userId + "湾";
        type(search, R.id.addsearch_et, name);
        await("no match", () -> btnAdd.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.getVisibility());
        btnAdd.performClick();
        AddComActivity addCom = follow(search, AddComActivity.class);
        // Submitting the empty community form only raises the completion toast and leaves the
        // screen open.
        click(addCom, R.id.addcom_btn_submit);
        assertEquals("请完善上传信息!", ShadowToast.getTextOfLatestToast());
        type(addCom, R.id.addcom_et_name, name);
        type(addCom, R.id.addcom_et_address, "滨河路1号");
        click(addCom, R.id.addcom_btn_submit);
        await("community added", addCom::isFinishing);

        // Searching again must now find the community just added. idleFor lets the list lay out
        // its child views before row 0 is read.
        type(search, R.id.addsearch_et, name);
        await("the new community", () -> found.getVisibility() == View.VISIBLE);
        idleFor(100);
        assertEquals(name, text(found.getChildAt(0), R.id.addsearch_lv_item_name));
        // Picking the row closes the search and copies the community's name and address into the
        // add form that started it.
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertTrue(search.isFinishing());
        assertEquals(name, text(add, R.id.addownerpark_et_name));
        assertEquals("滨河路1号", text(add, R.id.addownerpark_et_address));

        // With a failing server, a search shows the add button instead of results.
        serverFails();
        OwnerParkASActivity failed = Robolectric.buildActivity(OwnerParkASActivity.class).setup().get();
        type(failed, R.id.addsearch_et, name);
        awaitReplies();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.addsearch_add).getVisibility());
    }

    @Test
    public void addParkCreatesParkRefreshesListAndOpensTimes() throws Exception {
        owner();
        OwnerParkActivity list = parkList(0);
        AddOwnerParkActivity add = addPark(list);
        // A second add form is opened from the same list and kept for the failing-server submit at
        // the end.
        AddOwnerParkActivity kept = addPark(list);
        click(add, R.id.addownerpark_btn_set);
        // Submitting the empty form only toasts.
        assertEquals("请完善信息再提交!", ShadowToast.getTextOfLatestToast());
        StringBuilder explain = new StringBuilder();
        // Builds 55 digits cycling 0 to 9. The field keeps the first 50, and the counter reads
        // "50/50".
        for (int i = 0; i < 55; i++) explain.append(i % 10);
        type(add, R.id.addownerpark_et_explain, explain.toString());
        assertEquals(explain.substring(0, 50), text(add, R.id.addownerpark_et_explain));
        assertEquals("50/50", text(add, R.id.addownerpark_tv_explainlength));

        click(add, R.id.addownerpark_addsearch);
        OwnerParkASActivity search = follow(add, OwnerParkASActivity.class);
        ListView found = search.findViewById(R.id.addsearch_lv);
        type(search, R.id.addsearch_et, comName);
        await("community", () -> found.getCount() == 1);
        // Picking the single result fills the community into the add form; no entrance is typed.
        found.performItemClick(null, 0, 0);
        type(add, R.id.addownerpark_et_no, "B-12");
        // A trailing decimal point is accepted; "12." is stored as money 12.0.
        type(add, R.id.addownerpark_et_price, "12.");
        ((MaterialSpinner) add.findViewById(R.id.addownerpark_spinner_type)).setSelectedIndex(2);
        click(add, R.id.addownerpark_btn_set);
        await("park added", add::isFinishing);

        // Saving closes the form and starts the time picker with the new park's id, which is read
        // back from the server below.
        Intent times = shadowOf(add).getNextStartedActivity();
        assertEquals(TimeMachineActivity.class.getName(), times.getComponent().getClassName());
        JsonObject park = detail(times.getStringExtra("id"));
        assertEquals(comId, park.get("communityId").getAsString());
        assertEquals("B-12", park.get("parkNo").getAsString());
        assertEquals("立体车库", park.get("parkType").getAsString());
        assertEquals(12.0, park.get("money").getAsDouble(), 0);
        // The assertions below show the saved chargetype is 1 and the saved entrance equals the
        // picked community's address.
        assertEquals(1, park.get("chargetype").getAsInt());
        assertEquals(comAddress, park.get("entrance").getAsString());
        assertEquals(explain.substring(0, 50), park.get("park_instructions").getAsString());
        ListView lv = list.findViewById(R.id.listview);
        // The list refreshes to the header plus the new park, a count of 2.
        await("list refreshed", () -> lv.getCount() == 2);

        type(kept, R.id.addownerpark_et_no, "B-13");
        type(kept, R.id.addownerpark_et_price, "12");
        // The kept form submits a complete park while the server fails.
        tapWithFailingServer(kept, R.id.addownerpark_btn_set);
    }

    @Test
    public void editParkShowsServerValuesSavesAndSetsTimes() throws Exception {
        // Both parks are seeded with price 6.5, chargetype 1, entrance 东门 and a four-character
        // explanation. The edit form shows these as "6.5" and "4/50".
        List<String> ids = owner(TYPES[2], TYPES[3]);
        OwnerParkActivity list = parkList(2);
        SetOwnerParkActivity edit = openRow(list, 1);
        assertEquals(comName, text(edit, R.id.setownerpark_et_name));
        assertEquals(comAddress, text(edit, R.id.setownerpark_et_address));
        assertEquals("东门", text(edit, R.id.setownerpark_entrance));
        assertEquals("6.5", text(edit, R.id.setownerpark_et_price));
        assertEquals("靠近电梯", text(edit, R.id.setownerpark_et_explain));
        assertEquals("4/50", text(edit, R.id.setownerpark_tv_explainlength));
        assertEquals("独立车库", text(edit, R.id.setownerpark_spinner_type));
        MaterialSpinner price = edit.findViewById(R.id.setownerpark_spinner_price);
        // A stored chargetype of 1 shows as the 小时 unit. Selecting index 0 below saves chargetype
        // 0.
        assertEquals("小时", price.getText().toString());

        type(edit, R.id.setownerpark_et_no, "C-3");
        type(edit, R.id.setownerpark_et_price, "9");
        price.setSelectedIndex(0);
        click(edit, R.id.setownerpark_btn_set);
        await("saved", edit::isFinishing);
        Intent times = shadowOf(edit).getNextStartedActivity();
        assertEquals(TimeMachineActivity.class.getName(), times.getComponent().getClassName());
        // The time picker receives the id of the park that was edited.
        assertEquals(ids.get(1), times.getStringExtra("id"));
        JsonObject park = detail(ids.get(1));
        assertEquals("C-3", park.get("parkNo").getAsString());
        assertEquals(9.0, park.get("money").getAsDouble(), 0);
        assertEquals(0, park.get("chargetype").getAsInt());
        assertEquals("独立车库", park.get("parkType").getAsString());
        ListView lv = list.findViewById(R.id.listview);
        // Position 2 holds the second park because position 0 is the header.
        await("list refreshed", () -> ((OwnerPark) lv.getItemAtPosition(2)).getParkNo().equals("C-3"));

        // Row 0 is the first park, of type 立体车库. Its set-time button closes the form and opens the
        // time picker directly, without saving.
        SetOwnerParkActivity again = openRow(list, 0);
        assertEquals("立体车库", text(again, R.id.setownerpark_spinner_type));
        click(again, R.id.setownerpark_settime);
        assertTrue(again.isFinishing());
        times = shadowOf(again).getNextStartedActivity();
        assertEquals(TimeMachineActivity.class.getName(), times.getComponent().getClassName());
        assertEquals(ids.get(0), times.getStringExtra("id"));

        // The form for row 0 is opened first and kept; then the park behind row 1 is deleted on
        // the server.
        SetOwnerParkActivity kept = openRow(list, 0);
        post("ppc/deletePark.do", "parkid", ids.get(1));
        // The deleted park's row is tapped directly instead of through openRow, because openRow
        // waits for a non-empty park number that never arrives. The form's number field stays
        // empty.
        lv.performItemClick(row(lv, 1), 2, 0);
        SetOwnerParkActivity deleted = follow(list, SetOwnerParkActivity.class);
        awaitReplies();
        assertEquals("", text(deleted, R.id.setownerpark_et_no));
        // The form opened before the delete submits while the server fails.
        tapWithFailingServer(kept, R.id.setownerpark_btn_set);
    }

    @Test
    public void rentableTimesLoadSwitchChooseAndSubmit() throws IOException {
        List<String> ids = owner(TYPES[0]);
        TimeMachineActivity tm = timeMachine(parkList(1));
        // The seeded week sets only workdays, so weekend row 6 reads 00:00~00:00.
        assertEquals("00:00~00:00", text(tm, R.id.timemachine_6_time));
        // The workday chooser sets the shared workday time and day 1 to 00:00~01:00. The rest
        // chooser below does the same for day 7.
        click(tm, R.id.timemachine_work_choose);
        assertEquals("00:00~01:00", text(tm, R.id.timemachine_work_time));
        assertEquals("00:00~01:00", text(tm, R.id.timemachine_1_time));
        click(tm, R.id.timemachine_rest_choose);
        assertEquals("00:00~01:00", text(tm, R.id.timemachine_7_time));
        // Wheel choice 8 to 18 updates every workday row, including day 5, while day 6 keeps the
        // rest time.
        chooseHours(tm, R.id.timemachine_work_time, 8, 18);
        assertEquals("08:00~18:00", text(tm, R.id.timemachine_work_time));
        assertEquals("08:00~18:00", text(tm, R.id.timemachine_5_time));
        assertEquals("00:00~01:00", text(tm, R.id.timemachine_6_time));

        // Submitting saves the week, closes the picker and opens the calendar for the same park
        // id.
        click(tm, R.id.submit);
        await("week saved", tm::isFinishing);
        Intent cal = shadowOf(tm).getNextStartedActivity();
        assertEquals(OwnerCalendarActivity.class.getName(), cal.getComponent().getClassName());
        assertEquals(ids.get(0), cal.getStringExtra("id"));
        JsonObject week = result(post("ppc/getWeekTimeByParkId.do", "parkid", ids.get(0))).getAsJsonObject();
        // The server stores times with seconds. sunday_end 01:00:00 comes from the rest chooser.
        assertEquals("08:00:00", week.get("friday_begin").getAsString());
        assertEquals("18:00:00", week.get("friday_end").getAsString());
        assertEquals("01:00:00", week.get("sunday_end").getAsString());

        // Both views also work when made in code.
        assertEquals("00:00~00:00", new TimeMachineView(tm).getTimeDay_1());
        // Builds both views with only a context, outside any inflated layout.
        new XYZCalendar(tm).setItemClick();
    }

    @Test
    public void calendarShowsMonthMarksDaysAndOpensDayRules() throws IOException {
        List<String> ids = owner(TYPES[0]);
        OwnerCalendarActivity cal = calendar(parkList(1));
        GridView grid = cal.findViewById(R.id.xyzcalendar_nsgv);
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1);
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(cal, R.id.calender_ym));
        // idleFor lets the grid create its child views before the marks are read.
        idleFor(100);
        assertRentableMarks(grid, first);
        // lead is the number of blanks before day 1, with Sunday first: Monday 1 through Saturday
        // 6, and Sunday 7 % 7 = 0. A month starting on a Wednesday has blank cells 0 to 2, and day
        // 1 in cell 3.
        int lead = first.getDayOfWeek().getValue() % 7;
        for (int d = 1; d <= first.lengthOfMonth(); d++) {
            View cell = grid.getChildAt(lead + d - 1);
            assertEquals(String.valueOf(d), text(cell, R.id.xyzcalendar_nsgv_item_tv));
            // Only today's cell shows the today marker.
            assertEquals(d == today.getDayOfMonth(),
                    cell.findViewById(R.id.xyzcalendar_nsgv_item_today).getVisibility() == View.VISIBLE);
        }

        // Going left from the current month is refused with a toast, and the month stays.
        click(cal, R.id.calendar_left);
        assertEquals("无法查看小于当前月!", ShadowToast.getTextOfLatestToast());
        click(cal, R.id.calendar_right);
        LocalDate next = first.plusMonths(1);
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(cal, R.id.calender_ym));
        await("next month", () -> padded(grid, next));
        idleFor(100);
        assertRentableMarks(grid, next);
        // Cell 41 is always blank, because lead (at most 6) plus at most 31 days fills cells only
        // up to 36. Tapping it neither closes the calendar nor starts a screen.
        grid.performItemClick(null, 41, 0);
        assertFalse(cal.isFinishing());
        assertNull(shadowOf(cal).getNextStartedActivity());
        // Cell lead + 4 holds day 5 (cell = lead + d − 1). A day cell closes the calendar and
        // opens the day rules with the park id and the date in ISO form.
        grid.performItemClick(null, next.getDayOfWeek().getValue() % 7 + 4, 0);
        assertTrue(cal.isFinishing());
        Intent day = shadowOf(cal).getNextStartedActivity();
        assertEquals(DayRuleActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(ids.get(0), day.getStringExtra("id"));
        assertEquals(next.withDayOfMonth(5).toString(), day.getStringExtra("ymd"));
    }

    @Test
    public void dayRulesMarkRentableHoursAndToggle() throws IOException {
        owner(TYPES[0]);
        OwnerCalendarActivity cal = calendar(parkList(1));
        GridView grid = cal.findViewById(R.id.xyzcalendar_nsgv);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // The first Monday on or after the 1st is always a seeded workday. Its cell is lead +
        // dayOfMonth − 1.
        LocalDate monday = first.with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        grid.performItemClick(null, first.getDayOfWeek().getValue() % 7 + monday.getDayOfMonth() - 1, 0);
        DayRuleActivity rules = follow(cal, DayRuleActivity.class);
        GridView hours = rules.findViewById(R.id.gridview);
        await("hours", () -> hours.getCount() == 24);
        idleFor(100);
        for (int h = 0; h < 24; h++) {
            // Tag 1 marks a rentable hour. The seeded 08:00–18:00 gives hours 8 to 17, and hour 18
            // is the end, so it reads 0.
            assertEquals("hour " + h, h >= 8 && h < 18 ? 1 : 0, hours.getChildAt(h).findViewById(R.id.dayrule_gridview_item_iv).getTag());
        }
        View off = hours.getChildAt(0).findViewById(R.id.dayrule_gridview_item_iv);
        View on = hours.getChildAt(8).findViewById(R.id.dayrule_gridview_item_iv);
        // Tapping an hour flips its tag: 0 becomes 1 and 1 becomes 0.
        off.performClick();
        on.performClick();
        assertEquals(1, off.getTag());
        assertEquals(0, on.getTag());
    }

    // ---- rules ----

    @Test
    public void calendarRollsOverTheYearBothWaysAndPadsFortyTwoCells() throws Exception {
        List<String> ids = owner(TYPES[0]);
        // Opens the calendar directly with the park id extra, bypassing the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnerCalendarActivity.class).putExtra("id", ids.get(0));
        OwnerCalendarActivity cal = Robolectric.buildActivity(OwnerCalendarActivity.class, intent).setup().get();
        GridView grid = cal.findViewById(R.id.xyzcalendar_nsgv);
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        // Steps right one month at a time, checking each grid, until December. This runs once if
        // the current month is December, and up to 12 times.
        while (true) {
            LocalDate shown = month;
            await(shown.toString(), () -> padded(grid, shown));
            if (month.getMonthValue() == 12) break;
            click(cal, R.id.calendar_right);
            month = month.plusMonths(1);
        }
        int year = month.getYear();
        // Right from December shows January of the next year, and left returns to December, so
        // both year crossings are covered.
        click(cal, R.id.calendar_right);
        assertEquals((year + 1) + "年1月", text(cal, R.id.calender_ym));
        await("January", () -> padded(grid, LocalDate.of(year + 1, 1, 1)));
        click(cal, R.id.calendar_left);
        assertEquals(year + "年12月", text(cal, R.id.calender_ym));
        await("December", () -> padded(grid, LocalDate.of(year, 12, 1)));

        // With a failing server, a right tap leaves December's cells in the grid.
        serverFails();
        click(cal, R.id.calendar_right);
        awaitReplies();
        assertTrue(padded(grid, LocalDate.of(year, 12, 1)));
    }

    @Test
    public void endHourNotAfterStartBecomesStartPlusOne() throws IOException {
        List<String> ids = owner(TYPES[0]);
        // Builds the picker directly for the seeded park and waits for the loaded workday time.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeMachineActivity.class).putExtra("id", ids.get(0));
        TimeMachineActivity tm = Robolectric.buildActivity(TimeMachineActivity.class, intent).setup().get();
        await("week", () -> text(tm, R.id.timemachine_1_time).equals("08:00~18:00"));
        // An end of 4, not after the start of 10, becomes 11:00. An equal end, as in 8 to 8,
        // becomes 09:00.
        chooseHours(tm, R.id.timemachine_6_time, 10, 4);
        assertEquals("10:00~11:00", text(tm, R.id.timemachine_6_time));
        chooseHours(tm, R.id.timemachine_6_time, 8, 8);
        assertEquals("08:00~09:00", text(tm, R.id.timemachine_6_time));
    }

    // ---- helpers ----

    /** Logs a new user in and gives the user a community and one park per type, rentable 08:00–18:00 on workdays. */
    private List<String> owner(String... types) throws IOException {
        // Logs in first, so that a user id exists for the community name and the park owner.
        loggedIn();
        userId = User.getUserId(RuntimeEnvironment.getApplication());
        comName = "阳光" + userId + "苑";
        comAddress = "朝阳路" + userId + "号";
        // The community id comes from the server's add reply. It is needed to attach parks and is
        // compared after the add test.
        comId = result(post("Community/add-communit.do", "community_name", comName, "community_address", comAddress)).getAsString();
        List<String> ids = new ArrayList<>();
        for (String type : types) {
            // The park number is "A" plus the parks added so far, giving A0, A1 and so on in the
            // order of types.
            String id = result(post("ppc/addPark.do", "user.userid", userId, "community.communityId", comId,
                    "parkNo", "A" + ids.size(), "money", "6.5", "chargetype", "1", "parkType", type,
                    "entrance", "东门", "park_instructions", "靠近电梯")).getAsString();
            // Fetches the server's week for the new park, overwrites only the five workdays, and
            // posts the whole object back. The other days keep the server's values, which the
            // picker shows as 00:00~00:00.
            JsonObject week = result(post("ppc/getWeekTimeByParkId.do", "parkid", id)).getAsJsonObject();
            for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday"}) {
                week.addProperty(day + "_begin", "08:00:00");
                week.addProperty(day + "_end", "18:00:00");
            }
            post("ppc/updateWeekTimeByParkId.do", "weeks", week.toString());
            ids.add(id);
        }
        return ids;
    }

    /** Opens 专有车位 as a user does: the identity icon shows the supply panel, then its private-park entry. */
    private static OwnerParkActivity parkList(int rows) {
        MainActivity main = home().get();
        click(main, R.id.main_toolbar_identity);
        // Waits 700 ms after the identity icon is tapped, so the supply panel's entry can be
        // tapped.
        idleFor(700);
        click(main, R.id.content_supply_privatepark);
        OwnerParkActivity list = follow(main, OwnerParkActivity.class);
        ListView lv = list.findViewById(R.id.listview);
        // getCount includes the header, so a list of n parks reports n + 1.
        await("park list", () -> lv.getCount() == 1 + rows);
        idleFor(100);
        return list;
    }

    private static AddOwnerParkActivity addPark(OwnerParkActivity list) {
        click(list, R.id.ownerpark_lv_headview_addvehicle);
        return follow(list, AddOwnerParkActivity.class);
    }

    private static SetOwnerParkActivity openRow(OwnerParkActivity list, int k) {
        ListView lv = list.findViewById(R.id.listview);
        // row() finds the child view, while the item position 1 + k skips the header at position
        // 0.
        lv.performItemClick(row(lv, k), 1 + k, 0);
        SetOwnerParkActivity edit = follow(list, SetOwnerParkActivity.class);
        // Waits until the form has filled the park number, which shows the park details have
        // loaded.
        await("park form", () -> text(edit, R.id.setownerpark_et_no).length() > 0);
        return edit;
    }

    /** A row, 设置可租时间, and the week loaded from the stand-in. */
    private static TimeMachineActivity timeMachine(OwnerParkActivity list) {
        SetOwnerParkActivity edit = openRow(list, 0);
        click(edit, R.id.setownerpark_settime);
        TimeMachineActivity tm = follow(edit, TimeMachineActivity.class);
        // Day 1 showing the seeded 08:00~18:00 means the week has loaded.
        await("week", () -> text(tm, R.id.timemachine_1_time).equals("08:00~18:00"));
        return tm;
    }

    /** Submitting the week as loaded opens the calendar, which loads the current month. */
    private static OwnerCalendarActivity calendar(OwnerParkActivity list) {
        TimeMachineActivity tm = timeMachine(list);
        click(tm, R.id.submit);
        await("week saved", tm::isFinishing);
        OwnerCalendarActivity cal = follow(tm, OwnerCalendarActivity.class);
        GridView grid = cal.findViewById(R.id.xyzcalendar_nsgv);
        // Returns only once the current month is laid out as 42 padded cells.
        await("month", () -> padded(grid, LocalDate.now().withDayOfMonth(1)));
        return cal;
    }

    /** Taps a time row, turns the popup's wheels to the start and end hours, then 确定. */
    private static void chooseHours(Activity tm, int row, int start, int end) {
        click(tm, row);
        View pw = popup();
        for (int[] wheel : new int[][]{{R.id.wheelpick_start_hour, start}, {R.id.wheelpick_end_hour, end}}) {
            View picker = pw.findViewById(wheel[0]);
            drag(picker, 2000);                 // back to 00: the popup keeps its wheels between rows
            // Each −40 px drag moves the wheel one hour down from 00, so an hour of 8 needs −320.
            drag(picker, -40 * wheel[1]);
        }
        pw.findViewById(R.id.wheelpick_ok).performClick();
    }

    /** True when the 42 cells hold the month: a blank per weekday before day 1 (Sunday first), the days, then blanks. */
    private static boolean padded(GridView grid, LocalDate first) {
        // Six rows of seven cells; any month, with its leading blanks, fits within 37 of them.
        if (grid.getCount() != 42) return false;
        int lead = first.getDayOfWeek().getValue() % 7;
        for (int i = 0; i < 42; i++) {
            int day = i - lead + 1;
            // Cells outside the month must hold day 0.
            if (((getCalendar.RdBean) grid.getItemAtPosition(i)).getDay() != (day >= 1 && day <= first.lengthOfMonth() ? day : 0)) {
                return false;
            }
        }
        return true;
    }

    /** Only the shown month's workdays, rentable 08:00–18:00, have the rentable circle; blank cells have none. */
    private static void assertRentableMarks(GridView grid, LocalDate first) {
        int lead = first.getDayOfWeek().getValue() % 7;
        for (int i = 0; i < 42; i++) {
            int day = i - lead + 1;
            // DayOfWeek values 1 to 5 are Monday to Friday, the days the owner seeds as rentable.
            boolean rentable = day >= 1 && day <= first.lengthOfMonth() && first.withDayOfMonth(day).getDayOfWeek().getValue() <= 5;
            assertEquals(first + " cell " + i, rentable,
                    grid.getChildAt(i).findViewById(R.id.xyzcalendar_nsgv_item_main).getBackground() != null);
        }
    }

    private static View row(ListView lv, int k) {
        // With one header, first visible position 0 and k = 1, this returns child 2.
        return lv.getChildAt(lv.getHeaderViewsCount() + k - lv.getFirstVisiblePosition());
    }

    private static JsonObject detail(String parkId) throws IOException {
        return result(post("ppc/getParkInfoByParkId.do", "parkid", parkId)).getAsJsonObject();
    }
}
