/*
 * Lists the current user's dedicated parking spaces in a SwipeMenuListView, with getParks fetching
 * them by User.getUserId and refilling mData, which backs a CommonAdapter. A header row opens
 * AddOwnerParkActivity, and tapping a row opens SetOwnerParkActivity with that space's id. Swiping
 * reveals a delete item that calls deletePark. The activity is registered on EventBus from
 * onCreate to onDestroy, and an OwnerParkUpdate whose isUpdate() is true re-runs getParks, so
 * changes made on other screens appear here.
 */
package com.galnodor.xiguapark.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.BaseCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.OwnerPark;
import com.galnodor.xiguapark.constant.event.OwnerParkUpdate;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.DensityUtil;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.view.CommonAdapter.CommonAdapter;
import com.galnodor.xiguapark.view.CommonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 业主车位停车管理
 * <p>
 * 操作：添加车位 修改车位 删除车位
 */
public class OwnerParkActivity extends BaseActivity {
    private SwipeMenuListView mListView;

    private CommonAdapter<OwnerPark> mAdapter;
    /**
     * Backing list shared with mAdapter; getParks and deletePark change it in place, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<OwnerPark> mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownerpark);
        initToolBar("专有车位", null, null, null);
        initView();
        setView();
        // Registration happens after initView and setView, because a delivered event calls
        // getParks, whose callback uses mData and mAdapter.
        EventBus.getDefault().register(this);
        getParks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(OwnerParkUpdate opu) {
        if (opu.isUpdate()) {
            getParks();
        }
    }

    private void initView() {
        /**
         * 初始化视图
         */
        mListView = (SwipeMenuListView) getView(R.id.listview);

    }

    private void setView() {
        /**
         * 建立ListView的视图
         */
        initLV();

    }

    /**
     * 创建ListView的视图
     */
    private void initLV() {
        mData = new ArrayList<>();
        mAdapter = new CommonAdapter<OwnerPark>(mContext, R.layout.ownerpark_lv_item, mData) {
            @Override
            public void convert(ViewHolder holder, OwnerPark ownerPark) {
                holder.setText(R.id.ownerpark_lv_name, ownerPark.getCommunity_name());
                holder.setText(R.id.ownerpark_lv_address, ownerPark.getCommunity_address());
                holder.setText(R.id.ownerpark_lv_no, ownerPark.getParkNo());
            }
        };
        mListView.setAdapter(mAdapter);

        // 添加新的车位
        View headView = View.inflate(mContext, R.layout.ownerpark_lv_headview, null);
        headView.findViewById(R.id.ownerpark_lv_headview_addvehicle).setOnClickListener(view -> GoActivity(AddOwnerParkActivity.class));
        // Added as a non-selectable header, so ListView item positions are one higher than the
        // matching mData index.
        mListView.addHeaderView(headView, null, false);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleitem = new SwipeMenuItem(mContext);
                // set item background and width
                deleitem.setBackground(new ColorDrawable(Color.parseColor("#FF8A8A")));
                // 53 dp is converted to pixels for the current screen density.
                deleitem.setWidth(DensityUtil.dp2px(mContext, 53));
                // set a icon
                deleitem.setIcon(R.drawable.icon_delete_vehiclemanager_vehicle_rv_item);
                menu.addMenuItem(deleitem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                deletePark(position);
                // Returning false lets the swipe menu close after the click.
                return false;
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Subtracting one skips the header view, so list position 1 maps to mData index 0.
                bundle.putString("id", mData.get(position - 1).getParkId());
                GoActivity(SetOwnerParkActivity.class, bundle);
            }
        });
    }

    /**
     * 获取数据，刷新界面
     */
    private void getParks() {
        Call<BaseBean<List<OwnerPark>>> getOwnerParkCall = XYZUrlClient.creatService(API.getOwnerPark.class).getOwnerPark(User.getUserId(mContext));
        ProDialogUtil.show(mContext);
        getOwnerParkCall.enqueue(new BaseBeanCallBack<List<OwnerPark>>() {
            @Override
            public void onResponse(Call<BaseBean<List<OwnerPark>>> call, Response<BaseBean<List<OwnerPark>>> response) {
                super.onResponse(call, response);
                // An error or a null result leaves the current rows untouched, while an empty list
                // clears them.
                if (response.body() != null && response.body().getResult() != null) {
                    mData.clear();
                    mData.addAll(response.body().getResult());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 删除车位
     *
     * @param position list item 的位置
     */
    private void deletePark(final int position) {
        ProDialogUtil.show(mContext);
        // The position received from the menu listener is used unchanged as the mData index.
        Call<BaseBean> deletePark = XYZUrlClient.creatService(API.deletePark.class).deletePark(mData.get(position).getParkId());
        deletePark.enqueue(new BaseCallBack() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                super.onResponse(call, response);
                // The row is removed locally by the captured position once the server responds,
                // without refetching the list.
                mData.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
