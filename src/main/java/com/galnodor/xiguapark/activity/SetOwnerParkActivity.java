/*
 * Edits one parking space. It reads the space id from the launching intent, loads that space's
 * details into the form, and submits changes. After a successful update it notifies listeners and
 * moves on to TimeMachineActivity with the same id. parkId is shared state: it is set in onCreate
 * and read by both the submit and set-time buttons. Spinner item order matters, because the loaded
 * park type and charge type are turned into spinner indexes.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.BaseCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.OwnerParkDetail;
import com.galnodor.xiguapark.constant.event.OwnerParkUpdate;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.EditUtil;
import com.galnodor.xiguapark.util.MathUtil;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>
 * Description:  设置车位界面
 */

public class SetOwnerParkActivity extends BaseActivity {


    private EditText etName, etAddress, etEntrance, etNo, etPrice, etExplain;
    private MaterialSpinner spParkType, spPriceType;
    private View btnSet, btnSetTime;
    private TextView tvExplainLength;
    /**
     * Assigned from the loaded detail in getData.
     */
    private String communityId;
    /**
     * Comes from the "id" extra. doSet refuses to submit while it is empty.
     */
    private String parkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setownerpark);
        initToolBar("车位设置", null, null, null);
        initView();
        setView();
        // getData runs after setView, so the spinners already hold their items when the response
        // selects an index.
        if (getIntent() != null) {
            parkId = getIntent().getExtras().getString("id");
            getData(parkId);
        }
    }

    private void initView() {
        etName = (EditText) getView(R.id.setownerpark_et_name);
        etAddress = (EditText) getView(R.id.setownerpark_et_address);
        etEntrance = (EditText) getView(R.id.setownerpark_entrance);
        spParkType = (MaterialSpinner) getView(R.id.setownerpark_spinner_type);
        etNo = (EditText) getView(R.id.setownerpark_et_no);
        etPrice = (EditText) getView(R.id.setownerpark_et_price);
        spPriceType = (MaterialSpinner) getView(R.id.setownerpark_spinner_price);
        etExplain = (EditText) getView(R.id.setownerpark_et_explain);
        btnSetTime = getView(R.id.setownerpark_settime);
        btnSet = getView(R.id.setownerpark_btn_set);
        tvExplainLength = (TextView) getView(R.id.setownerpark_tv_explainlength);
    }

    private void setView() {
        //停车类型
        spParkType.setItems("地面车位", "地下车位", "立体车库", "独立车库", "充电桩位");
        //计费类型
        spPriceType.setItems("次", "小时");

        etExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text longer than 50 characters is cut to its first 50, and the cursor goes to the
                // end. For example, 53 characters become substring(0, 50). setText fires this
                // listener again with exactly 50 characters, so no further cut happens and the
                // counter updates.
                if (etExplain.getText().length() > 50) {
                    etExplain.setText(etExplain.getText().toString().substring(0, 50));
                    etExplain.setSelection(50);
                }
                // Shows the current length against the limit, for example "12/50".
                tvExplainLength.setText(etExplain.getText().length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //用以格式化输入框中的  停车小时费用
        EditUtil.setPricePoint(etPrice);
        btnSet.setOnClickListener(v -> {
            doSet();
        });
        // Opens the time screen with the current id without saving the form, and finish removes
        // this screen from the back stack.
        btnSetTime.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("id", parkId);
            GoActivity(TimeMachineActivity.class, bundle);
            finish();
        });
    }


    //进行设置操作
    private void doSet() {
        String parkNo = etNo.getText().toString();
        String explain = etExplain.getText().toString();
        String price = etPrice.getText().toString();
        // Price type 0 stands for "次" and 1 for "小时", matching the spinner positions. If the text
        // matches neither, the default 0 is kept.
        int pricetype = 0;
        if (spPriceType.getText().toString().equals("次")) {
            pricetype = 0;
        } else if (spPriceType.getText().toString().equals("小时")) {
            pricetype = 1;
        }
        String parkType = spParkType.getText().toString();
        String entrance = etEntrance.getText().toString();


        // The id, price and space number are required. The explanation and entrance are optional.
        if (!TextUtils.isEmpty(parkId) && !price.isEmpty() && !parkNo.isEmpty()) {
            if (explain.isEmpty()) {
                explain = "";
            }

            // An empty entrance falls back to the community address shown in the form.
            if (entrance.isEmpty()) {
                entrance = etAddress.getText().toString();
            }
            //调接口
            ProDialogUtil.show(mContext);
            // The price text is parsed as a double. The argument order must match the
            // updateParkDetail service method.
            Call<BaseBean> setCall = XYZUrlClient.creatService(API.updateParkDetail.class).updateParkDetail(parkNo, explain, Double.valueOf(price), pricetype, parkType, entrance, parkId);
            setCall.enqueue(new BaseCallBack() {
                @Override
                public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                    super.onResponse(call, response);
                    // Only state 200 posts the update event and navigates. Any other state leaves
                    // the user on this screen.
                    if (response.body() != null && response.body().getState() == 200) {
                        // Posted on the default EventBus so that subscribers to OwnerParkUpdate
                        // can react to the change.
                        EventBus.getDefault().post(new OwnerParkUpdate(true));
                        Bundle bundle = new Bundle();
                        bundle.putString("id", parkId);
                        GoActivity(TimeMachineActivity.class, bundle);
                        finish();
                    }
                }
            });

        } else {
            ToastUtil.showShortToast("请完善信息再提交!");
        }
    }

    //获取车位信息
    private void getData(String parkId) {
        ProDialogUtil.show(mContext);
        Call<BaseBean<OwnerParkDetail>> getCall = XYZUrlClient.creatService(API.getOwnerParkDetail.class).getOwnerParkDetail(parkId);
        getCall.enqueue(new BaseBeanCallBack<OwnerParkDetail>() {
            @Override
            public void onResponse(Call<BaseBean<OwnerParkDetail>> call, Response<BaseBean<OwnerParkDetail>> response) {
                super.onResponse(call, response);
                // With a null body or result, the form stays empty.
                if (response.body()!=null && response.body().getResult()!=null) {
                    OwnerParkDetail opd = response.body().getResult();
                    etName.setText(opd.getCommunity_name());
                    etAddress.setText(opd.getCommunity_address());
                    etEntrance.setText(opd.getEntrance());
                    String parkType = opd.getParkType();
                    if (!TextUtils.isEmpty(parkType)) {
                        // Each known type string selects its spinner position. A string that
                        // matches no case leaves the spinner's current selection unchanged.
                        switch (parkType) {
                            case "地面车位":
                                spParkType.setSelectedIndex(0);
                                break;
                            case "地下车位":
                                spParkType.setSelectedIndex(1);
                                break;
                            case "立体车库":
                                spParkType.setSelectedIndex(2);
                                break;
                            case "独立车库":
                                spParkType.setSelectedIndex(3);
                                break;
                            case "充电桩位":
                                spParkType.setSelectedIndex(4);
                                break;
                        }
                    }
                    etNo.setText(opd.getParkNo());
                    // The money value is rounded to 2 places by MathUtil.roundNum and then turned
                    // into text by concatenating it with an empty string.
                    etPrice.setText("" + MathUtil.roundNum(opd.getMoney(), 2));
                    // The charge type is used directly as the spinner index, so 0 selects "次" and
                    // 1 selects "小时".
                    spPriceType.setSelectedIndex(opd.getChargetype());
                    etExplain.setText(opd.getPark_instructions());
                    communityId = opd.getCommunityId();
                }
            }
        });
    }
}
