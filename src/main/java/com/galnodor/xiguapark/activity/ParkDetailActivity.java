/*
 * Shows one parking space's details. initData requests them from the server, and its callback
 * fills the text views, stores the collect flag and space state, and sets the two icons through
 * ifCollect and ifState. Tapping the collect icon calls collect, which redraws that icon from the
 * stored beCollect and sends a collect request. The back view finishes the activity.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.BaseCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.ParkDetail;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.ProDialogUtil;

import retrofit2.Call;
import retrofit2.Response;

public class ParkDetailActivity extends BaseActivity {
    private TextView tvExplain,//说明
            tvFee,//费用
            tvParkType,//车位类型
            tvAddress,//车位地址
            tvEntryAddress;//入口
    private ImageView ivCollect,//收藏
            ivParkState;//车位状态
    private View btnBack;
    /**
     * Both are set only from the detail response; until it arrives they stay 0, so ifCollect shows
     * the off icon.
     */
    private int beCollect, parkstate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkdetail);
        initView();
        setView();
        initData(getIntent().getStringExtra("id"));
    }

    /**
     * 初始化
     */
    private void initView() {//初始化
        ivCollect = (ImageView) getView(R.id.parkdetail_collect);
        ivParkState = (ImageView) getView(R.id.parkdetail_state);
        btnBack = getView(R.id.back);
        tvExplain = (TextView) getView(R.id.parkdetail_explain);
        tvFee = (TextView) getView(R.id.parkdetail_fee);
        tvParkType = (TextView) getView(R.id.parkdetail_parktype);
        tvAddress = (TextView) getView(R.id.parkdetail_address);
        tvEntryAddress = (TextView) getView(R.id.parkdetail_entryaddress);
    }

    /**
     * 设置视图
     */
    private void setView() {//设置视图
        /**
         * 返回
         */
        btnBack.setOnClickListener(view -> {
            finish();
        });
        ivCollect.setOnClickListener(view -> {
            collect(getIntent().getStringExtra("id"), User.getUserId(mContext));
        });

    }


    /**
     * 收藏
     *
     * @param ifbe if be collect
     */
    private void ifCollect(int ifbe) {//收藏
        // A value of 0 selects the off icon, and any other value, for example 1, selects the on
        // icon.
        if (ifbe == 0) {
            ivCollect.setImageResource(R.drawable.icon_collect_off_parkdetail);
        } else {
            ivCollect.setImageResource(R.drawable.icon_collect_on_parkdetail);
        }
    }

    /**
     * 车位状态
     *
     * @param ifbe 车位状态
     */
    private void ifState(int ifbe) {//车位状态
        if (ifbe == 0) {
            ivParkState.setImageResource(R.drawable.icon_state_red_parkdetail);
        } else {
            ivParkState.setImageResource(R.drawable.icon_state_green_parkdetail);
        }
    }

    private void collect(String parkid, String userid) {
        ifCollect(beCollect);
        // The callback is a plain BaseCallBack, so the response changes neither beCollect nor
        // the icon.
        XYZUrlClient.creatService(API.doCollect.class).doCollect(parkid, userid).enqueue(new BaseCallBack());
    }

    private void initData(String parkid) {
        ProDialogUtil.show(mContext);
        XYZUrlClient.creatService(API.getParkDetail.class).getParkDetail(parkid).enqueue(new BaseBeanCallBack<ParkDetail>() {
            @Override
            public void onResponse(Call<BaseBean<ParkDetail>> call, Response<BaseBean<ParkDetail>> response) {
                super.onResponse(call, response);
                // Fields are applied only when the body and result are non-null; otherwise the views
                // keep their layout defaults.
                ParkDetail result = response.body() == null ? null : response.body().getResult();
                if (result != null) {
                    // The park instructions are formatted into the parkdetail_explain string
                    // resource.
                    tvExplain.setText(getString(R.string.parkdetail_explain, result.getPark_instructions()));
                    beCollect = result.getIs_collect();
                    ifCollect(beCollect);
                    // The money value and the park type are joined with no separator, and the type
                    // is also shown alone in tvParkType.
                    tvFee.setText(result.getMoney() + result.getParkType());
                    tvParkType.setText(result.getParkType());
                    parkstate = result.getParkstate();
                    ifState(parkstate);
                    tvAddress.setText(result.getCommunity_address());
                    tvEntryAddress.setText(result.getEntrance());
                }
            }
        });
    }
}
