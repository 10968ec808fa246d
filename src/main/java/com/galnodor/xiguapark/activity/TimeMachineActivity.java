/*
 * Loads a parking spot's weekly rentable hours into a TimeMachineView and saves the edited hours
 * back. onCreate reads the park id, and getData fetches the schedule and stores its weekid. The
 * submit button does nothing until that id is set. submit turns each day's "begin~end" text into a
 * ParkWeekTime, posts it as JSON, and on success opens OwnerCalendarActivity for the same park.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.google.gson.Gson;
import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.BaseCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.ParkWeekTime;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.view.Calendar.TimeMachineView;

import retrofit2.Call;
import retrofit2.Response;

/*
出租日历页
 */
public class TimeMachineActivity extends BaseActivity {
    private TimeMachineView mMachineView;
    private Button btnSubmit;

    /**
     * Id of the loaded weekly schedule, sent back in submit as weekid; it stays null until getData
     * succeeds with a result.
     */
    private String weekId;
    /**
     * Park id from the "id" intent extra, used both to fetch the schedule and to reopen the owner
     * calendar after saving.
     */
    private String parkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timemachine);
        initToolBar("可租时间",null,null,null);
        initView();
        setView();
        getData();
    }
    private void initView()
    {
        btnSubmit = (Button) getView(R.id.submit);
        mMachineView = (TimeMachineView) getView(R.id.timemachineview);
    }
    private void setView()
    {
        btnSubmit.setOnClickListener(view -> {
            // Blocks submitting before a schedule has loaded, since weekId would otherwise be
            // missing from the payload.
            if (!TextUtils.isEmpty(weekId))
                submit();
        });
    }
    private void submit()
    {
        ProDialogUtil.show(mContext);
        ParkWeekTime pwt = new ParkWeekTime();
        pwt.setWeekid(weekId);
        // Each day string must contain "~" with a non-empty part after it: "08:00~18:00" gives
        // begin "08:00" and end "18:00", while "08:00~" or a string without "~" makes index 1
        // throw ArrayIndexOutOfBoundsException.
        pwt.setMonday_begin(mMachineView.getTimeDay_1().split("~")[0]);
        pwt.setMonday_end(mMachineView.getTimeDay_1().split("~")[1]);
        pwt.setTuesday_begin(mMachineView.getTimeDay_2().split("~")[0]);
        pwt.setTuesday_end(mMachineView.getTimeDay_2().split("~")[1]);
        pwt.setWednesday_begin(mMachineView.getTimeDay_3().split("~")[0]);
        pwt.setWednesday_end(mMachineView.getTimeDay_3().split("~")[1]);
        pwt.setThursday_begin(mMachineView.getTimeDay_4().split("~")[0]);
        pwt.setThursday_end(mMachineView.getTimeDay_4().split("~")[1]);
        pwt.setFriday_begin(mMachineView.getTimeDay_5().split("~")[0]);
        pwt.setFriday_end(mMachineView.getTimeDay_5().split("~")[1]);
        pwt.setSaturday_begin(mMachineView.getTimeDay_6().split("~")[0]);
        pwt.setSaturday_end(mMachineView.getTimeDay_6().split("~")[1]);
        pwt.setSunday_begin(mMachineView.getTimeDay_7().split("~")[0]);
        pwt.setSunday_end(mMachineView.getTimeDay_7().split("~")[1]);
        // The whole schedule goes to setParkWeekTime as one JSON string, which Gson builds from
        // the bean's fields.
        String json = new Gson().toJson(pwt);
        Call<BaseBean> setWeekTimeCall =
                XYZUrlClient.creatService(API.setParkWeekTime.class).setParkWeekTime(json);
        setWeekTimeCall.enqueue(new BaseCallBack() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                super.onResponse(call, response);
                // Only state 200 counts as saved; any other state or a null body leaves the user
                // on this page.
                if (response.body() != null && response.body().getState() == 200)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",parkId);
                    GoActivity(OwnerCalendarActivity.class,bundle);
                    // Finishing after starting the calendar removes this editor from the back
                    // stack.
                    finish();
                }
            }
        });
    }
    private void getData()
    {
        ProDialogUtil.show(mContext);
        // The park id is read before the request is built; if no extra is present, parkId is null
        // and is passed to getParkWeekTime as it is.
        if (getIntent()!=null)
            parkId = getIntent().getStringExtra("id");
        Call<BaseBean<ParkWeekTime>> getWeekTimeCall =
                XYZUrlClient.creatService(API.getParkWeekTime.class).getParkWeekTime(parkId);
        getWeekTimeCall.enqueue(new BaseBeanCallBack<ParkWeekTime>() {
            @Override
            public void onResponse(Call<BaseBean<ParkWeekTime>> call, Response<BaseBean<ParkWeekTime>> response) {
                super.onResponse(call, response);
                if (response.body() != null && response.body().getState()==200)
                {
                    ParkWeekTime pwtResult = response.body().getResult();
                    // A state-200 response with no result leaves weekId unset, so the submit
                    // button keeps doing nothing.
                    if (pwtResult!=null)
                    {
                        weekId = pwtResult.getWeekid();
                        // Days 1 through 7 of the view map to Monday through Sunday, the same
                        // order submit reads them back in.
                        mMachineView.setDay_1(pwtResult.getMonday_begin(),
                                pwtResult.getMonday_end());
                        mMachineView.setDay_2(pwtResult.getTuesday_begin(),
                                pwtResult.getTuesday_end());
                        mMachineView.setDay_3(pwtResult.getWednesday_begin(),
                                pwtResult.getWednesday_end());
                        mMachineView.setDay_4(pwtResult.getThursday_begin(),
                                pwtResult.getThursday_end());
                        mMachineView.setDay_5(pwtResult.getFriday_begin(),
                                pwtResult.getFriday_end());
                        mMachineView.setDay_6(pwtResult.getSaturday_begin(),
                                pwtResult.getSaturday_end());
                        mMachineView.setDay_7(pwtResult.getSunday_begin(),
                                pwtResult.getSunday_end());
                    }
                }
            }
        });
    }

}
