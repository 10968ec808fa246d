/*
 * Same handling as BaseBeanCallBack, for calls typed with a raw BaseBean and no payload class.
 */
package com.galnodor.xiguapark.constant;

import android.text.TextUtils;

import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseCallBack implements Callback<BaseBean> {

    @Override
    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
        ProDialogUtil.close();
        // A null body or an empty message closes the dialog silently.
        if (response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
            ToastUtil.showShortToast(response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<BaseBean> call, Throwable t) {
        ProDialogUtil.close();
        ToastUtil.showShortToast("服务器连接失败,请重试!");
    }
}
