/*
 * Lists the user's vehicles in a swipe-to-delete list with a header button that opens
 * VehicleAddActivity. The plate posted back from that screen arrives here as a VehicleAddEvent and
 * is sent to addVehicle, and a successful add triggers a full reload through getVehicle. Deleting
 * calls the server and, on success, drops the row from mData locally without a reload. mData is
 * the adapter's backing list, so every change is followed by notifyDataSetChanged.
 */
package com.galnodor.xiguapark.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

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
import com.galnodor.xiguapark.constant.bean.GetVehicle;
import com.galnodor.xiguapark.constant.event.VehicleAddEvent;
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

public class VehicleManagerActivity extends BaseActivity {
    private SwipeMenuListView mLV;
    private CommonAdapter<GetVehicle> mAdapter;
    /**
     * Backing list shared with mAdapter; it is changed in place and never reassigned after initLV,
     * so the adapter keeps seeing the same list.
     */
    private List<GetVehicle> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiclemanager);
        initToolBar("车辆管理",null,null,null);
        initView();
        setView();
        getVehicle();
        // Registered in onCreate and unregistered in onDestroy, so this screen receives events
        // posted while VehicleAddActivity sits on top of it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread; VehicleAddActivity
     * posts from its toolbar click, so the call runs on the main thread.
     */
    @Subscribe
    public void onEventMainThread(VehicleAddEvent event)
    {
        addVehicle(event.getVehicle());
    }

    private void initView()
    {
        mLV = (SwipeMenuListView) getView(R.id.vehiclemanager_listview);

    }
    private void setView()
    {
        initLV();
    }
    private void initLV()
    {
        mData = new ArrayList<>();
        // Each row binds only the plate number to the vehicle text view.
        mAdapter = new CommonAdapter<GetVehicle>(mContext, R.layout.vehiclemanager_lv_item, mData) {
            @Override
            public void convert(ViewHolder holder, GetVehicle getVehicle) {
                holder.setText(R.id.vehicle,getVehicle.getVehicleno());
            }
        };
        mLV.setAdapter(mAdapter);
        //创建滑动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                //删除
                SwipeMenuItem deleitem = new SwipeMenuItem(mContext);
                deleitem.setBackground(new ColorDrawable(Color.parseColor("#FF8A8A")));
                // The delete button is 53 dp wide, converted to pixels for the current screen
                // density.
                deleitem.setWidth(DensityUtil.dp2px(mContext, 53.0F));
                deleitem.setIcon(R.drawable.icon_delete_vehiclemanager_vehicle_rv_item);
                menu.addMenuItem(deleitem);
            }
        };
        mLV.setMenuCreator(creator);
        //创建滑动点击事件
        mLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                deleteVehicle(position);
                // Returning false lets the list close the swipe menu after the click.
                return false;
            }
        });
        //添加头布局
        View headView = View.inflate(mContext,R.layout.vehiclemanager_lv_headview,null);
        headView.findViewById(R.id.vehiclemanager_lv_headview_addvehicle)
                .setOnClickListener(view -> GoActivity(VehicleAddActivity.class));
        // Passing false makes the header row non-selectable, so only its add button reacts.
        mLV.addHeaderView(headView,null,false);
    }
    private void getVehicle()
    {
        ProDialogUtil.show(mContext);
        // Fetches vehicles for the stored user id; the progress dialog is shown before every load,
        // including reloads after an add.
        Call<BaseBean<List<GetVehicle>>> getVehicleCall =
                XYZUrlClient.creatService(API.getVehicle.class).getVehicle(User.getUserId(mContext));
        getVehicleCall.enqueue(new BaseBeanCallBack<List<GetVehicle>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GetVehicle>>> call, Response<BaseBean<List<GetVehicle>>> response) {
                super.onResponse(call, response);
                // The list is replaced only when the server returns a result, so an error or a null
                // result keeps the current rows.
                if (response.body() != null && response.body().getResult() != null)
                {
                    mData.clear();
                    mData.addAll(response.body().getResult());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    private void deleteVehicle(int position)
    {
        ProDialogUtil.show(mContext);
        Call<BaseBean<BaseBean>> deleteVehicleCall =
                XYZUrlClient.creatService(API.deleteVehicle.class)
                        .deleteVehicle(mData.get(position).getVehicleid());
        deleteVehicleCall.enqueue(new BaseBeanCallBack<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean<BaseBean>> call, Response<BaseBean<BaseBean>> response) {
                super.onResponse(call, response);
                if (response.body() != null && response.body().getState() == 200)
                {
                    // The position captured at swipe time is removed once the server confirms with
                    // state 200; a failed delete leaves the row in place.
                    mData.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    private void addVehicle(String vehicle)
    {
        // No progress dialog is shown for the add itself; getVehicle shows one only once the add
        // succeeds.
        Call<BaseBean> addVehicleCall =
                XYZUrlClient.creatService(API.addVehicle.class)
                        .addVehicle(vehicle,User.getUserId(mContext));
        addVehicleCall.enqueue(new BaseCallBack() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                super.onResponse(call, response);
                // Reloads the whole list instead of inserting locally, so the new row gets its
                // vehicleid from the server, which deleteVehicle needs.
                if (response.body() != null && response.body().getState() == 200)
                    getVehicle();
            }
        });
    }
}
