/*
 * Shows a weekly schedule of hour ranges in seven day rows, plus a workday group row for days 1–5
 * and a rest-day group row for days 6–7. Each row has a toggle icon and a text showing a range
 * like "08:00~18:00". Toggle state lives in each icon's tag as a Boolean, and the drawable is kept
 * in step with it; a null tag counts as unselected. Tapping a time text opens a shared bottom
 * popup with start and end hour wheels, and its OK button writes the chosen range into that text
 * and, while the group is selected, into the group's days. Callers load stored times through the
 * setDay methods and read the shown ranges back through the getTimeDay methods.
 */
package com.galnodor.xiguapark.view.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.view.WheelPicker.AbstractWheelPicker;
import com.galnodor.xiguapark.view.WheelPicker.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 时光机视图
 */
public class TimeMachineView extends LinearLayout{
    private Context mContext;
    /**
     * Toggle icons. W is the group for days 1 to 5 and R is the group for days 6 and 7. Each
     * icon's tag holds its Boolean selected state.
     */
    private ImageView ivChoose_W,ivChoose_R,ivChoose_1,ivChoose_2,ivChoose_3,ivChoose_4,ivChoose_5,ivChoose_6,ivChoose_7;
    /**
     * Range texts in the form "HH:mm~HH:mm". The getters return this text as it stands, so
     * whatever is written here is what callers read.
     */
    private TextView tvTime_W,tvTime_R,tvTime_1,tvTime_2,tvTime_3,tvTime_4,tvTime_5,tvTime_6,tvTime_7;
    /**
     * Start and end hour wheels, created together with the popup when it is first opened.
     */
    private WheelCurvedPicker wpStart_H, wpEnd_H;
    private List<String> hourData;
    /**
     * Last hour labels and their int values as reported by the wheels. They persist across popup
     * openings and are shared by whichever text opened the popup. Until a wheel reports a
     * selection, the strings stay null and the ints stay 0.
     */
    private String startH,endH;
    private int sH,eH;
    /**
     * Created on the first showPopuWindow call and reused afterwards; pwView is its content view.
     */
    private PopupWindow PWTime;
    private View pwView;

    public TimeMachineView(Context context) {
        this(context, null);
    }

    public TimeMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with attachToRoot set to true puts the layout's children inside this
        // LinearLayout, which lets the findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.timemachine_main, this, true);
        ivChoose_W = (ImageView) findViewById(R.id.timemachine_work_choose);
        ivChoose_R = (ImageView) findViewById(R.id.timemachine_rest_choose);
        ivChoose_1 = (ImageView) findViewById(R.id.timemachine_1_choose);
        ivChoose_2 = (ImageView) findViewById(R.id.timemachine_2_choose);
        ivChoose_3 = (ImageView) findViewById(R.id.timemachine_3_choose);
        ivChoose_4 = (ImageView) findViewById(R.id.timemachine_4_choose);
        ivChoose_5 = (ImageView) findViewById(R.id.timemachine_5_choose);
        ivChoose_6 = (ImageView) findViewById(R.id.timemachine_6_choose);
        ivChoose_7 = (ImageView) findViewById(R.id.timemachine_7_choose);

        tvTime_W = (TextView) findViewById(R.id.timemachine_work_time);
        tvTime_R = (TextView) findViewById(R.id.timemachine_rest_time);
        tvTime_1 = (TextView) findViewById(R.id.timemachine_1_time);
        tvTime_2 = (TextView) findViewById(R.id.timemachine_2_time);
        tvTime_3 = (TextView) findViewById(R.id.timemachine_3_time);
        tvTime_4 = (TextView) findViewById(R.id.timemachine_4_time);
        tvTime_5 = (TextView) findViewById(R.id.timemachine_5_time);
        tvTime_6 = (TextView) findViewById(R.id.timemachine_6_time);
        tvTime_7 = (TextView) findViewById(R.id.timemachine_7_time);

        // Workday group toggle. Deselecting clears the group and days 1–5 together and leaves all
        // texts untouched. Selecting marks them all and copies the group's range into each day. A
        // group range of "00:00~00:00" counts as unset and is replaced by "00:00~01:00"
        // everywhere, so a freshly selected group never shows an empty range.
        ivChoose_W.setOnClickListener(v -> {
            if (ivChoose_W.getTag() != null && (boolean)ivChoose_W.getTag()){
                ivChoose_W.setTag(false);
                ivChoose_W.setImageResource(R.drawable.timemachine_nochoose);

                ivChoose_1.setTag(false);
                ivChoose_1.setImageResource(R.drawable.timemachine_nochoose);
                ivChoose_2.setTag(false);
                ivChoose_2.setImageResource(R.drawable.timemachine_nochoose);
                ivChoose_3.setTag(false);
                ivChoose_3.setImageResource(R.drawable.timemachine_nochoose);
                ivChoose_4.setTag(false);
                ivChoose_4.setImageResource(R.drawable.timemachine_nochoose);
                ivChoose_5.setTag(false);
                ivChoose_5.setImageResource(R.drawable.timemachine_nochoose);
            }else{
                ivChoose_W.setTag(true);
                ivChoose_W.setImageResource(R.drawable.timemachine_choose);

                ivChoose_1.setTag(true);
                ivChoose_1.setImageResource(R.drawable.timemachine_choose);
                ivChoose_2.setTag(true);
                ivChoose_2.setImageResource(R.drawable.timemachine_choose);
                ivChoose_3.setTag(true);
                ivChoose_3.setImageResource(R.drawable.timemachine_choose);
                ivChoose_4.setTag(true);
                ivChoose_4.setImageResource(R.drawable.timemachine_choose);
                ivChoose_5.setTag(true);
                ivChoose_5.setImageResource(R.drawable.timemachine_choose);

                String str = tvTime_W.getText().toString();
                if (str.equals("00:00~00:00")){
                    tvTime_W.setText("00:00~01:00");
                    tvTime_1.setText("00:00~01:00");
                    tvTime_2.setText("00:00~01:00");
                    tvTime_3.setText("00:00~01:00");
                    tvTime_4.setText("00:00~01:00");
                    tvTime_5.setText("00:00~01:00");
                }else {
                    tvTime_1.setText(str);
                    tvTime_2.setText(str);
                    tvTime_3.setText(str);
                    tvTime_4.setText(str);
                    tvTime_5.setText(str);
                }

            }

        });

        // Rest-day group toggle. It follows the same rules as the workday group but covers only
        // days 6 and 7.
        ivChoose_R.setOnClickListener(v -> {
            if (ivChoose_R.getTag() != null && (boolean)ivChoose_R.getTag()){
                ivChoose_R.setTag(false);
                ivChoose_R.setImageResource(R.drawable.timemachine_nochoose);

                ivChoose_6.setTag(false);
                ivChoose_6.setImageResource(R.drawable.timemachine_nochoose);
                ivChoose_7.setTag(false);
                ivChoose_7.setImageResource(R.drawable.timemachine_nochoose);
            }else{
                ivChoose_R.setTag(true);
                ivChoose_R.setImageResource(R.drawable.timemachine_choose);

                ivChoose_6.setTag(true);
                ivChoose_6.setImageResource(R.drawable.timemachine_choose);
                ivChoose_7.setTag(true);
                ivChoose_7.setImageResource(R.drawable.timemachine_choose);

                String str = tvTime_R.getText().toString();
                if (str.equals("00:00~00:00")){
                    tvTime_R.setText("00:00~01:00");
                    tvTime_6.setText("00:00~01:00");
                    tvTime_7.setText("00:00~01:00");
                }else {
                    tvTime_6.setText(str);
                    tvTime_7.setText(str);
                }

            }

        });


        // Single-day toggle. An empty "00:00~00:00" range is first replaced by "00:00~01:00", and
        // this happens on every tap, including one that deselects. The tag is then flipped.
        // Toggling a day never changes the group icon. Days 2 to 7 below follow the same pattern.
        ivChoose_1.setOnClickListener(v -> {
            if (tvTime_1.getText().toString().equals("00:00~00:00")){
                tvTime_1.setText("00:00~01:00");
            }
            setChooseView(ivChoose_1);

        });
        ivChoose_2.setOnClickListener(v -> {
            if (tvTime_2.getText().toString().equals("00:00~00:00")){
                tvTime_2.setText("00:00~01:00");
            }
            setChooseView(ivChoose_2);

        });
        ivChoose_3.setOnClickListener(v -> {
            if (tvTime_3.getText().toString().equals("00:00~00:00")){
                tvTime_3.setText("00:00~01:00");
            }
            setChooseView(ivChoose_3);

        });
        ivChoose_4.setOnClickListener(v -> {
            if (tvTime_4.getText().toString().equals("00:00~00:00")){
                tvTime_4.setText("00:00~01:00");
            }
            setChooseView(ivChoose_4);

        });
        ivChoose_5.setOnClickListener(v -> {
            if (tvTime_5.getText().toString().equals("00:00~00:00")){
                tvTime_5.setText("00:00~01:00");
            }
            setChooseView(ivChoose_5);

        });
        ivChoose_6.setOnClickListener(v -> {
            if (tvTime_6.getText().toString().equals("00:00~00:00")){
                tvTime_6.setText("00:00~01:00");
            }
            setChooseView(ivChoose_6);

        });
        ivChoose_7.setOnClickListener(v -> {
            if (tvTime_7.getText().toString().equals("00:00~00:00")){
                tvTime_7.setText("00:00~01:00");
            }
            setChooseView(ivChoose_7);

        });

        // Every text opens the same popup, and the text passed in is the one that OK will write
        // to.
        tvTime_W.setOnClickListener(v -> showPopuWindow(tvTime_W));
        tvTime_R.setOnClickListener(v -> showPopuWindow(tvTime_R));

        tvTime_1.setOnClickListener(v -> showPopuWindow(tvTime_1));
        tvTime_2.setOnClickListener(v -> showPopuWindow(tvTime_2));
        tvTime_3.setOnClickListener(v -> showPopuWindow(tvTime_3));
        tvTime_4.setOnClickListener(v -> showPopuWindow(tvTime_4));
        tvTime_5.setOnClickListener(v -> showPopuWindow(tvTime_5));
        tvTime_6.setOnClickListener(v -> showPopuWindow(tvTime_6));
        tvTime_7.setOnClickListener(v -> showPopuWindow(tvTime_7));


    }

    /**
     * Flips one icon between selected and unselected, keeping the tag and the drawable in step. A
     * null tag counts as unselected, so the first tap selects.
     */
    private void setChooseView(ImageView iv){
        if (iv.getTag() != null && (boolean)iv.getTag()){
            iv.setTag(false);
            iv.setImageResource(R.drawable.timemachine_nochoose);
        }else{
            iv.setTag(true);
            iv.setImageResource(R.drawable.timemachine_choose);
        }
    }

    /**
     * Opens the hour-picker popup for tv. The setup of popup, wheels, listeners and hour data runs
     * only while PWTime is null. The OK and Cancel listeners are bound again on every call, so the
     * OK lambda captures the current tv rather than the one from the first opening.
     */
    private void showPopuWindow(TextView tv){
        if (PWTime == null) {
            pwView = View.inflate(mContext, R.layout.pw_timemachine_wheel, null);
            // The final true makes the popup focusable, so it takes touch and key input while it
            // is shown.
            PWTime = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // 设置动画效果
            PWTime.setAnimationStyle(R.style.PWAnimaBottom);
            wpStart_H = (WheelCurvedPicker) pwView.findViewById(R.id.wheelpick_start_hour);
            wpEnd_H = (WheelCurvedPicker) pwView.findViewById(R.id.wheelpick_end_hour);

            wpStart_H.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolling(float deltaX, float deltaY) {

                }

                @Override
                public void onWheelSelected(int position, String data) {
                    // Stores both the label and its int. Integer.valueOf reads a leading-zero
                    // label such as "07" as 7.
                    startH = data;
                    sH = Integer.valueOf(startH);
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }
            });
            wpEnd_H.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolling(float deltaX, float deltaY) {

                }

                @Override
                public void onWheelSelected(int position, String data) {
                    // Only the end fields change here. The range text is built from these fields
                    // when OK is pressed.
                    endH = data;
                    eH = Integer.valueOf(data);
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }
            });
            hourData = new ArrayList<>();
            // Builds the labels "00" through "23" with a leading zero below 10. The same list
            // feeds both the start and end wheels.
            for (int i = 0; i < 24; i++) {
                String data = null;
                if (i < 10) {
                    data = "0" + i;
                } else {
                    data = i + "";
                }
                hourData.add(data);
            }
            wpStart_H.setData(hourData);
            wpEnd_H.setData(hourData);

            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // With a transparent background, only pwView's own drawing is visible.
            PWTime.setBackgroundDrawable(dw);
        }

        // Cancel only hides the popup. The wheel fields keep whatever was last selected and carry
        // over to the next opening.
        pwView.findViewById(R.id.wheelpick_cancel).setOnClickListener(view -> PWTime.dismiss());

        pwView.findViewById(R.id.wheelpick_ok).setOnClickListener(view -> {
            // Keeps the end hour after the start. With start 23, the end becomes "00" whatever the
            // end wheel shows. Otherwise an end at or before the start is replaced by start + 1,
            // padded with a zero below 10. For example, start 08 and end 05 gives "09", and start
            // 09 and end 09 gives "10". eH keeps the wheel value; only endH is changed.
            if (sH == 23 && eH <= 23){
                endH = "00";
            }else if (eH <= sH){
                endH = (sH + 1 < 10 ? "0" : "") + (sH + 1);
            }
            // Fills the timemachine_time_tv format with the start label as the wheel reported it
            // and the adjusted end label.
            String str = mContext.getString(R.string.timemachine_time_tv,startH,endH);
            tv.setText(str);
            // A group row's new range reaches its days only while that group is selected. Editing
            // a single day never touches the group or any other day.
            if (tv == tvTime_W && ivChoose_W.getTag() != null && (boolean)ivChoose_W.getTag()){
                tvTime_1.setText(str);
                tvTime_2.setText(str);
                tvTime_3.setText(str);
                tvTime_4.setText(str);
                tvTime_5.setText(str);
            }else if (tv == tvTime_R && ivChoose_R.getTag() != null && (boolean)ivChoose_R.getTag()){
                tvTime_6.setText(str);
                tvTime_7.setText(str);
            }

            // Dismissed only after all texts are written, so the range is in place when the popup
            // closes.
            PWTime.dismiss();
        });

        // Shown at the bottom of the window, using this view's root view as the anchor.
        PWTime.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);

    }


    /**
     * Loads a stored range for day 1. Each input is read as a time whose first five characters are
     * "HH:mm", so "08:30:00" gives "08:30". When both inputs are "00:00:00" the day counts as
     * unset and shows the unselected icon. Only the drawable changes here; the tag read by the
     * click handlers is left as it was. A null argument throws NullPointerException, and an
     * argument shorter than five characters throws StringIndexOutOfBoundsException.
     */
    public void setDay_1(String startTime, String endTime) {
        // 改变选中图标
        if (startTime.equals(endTime) && startTime.equals("00:00:00")) {
            // 未设置
            ivChoose_1.setImageResource(R.drawable.timemachine_nochoose);

        }else {
            // 已设置
            ivChoose_1.setImageResource(R.drawable.timemachine_choose);

        }
        String st = startTime.substring(0, 5);
        String et = endTime.substring(0, 5);
        tvTime_1.setText(st + "~" +et);

    }
    /**
     * Works the same as setDay_1 but for day 2. setDay_3 through setDay_7 repeat it for their own
     * rows.
     */
    public void setDay_2(String startTime, String endTime) {
        // 改变选中图标
        if (startTime.equals(endTime) && startTime.equals("00:00:00")) {
            // 未设置
            ivChoose_2.setImageResource(R.drawable.timemachine_nochoose);

        }else {
            // 已设置
            ivChoose_2.setImageResource(R.drawable.timemachine_choose);

        }
        String st = startTime.substring(0, 5);
        String et = endTime.substring(0, 5);
        tvTime_2.setText(st + "~" +et);
    }
    public void setDay_3(String startTime, String endTime) {
        // 改变选中图标
        if (startTime.equals(endTime) && startTime.equals("00:00:00")) {
            // 未设置
            ivChoose_3.setImageResource(R.drawable.timemachine_nochoose);

        }else {
            // 已设置
            ivChoose_3.setImageResource(R.drawable.timemachine_choose);

        }
        String st = startTime.substring(0, 5);
        String et = endTime.substring(0, 5);
        tvTime_3.setText(st + "~" +et);
    }
    public void setDay_4(String startTime, String endTime) {
        // 改变选中图标
        if (startTime.equals(endTime) && startTime.equals("00:00:00")) {
            // 未设置
            ivChoose_4.setImageResource(R.drawable.timemachine_nochoose);

        }else {
            // 已设置
            ivChoose_4.setImageResource(R.drawable.timemachine_choose);

        }
        String st = startTime.substring(0, 5);
        String et = endTime.substring(0, 5);
        tvTime_4.setText(st + "~" +et);
    }
    public void setDay_5(String startTime, String endTime) {
        // 改变选中图标
        if (startTime.equals(endTime) && startTime.equals("00:00:00")) {
            // 未设置
            ivChoose_5.setImageResource(R.drawable.timemachine_nochoose);

        }else {
            // 已设置
            ivChoose_5.setImageResource(R.drawable.timemachine_choose);

        }
        String st = startTime.substring(0, 5);
        String et = endTime.substring(0, 5);
        tvTime_5.setText(st + "~" +et);
    }
    public void setDay_6(String startTime, String endTime) {
        // 改变选中图标
        if (startTime.equals(endTime) && startTime.equals("00:00:00")) {
            // 未设置
            ivChoose_6.setImageResource(R.drawable.timemachine_nochoose);

        }else {
            // 已设置
            ivChoose_6.setImageResource(R.drawable.timemachine_choose);

        }
        String st = startTime.substring(0, 5);
        String et = endTime.substring(0, 5);
        tvTime_6.setText(st + "~" +et);
    }
    public void setDay_7(String startTime, String endTime) {
        // 改变选中图标
        if (startTime.equals(endTime) && startTime.equals("00:00:00")) {
            // 未设置
            ivChoose_7.setImageResource(R.drawable.timemachine_nochoose);

        }else {
            // 已设置
            ivChoose_7.setImageResource(R.drawable.timemachine_choose);

        }
        String st = startTime.substring(0, 5);
        String et = endTime.substring(0, 5);
        tvTime_7.setText(st + "~" +et);
    }

    /**
     * Returns the shown range text for day 1, such as "08:00~18:00", whether or not the day's icon
     * is selected. The other getters do the same for their days.
     */
    public String getTimeDay_1(){
        return tvTime_1.getText().toString();
    }
    public String getTimeDay_2(){
        return tvTime_2.getText().toString();
    }
    public String getTimeDay_3(){
        return tvTime_3.getText().toString();
    }
    public String getTimeDay_4(){
        return tvTime_4.getText().toString();
    }
    public String getTimeDay_5(){
        return tvTime_5.getText().toString();
    }
    public String getTimeDay_6(){
        return tvTime_6.getText().toString();
    }
    public String getTimeDay_7(){
        return tvTime_7.getText().toString();
    }

}
