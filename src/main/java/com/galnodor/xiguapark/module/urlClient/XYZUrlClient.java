/*
 * Builds Retrofit service proxies that all share one Retrofit instance using Gson conversion, the
 * API.BASEURL base address and an OkHttpClient with 30-second read and connect timeouts. The
 * holder class creates both clients only on the first creatService call.
 */
package com.galnodor.xiguapark.module.urlClient;

import com.galnodor.xiguapark.constant.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class XYZUrlClient {

    private XYZUrlClient() {
    }

    /**
     * 传递Class对象，生成对应的本地请求接口
     * 加泛型：保证生成的是Class对象所描述的类的实例，而不是Object
     */
    public static <T> T creatService(Class<T> service) {
        // Each call returns a new proxy for the interface, but every proxy sends its requests
        // through the holder's single OkHttpClient.
        return XYZUrlClientHolder.mRetrofit.create(service);
    }

    /**
     * 不需要用同步关键字也是线程安全的；在用的时候才加载。
     */
    private static class XYZUrlClientHolder {
        private static OkHttpClient okHttpClient = new OkHttpClient.Builder().
                readTimeout(30, TimeUnit.SECONDS).
                connectTimeout(30, TimeUnit.SECONDS).
                build();
        private static Retrofit mRetrofit = new Retrofit.Builder().
                addConverterFactory(GsonConverterFactory.create()).
                client(okHttpClient).
                baseUrl(API.BASEURL).
                build();
    }

}
