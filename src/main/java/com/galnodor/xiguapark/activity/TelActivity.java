/*
 * Shows the signed-in user's phone number with its middle four digits masked, and offers a button
 * that opens ChangeTelActivity.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;

public class TelActivity extends BaseActivity {
    private Button btnChangeTel;
    private TextView tvTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel);
        initToolBar("手机号",null,null,null);
        initView();
        setView();
    }
    private void initView()
    {
        btnChangeTel = (Button) getView(R.id.tel_changetel);
        tvTel = (TextView) getView(R.id.tel_tv1);
    }
    private void setView()
    {
        String tel = User.getPhone(mContext);
        // Keeps the first three and the last four of eleven characters, so 12345678901 becomes
        // 123****8901; a value shorter than eleven characters throws.
        tel = tel.substring(0,3) + "****" + tel.substring(7,11);
        // Inserts the masked number into the tel_tv1 format string resource.
        tvTel.setText(getString(R.string.tel_tv1,tel));
        btnChangeTel.setOnClickListener(view -> GoActivity(ChangeTelActivity.class));
    }
}
