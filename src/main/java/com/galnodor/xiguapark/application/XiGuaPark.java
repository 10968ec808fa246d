/*
 * An Application subclass that stores itself in a static field during onCreate; getInstance
 * returns null until then.
 */
package com.galnodor.xiguapark.application;

import android.app.Application;

/**
 * 应用入口,保存全局的Application实例
 */
public class XiGuaPark extends Application {

    private static XiGuaPark instance;

    public static XiGuaPark getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
