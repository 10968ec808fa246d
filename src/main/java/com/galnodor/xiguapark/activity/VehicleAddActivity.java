/*
 * Lets the user compose a licence plate. Two wheels pick the province character and the letter
 * shown in tvVehicleArea, and the user types the remaining five characters. The toolbar's submit
 * action checks the typed part, posts the full plate as a VehicleAddEvent to whichever screen is
 * subscribed, and closes. Closing the screen by any route also posts a PersonInfoUpdata event.
 */
package com.galnodor.xiguapark.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.event.PersonInfoUpdata;
import com.galnodor.xiguapark.constant.event.VehicleAddEvent;
import com.galnodor.xiguapark.util.InfoOKUtil;
import com.galnodor.xiguapark.util.ToastUtil;
import com.galnodor.xiguapark.view.WheelPicker.AbstractWheelPicker;
import com.galnodor.xiguapark.view.WheelPicker.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VehicleAddActivity extends BaseActivity {
    private EditText etVehicleNumber;
    private TextView tvVehicleArea;
    /**
     * The left wheel holds the region abbreviations and the right wheel holds the letters A to Z.
     */
    private WheelCurvedPicker wpLeft,wpRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicleadd);
        initToolBar("车辆添加", "提交", view -> {
            // Requires exactly five typed characters; together with the two-character area this
            // makes a seven-character plate, for example "京A" plus "12345" posts "京A12345".
            if (InfoOKUtil.isEmpty(etVehicleNumber) || etVehicleNumber.getText().toString().length() != 5)
            {
                ToastUtil.showShortToast("请输入正确的车牌号!");
                return;
            }
            // Nothing is sent to the server here; VehicleManagerActivity, when subscribed, does
            // the saving on receiving the event.
            EventBus.getDefault().post(
                    new VehicleAddEvent(tvVehicleArea.getText().toString() +
                            etVehicleNumber.getText().toString()));
            finish();
        },null);
        initView();
        setView();
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, whether or not a vehicle was submitted, including after the
        // user backs out.
        EventBus.getDefault().post(new PersonInfoUpdata(true));
        super.onDestroy();
    }

    private void initView()
    {
        etVehicleNumber = (EditText) getView(R.id.vehicleadd_vehiclenumber);
        tvVehicleArea = (TextView) getView(R.id.vehicleadd_vehiclearea);
        wpLeft = (WheelCurvedPicker) getView(R.id.vehicleadd_wheel1);
        wpRight = (WheelCurvedPicker) getView(R.id.vehicleadd_wheel2);
    }
    private void setView()
    {
        initWheel();
    }
    private void initWheel()
    {
        // Thirty-four one-character region abbreviations, in the order the left wheel lists them.
        List<String> leftData = new ArrayList<>();
        leftData.add("京");leftData.add("津");leftData.add("冀");leftData.add("晋");leftData.add("蒙");
        leftData.add("辽");leftData.add("吉");leftData.add("黑");leftData.add("沪");leftData.add("苏");
        leftData.add("浙");leftData.add("皖");leftData.add("闽");leftData.add("赣");leftData.add("鲁");
        leftData.add("豫");leftData.add("鄂");leftData.add("湘");leftData.add("粤");leftData.add("琼");
        leftData.add("桂");leftData.add("渝");leftData.add("川");leftData.add("贵");leftData.add("云");
        leftData.add("藏");leftData.add("陕");leftData.add("甘");leftData.add("青");leftData.add("宁");
        leftData.add("新");leftData.add("港");leftData.add("澳");leftData.add("台");
        // Twenty-six letters, A to Z, for the second plate character.
        List<String> rightData = new ArrayList<>();
        rightData.add("A");rightData.add("B");rightData.add("C");rightData.add("D");rightData.add("E");
        rightData.add("F");rightData.add("G");rightData.add("H");rightData.add("I");rightData.add("J");
        rightData.add("K");rightData.add("L");rightData.add("M");rightData.add("N");rightData.add("O");
        rightData.add("P");rightData.add("Q");rightData.add("R");rightData.add("S");rightData.add("T");
        rightData.add("U");rightData.add("V");rightData.add("W");rightData.add("X");rightData.add("Y");
        rightData.add("Z");
        wpLeft.setData(leftData);
        wpRight.setData(rightData);
        wpLeft.setCurrentTextColor(Color.parseColor("#3E3A39"));
        wpLeft.setTextColor(Color.parseColor("#9FA0A0"));
        wpRight.setCurrentTextColor(Color.parseColor("#3E3A39"));
        wpRight.setTextColor(Color.parseColor("#9FA0A0"));
        wpLeft.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelSelected(int position, String data) {
                // tvVehicleArea must already hold at least two characters; the new region replaces
                // character 0 and character 1 is kept, so picking "沪" on "京A" shows "沪A".
                tvVehicleArea.setText(data + tvVehicleArea.getText().charAt(1));
            }

            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {

            }
        });
        wpRight.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelSelected(int position, String data) {
                // Mirror of the left wheel: character 0 is kept and the letter replaces character
                // 1, so picking "B" on "京A" shows "京B".
                tvVehicleArea.setText(tvVehicleArea.getText().charAt(0) + data);
            }

            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {

            }
        });
    }
}
