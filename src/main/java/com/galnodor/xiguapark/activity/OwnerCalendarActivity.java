/*
 * Shows an XYZCalendar for picking a date. The calendar is given the park id from the launching
 * intent's "id" extra before its item clicks are enabled.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.view.Calendar.XYZCalendar;

public class OwnerCalendarActivity extends BaseActivity {

    private XYZCalendar mXYZCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownercalendar);
        initToolBar("选择日期", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        mXYZCalendar = (XYZCalendar) getView(R.id.calendar);
    }

    private void setView() {
        if (getIntent() != null) {
            // setParkId runs before setItemClick, so the id is set when clicks are armed; a
            // missing extra passes null.
            mXYZCalendar.setParkId(getIntent().getStringExtra("id"));
            mXYZCalendar.setItemClick();
        }
    }
}
