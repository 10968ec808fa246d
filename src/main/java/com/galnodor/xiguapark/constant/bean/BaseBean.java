/*
 * Has getters only, so its values come from deserialization. Callers treat state 200 as success,
 * as HeadActivity does.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 接口返回的统一外壳：state 状态码，msg 提示信息，result 数据
 */
public class BaseBean<T> {
    private int state;
    private String msg;
    private T result;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
