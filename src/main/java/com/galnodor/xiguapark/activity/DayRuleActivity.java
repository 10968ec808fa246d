/*
 * Shows a day as a grid of hourly cells whose availability is loaded from the server for the park
 * id and date passed in the launching intent. onCreate builds the grid and its adapter before it
 * requests data, so the response callback can refill the shared mData list and refresh the
 * adapter. Each cell shows a chosen or unchosen image from its Integer value, and a tap flips that
 * image and the view tag without touching mData.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.view.View;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.DayRule;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.view.Calendar.NoScrollGridView;
import com.galnodor.xiguapark.view.CommonAdapter.CommonAdapter;
import com.galnodor.xiguapark.view.CommonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe：选择时间界面
 */

public class DayRuleActivity extends BaseActivity {
    private NoScrollGridView mGridView;
    private CommonAdapter<Integer> mAdapter;
    /**
     * Handed to mAdapter by reference; getData refills it in place, so it must stay the same list
     * object for notifyDataSetChanged to show the new values.
     */
    private List<Integer> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayrule);
        initToolBar("选择时间", "全选", null, null);
        initView();
        setView();
        if (getIntent() != null) {
            // getStringExtra yields null for a missing extra, and such nulls are passed on to the
            // request unchanged.
            getData(getIntent().getStringExtra("id"), getIntent().getStringExtra("ymd"));
        }
    }

    private void initView() {
        mGridView = (NoScrollGridView) getView(R.id.gridview);
        mData = new ArrayList<>();

        mAdapter = new CommonAdapter<Integer>(mContext, R.layout.dayrule_gridview_item, mData) {
            // Only the value 1 counts as available; any other number, such as 0 or 2, binds the
            // unchosen image and tag 0. The tag is what the click listener reads back, so it
            // records the cell's current state.
            @Override
            public void convert(final ViewHolder holder, Integer rentable) {
                //判断是否可用
                if (rentable == 1) {
                    holder.setTag(R.id.dayrule_gridview_item_iv, 1);
                    holder.setImageResource(R.id.dayrule_gridview_item_iv, R.drawable.timemachine_choose);
                } else {
                    holder.setTag(R.id.dayrule_gridview_item_iv, 0);
                    holder.setImageResource(R.id.dayrule_gridview_item_iv, R.drawable.timemachine_nochoose);
                }
                //设置点击事件
                holder.setOnClickListener(R.id.dayrule_gridview_item_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current state from the tag rather than from rentable, so
                        // repeated taps alternate 1, 0, 1 on the same cell. Only the view changes;
                        // mData keeps the server value, so rebinding the cell shows that value
                        // again.
                        if ((int) v.getTag() == 1) {
                            holder.setTag(R.id.dayrule_gridview_item_iv, 0);
                            holder.setImageResource(R.id.dayrule_gridview_item_iv, R.drawable.timemachine_nochoose);
                        } else {
                            holder.setTag(R.id.dayrule_gridview_item_iv, 1);
                            holder.setImageResource(R.id.dayrule_gridview_item_iv, R.drawable.timemachine_choose);
                        }
                    }
                });
            }
        };

        mGridView.setAdapter(mAdapter);


    }

    private void setView() {
    }

    private void getData(String parkid, String ymd) {
        ProDialogUtil.show(mContext);
        Call<BaseBean<DayRule>> getDayRuleCall = XYZUrlClient.creatService(API.getDayRule.class).getDayRule(parkid, ymd);
        getDayRuleCall.enqueue(new BaseBeanCallBack<DayRule>() {
            @Override
            public void onResponse(Call<BaseBean<DayRule>> call, Response<BaseBean<DayRule>> response) {
                // The base callback runs first; the list is refilled only for a non-null body with
                // state 200, and any other reply leaves the previous grid in place.
                super.onResponse(call, response);
                if (response.body() != null && response.body().getState() == 200) {
                    DayRule dayResult = response.body().getResult();
                    // Clearing first keeps the list at exactly 24 entries after each successful
                    // load, with position 0 holding getHours_01 and position 23 holding
                    // getHours_24, in grid order.
                    mData.clear();
                    mData.add(dayResult.getHours_01());
                    mData.add(dayResult.getHours_02());
                    mData.add(dayResult.getHours_03());
                    mData.add(dayResult.getHours_04());
                    mData.add(dayResult.getHours_05());
                    mData.add(dayResult.getHours_06());
                    mData.add(dayResult.getHours_07());
                    mData.add(dayResult.getHours_08());
                    mData.add(dayResult.getHours_09());
                    mData.add(dayResult.getHours_10());
                    mData.add(dayResult.getHours_11());
                    mData.add(dayResult.getHours_12());
                    mData.add(dayResult.getHours_13());
                    mData.add(dayResult.getHours_14());
                    mData.add(dayResult.getHours_15());
                    mData.add(dayResult.getHours_16());
                    mData.add(dayResult.getHours_17());
                    mData.add(dayResult.getHours_18());
                    mData.add(dayResult.getHours_19());
                    mData.add(dayResult.getHours_20());
                    mData.add(dayResult.getHours_21());
                    mData.add(dayResult.getHours_22());
                    mData.add(dayResult.getHours_23());
                    mData.add(dayResult.getHours_24());
                    // Needed because mData was changed directly rather than through the adapter.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
