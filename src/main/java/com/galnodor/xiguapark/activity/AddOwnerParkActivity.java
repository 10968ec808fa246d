/*
 * A form for listing a parking space, sent to the server when the set button is pressed. The
 * community name, address and id arrive as a SearchCommunity event after the search button opens
 * OwnerParkASActivity. For that reason the activity registers with EventBus in onCreate and
 * unregisters in onDestroy. doAdd validates the required fields, turns the spinner and text values
 * into request parameters and enqueues the call. On state 200 it posts OwnerParkUpdate, opens
 * TimeMachineActivity with the returned id and finishes.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.SearchCommunity;
import com.galnodor.xiguapark.constant.event.OwnerParkUpdate;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.EditUtil;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 添加车位
 */

public class AddOwnerParkActivity extends BaseActivity {

    private MaterialSpinner spType, spPrice;

    private EditText etName, etAddress, etExplain, etPrice, etEntrance, etNo;

    private TextView tvExplainLength;

    private Button btnSet;

    private View btnAddSearhch;

    /**
     * Stays null until a SearchCommunity event arrives, and is sent as it is at submit time.
     */
    private String communityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addownerpark);
        initToolBar("添加车位", null, null, null);
        initView();
        setView();
        // Registration comes after initView, so an event delivered from here on finds the fields
        // already bound.
        EventBus.getDefault().register(this);
    }

    /**
     * Each event overwrites the name, address and id, so the most recent search choice wins.
     */
    @Subscribe
    public void onEvnentBusThread(SearchCommunity searchCommunity) {
        etName.setText(searchCommunity.getCommunity_name());
        etAddress.setText(searchCommunity.getCommunity_address());
        communityId = searchCommunity.getCommunityId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a closed screen no longer receives search
        // results.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        spType = (MaterialSpinner) getView(R.id.addownerpark_spinner_type);
        spPrice = (MaterialSpinner) getView(R.id.addownerpark_spinner_price);
        etName = (EditText) getView(R.id.addownerpark_et_name);
        etAddress = (EditText) getView(R.id.addownerpark_et_address);
        etExplain = (EditText) getView(R.id.addownerpark_et_explain);
        etPrice = (EditText) getView(R.id.addownerpark_et_price);
        tvExplainLength = (TextView) getView(R.id.addownerpark_tv_explainlength);
        btnSet = (Button) getView(R.id.addownerpark_btn_set);
        etEntrance = (EditText) getView(R.id.addownerpark_entrance);
        etNo = (EditText) getView(R.id.addownerpark_et_no);
        btnAddSearhch = getView(R.id.addownerpark_addsearch);
    }

    private void setView() {
        //租用类型
        spType.setItems("地面车位", "地下车位", "立体车库", "独立车库", "充电桩位");
        //租用计价策略
        spPrice.setItems("小时", "次");

        // Keeps the explanation at 50 characters at most and updates the counter on every change.
        etExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Longer text is cut to its first 50 characters, so input past the limit is dropped,
                // and the cursor goes to the end. Setting text here fires this watcher again; the
                // second pass finds 50 or less and stops.
                if (etExplain.getText().length() > 50) {
                    etExplain.setText(etExplain.getText().toString().substring(0, 50));
                    etExplain.setSelection(50);
                }
                // For example, 12 characters shows "12/50".
                tvExplainLength.setText(etExplain.getText().length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //价格输入框使用工具类
        EditUtil.setPricePoint(etPrice);

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAdd();
            }
        });

        btnAddSearhch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen, whose choice comes back through onEvnentBusThread
                // rather than an activity result.
                GoActivity(OwnerParkASActivity.class);
            }
        });
    }

    /**
     * Entrance, explanation, type and price unit are optional or always set, so only name,
     * address, number and price are checked.
     */
    private void doAdd() {
        //小区名和、地址车位编号、单价不能为空
        if (etName.getText().toString().isEmpty()
                || etAddress.getText().toString().isEmpty()
                || etNo.getText().toString().isEmpty()
                || etPrice.getText().toString().isEmpty()) {
            ToastUtil.showShortToast("请完善信息再提交!");
        } else {
            String name = etName.getText().toString();
            String address = etAddress.getText().toString();
            // An empty entrance falls back to the address, so an entrance value is always sent.
            String entrance = etEntrance.getText().toString().isEmpty() ? address : etEntrance.getText().toString();
            // The type is sent as the spinner's displayed text, not as an index.
            String type = spType.getText().toString();
            String no = etNo.getText().toString();
            String priceType_String = spPrice.getText().toString();
            // The price unit maps "小时" to 1 and "次" to 0, and any other text keeps the default 0.
            int priceType = 0;
            if (priceType_String.equals("小时")) {
                priceType = 1;
            } else if (priceType_String.equals("次")) {
                priceType = 0;
            }
            String price_s = etPrice.getText().toString();
            // A price typed as "12." becomes "12.0" before parsing, giving 12.0.
            if (price_s.endsWith(".")) {
                price_s += "0";
            }
            double price = Double.valueOf(price_s);
            //车位说明可选，无内容则置空
            String explain = etExplain.getText().toString();
            if (explain.isEmpty()) {
                explain = "";
            }

            ProDialogUtil.show(mContext);
            Call<BaseBean<String>> addCall = XYZUrlClient.creatService(API.addOwnerPark.class)
                    .addOwnerPark(no, explain,
                            price, priceType,
                            User.getUserId(mContext),
                            communityId,
                            type, entrance);
            addCall.enqueue(new BaseBeanCallBack<String>() {
                @Override
                public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                    super.onResponse(call, response);
                    if(response.body()!=null && response.body().getState()==200){
                        // OwnerParkUpdate is posted before leaving, so listing screens can reload.
                        EventBus.getDefault().post(new OwnerParkUpdate(true));
                        Bundle bundle=new Bundle();
                        // The result string from the reply is passed on under the key "id".
                        bundle.putString("id",response.body().getResult());
                        GoActivity(TimeMachineActivity.class,bundle);
                        finish();
                    }
                }
            });
        }
    }
}
