/*
 * Base for screens. onCreate sets mContext, and subclasses call setContentView before initToolBar,
 * because the toolbar views are looked up by id in that layout. The class also tracks every
 * Retrofit call passed to addRequest and the location client, and releases both in onDestroy.
 */
package com.galnodor.xiguapark.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galnodor.xiguapark.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 所有界面的基类:toolbar、界面跳转、网络请求与定位的生命周期
 */
public class BaseActivity extends Activity implements AMapLocationListener {

    /**
     * Equals this activity once onCreate has run, and is null before that.
     */
    protected Context mContext;
    /**
     * Grows with every addRequest for the whole life of the activity, and is drained only by the
     * cancel loop in onDestroy.
     */
    private List<Call<?>> mCalls = new ArrayList<>();
    /**
     * Holds the client from the most recent addLocateService call, which onDestroy stops and
     * destroys.
     */
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public View getView(int id) {
        return findViewById(id);
    }

    /**
     * 设置include进来的toolbar:标题、右侧文字(为空则隐藏)、返回(为空则关闭界面)
     */
    protected void initToolBar(String title, String rightText, View.OnClickListener rightListener, View.OnClickListener backListener) {
        ((TextView) getView(R.id.toolbar_title)).setText(title);
        // With empty or null text, the right view is hidden and its listener is never attached.
        TextView tvRight = (TextView) getView(R.id.toolbar_right);
        if (TextUtils.isEmpty(rightText)) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setText(rightText);
            tvRight.setOnClickListener(rightListener);
        }
        // If no back listener is given, back closes this screen.
        getView(R.id.back).setOnClickListener(backListener != null ? backListener : v -> finish());
    }

    public void GoActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void GoActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    /**
     * 保存请求,界面销毁时取消仍在进行的请求
     */
    public void addRequest(Call<?> call) {
        mCalls.add(call);
    }

    /**
     * 开启定位,结果回调到onLocationChanged
     */
    public void addLocateService(boolean once, long intervalMs) {
        // Built on the application context, so the client keeps no reference to this activity.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(once);
        option.setInterval(intervalMs);
        mLocationClient.setLocationOption(option);
        // Results go to this activity's onLocationChanged.
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every registered call is cancelled, finished ones included.
        for (Call<?> call : mCalls) {
            call.cancel();
        }
        // Null when addLocateService was never called.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
