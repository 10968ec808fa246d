/*
 * Shows one park's month as a 42-cell grid, fetching that month's day list from the server and
 * marking today, flagged days and blank padding cells. The year and a 0-based month are kept in
 * curYear and curMonth; the arrows step them, update the heading and fetch again. Nothing loads
 * until setParkId supplies the park id, and day clicks open the day-rule screen only after
 * setItemClick has been called.
 */
package com.galnodor.xiguapark.view.Calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.activity.DayRuleActivity;
import com.galnodor.xiguapark.activity.OwnerCalendarActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.getCalendar;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;
import com.galnodor.xiguapark.view.CommonAdapter.CommonAdapter;
import com.galnodor.xiguapark.view.CommonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class XYZCalendar extends LinearLayout {
    private Context mContext;
    private TextView tvCalendarYM;
    private View lowView, addView;

    private NoScrollGridView mNCGV;
    /**
     * The adapter keeps this reference, so the list is refilled in place and never replaced.
     */
    private List<getCalendar.RdBean> dateDatas;
    private CommonAdapter<getCalendar.RdBean> dateAdapter;

    /**
     * Set only by setParkId and sent with every month request.
     */
    private String parkId;
    private int curYear;
    /**
     * 0-based like Calendar.MONTH: 0 is January and 11 is December.
     */
    private int curMonth;

    private void getData() {
        // ProDialogUtil.show closes any earlier spinner first, so repeated month clicks leave a
        // single dialog.
        ProDialogUtil.show(mContext);
        Call<BaseBean<getCalendar>> getCalendarCall = XYZUrlClient
                .creatService(API.getMCalendar.class)
                .getMCalendar(parkId, getYYYYMM());

        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse on the main thread, so the grid can be updated directly.
        getCalendarCall.enqueue(new BaseBeanCallBack<getCalendar>() {
            @Override
            public void onResponse(Call<BaseBean<getCalendar>> call, Response<BaseBean<getCalendar>> response) {
                super.onResponse(call, response);
                // A null body or result leaves the grid as it was.
                if (response.body() != null && response.body().getResult() != null)
                    setDatasNotify(response.body().getResult().getRd());
            }
        });
    }

    public XYZCalendar(Context context) {
        this(context, null);
    }

    public XYZCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // attachToRoot is true, so the layout's views are added under this LinearLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.xyzcalendar_main, this, true);

        tvCalendarYM = (TextView) findViewById(R.id.calender_ym);
        lowView = findViewById(R.id.calendar_left);
        addView = findViewById(R.id.calendar_right);

        init();
    }

    /**
     * 数据初始化，设置月份点击事件
     */
    private void init() {
        curYear = Calendar.getInstance().get(Calendar.YEAR);
        // Viewing starts at the current month, and lowMonth depends on this to stop there.
        curMonth = Calendar.getInstance().get(Calendar.MONTH);

        lowView.setOnClickListener((view) -> {
            lowMonth();
        });
        addView.setOnClickListener((view) -> {
            addMonth();
        });
        // The heading shows curMonth + 1 because curMonth is 0-based.
        tvCalendarYM.setText(getResources().getString(R.string.xyzcalendar_ym, curYear, curMonth + 1));


        mNCGV = (NoScrollGridView) findViewById(R.id.xyzcalendar_nsgv);
        // A transparent selector hides the grid's default press highlight.
        mNCGV.setSelector(new ColorDrawable(Color.TRANSPARENT));

        dateDatas = new ArrayList<>();
    
        dateAdapter = new CommonAdapter<getCalendar.RdBean>(mContext, R.layout.xyzcalendar_nsgv_item, dateDatas) {
            @Override
            public void convert(ViewHolder holder, getCalendar.RdBean rdBean) {
                // Views are recycled, so text, the today marker and the background are reset
                // before each cell is bound.
                holder.setText(R.id.xyzcalendar_nsgv_item_tv, "");
                holder.setVisible(R.id.xyzcalendar_nsgv_item_today, false);
                holder.setBackgroundRes(R.id.xyzcalendar_nsgv_item_main, 0);

                //适配有效日期（要去除补齐的位置）
                if (rdBean.getDay() != 0) {

                    // Day, month and year must all match the clock, so the same day number in
                    // another month is not marked as today.
                    if (rdBean.getDay() == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                            && curMonth == Calendar.getInstance().get(Calendar.MONTH)
                            && curYear == Calendar.getInstance().get(Calendar.YEAR)) {
                        holder.setTextColor(R.id.xyzcalendar_nsgv_item_tv, R.color.color_FFFFFF);
                        holder.setVisible(R.id.xyzcalendar_nsgv_item_today, true);
                    }
                    // The flags are checked independently, so one day can be today, have the
                    // isIsdisable background and take the isIste colour at once; the later
                    // setTextColor call wins over the today colour.
                    if (rdBean.isIsdisable()) {
                        holder.setBackgroundRes(R.id.xyzcalendar_nsgv_item_main, R.drawable.xyzcalander_selectokcycle);
                    }
                    if (!rdBean.isIste()){
                        holder.setTextColor(R.id.xyzcalendar_nsgv_item_tv, R.color.color_333333);
                    }
                    // Only real days get a number; padding cells keep the blank text set above.
                    holder.setText(R.id.xyzcalendar_nsgv_item_tv, "" + rdBean.getDay());
                }
            }
        };

        mNCGV.setAdapter(dateAdapter);
    }

    /**
     * 用于用List<RdBean> rdBeanList数据更新、刷新Adapter
     *
     * @param rdBeanList 此数据由接口提供
     */
    public void setDatasNotify(List<getCalendar.RdBean> rdBeanList) {
        // Grid index of day 1, one less than the value getMonthFirstDayOfWeek returns; a return of
        // 4 puts day 1 at index 3.
        int startPoint = DateUtil.getMonthFirstDayOfWeek(curMonth, curYear) - 1;
        int count = DateUtil.getDaysInMonth(curMonth, curYear);
        // 补齐为6行7列共42格
        for (int i = 0; i < 42; i++) {
            // Inserting in ascending index order shifts the server entries to the right, so with
            // count entries the list ends at 42 items: startPoint 3 and count 30 insert at 0–2 and
            // 33–41. The caller's list is changed in place.
            if (i < startPoint || i >= startPoint + count) {
                getCalendar.RdBean dateItem = new getCalendar.RdBean();
                dateItem.setDay(0);
                rdBeanList.add(i, dateItem);
            }
        }
        // Copies into the adapter's own list rather than replacing it, then redraws the grid.
        dateDatas.clear();
        dateDatas.addAll(rdBeanList);
        dateAdapter.notifyDataSetChanged();
    }


    /**
     * 获取年月，用于查询
     *
     * @return YYYY-MM
     */
    public String getYYYYMM() {
        StringBuffer sbf = new StringBuffer();
        sbf.append(curYear + "-");
        // curMonth 2 appends "-03" and curMonth 10 appends "-11", which gives the YYYY-MM form.
        if (curMonth + 1 < 10) {
            sbf.append("0" + (curMonth + 1));
        } else {
            sbf.append((curMonth + 1));
        }
        return sbf.toString();
    }

    public void setParkId(String id) {
        this.parkId = id;
        // Setting the id triggers the first fetch; the constructor loads nothing.
        getData();
    }

    /**
     * 点击添加日历月份
     */
    private void addMonth() {
        // December (11) rolls over to January (0) of the next year.
        if (curMonth < 11) {
            curMonth += 1;
        } else {
            curMonth = 0;
            curYear += 1;
        }
        tvCalendarYM.setText(getResources().getString(R.string.xyzcalendar_ym, curYear, curMonth + 1));
        getData();
    }


    /**
     * 点击减少日历月份
     */
    private void lowMonth() {
        // Viewing starts at the current month and moves one month at a time, so this equality
        // check is enough to keep earlier months out of reach.
        if (curMonth == Calendar.getInstance().get(Calendar.MONTH)
                && curYear == Calendar.getInstance().get(Calendar.YEAR)) {
            ToastUtil.showShortToast("无法查看小于当前月!");
        } else {
            if (curMonth > 0) {
                curMonth -= 1;
            } else {
                curMonth = 11;
                curYear -= 1;
            }
            tvCalendarYM.setText(getResources().getString(R.string.xyzcalendar_ym, curYear, curMonth + 1));

            getData();
        }
    }

    /**
     * 日历单击事件，跳转到当天的规则页面
     */
    public void setItemClick() {
        // Clicks do nothing until the host calls this method.
        mNCGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
                // A padding cell (day 0) before day 1 or after the month's end opens nothing.
                if (dateDatas.get(position).getDay() == 0)
                    return;
                Bundle bundle = new Bundle();
                // DayRuleActivity gets the park under "id" and the date as YYYY-MM-DD under "ymd".
                bundle.putString("id", parkId);

                String ymd = getYYYYMM();
                // Pads single-digit days so the result reads YYYY-MM-DD, e.g. day 5 gives "-05".
                if (("" + dateDatas.get(position).getDay()).length() < 2) {
                    ymd = ymd + "-0" + dateDatas.get(position).getDay();
                } else {
                    ymd = ymd + "-" + dateDatas.get(position).getDay();
                }

                bundle.putString("ymd", ymd);
                Intent intent = new Intent();
                intent.setClass(mContext, DayRuleActivity.class);
                intent.putExtras(bundle);
                // The next line casts mContext to OwnerCalendarActivity and finishes it, so this
                // view must be hosted in that activity.
                mContext.startActivity(intent);
                ((OwnerCalendarActivity) mContext).finish();

            }
        });
    }
}
