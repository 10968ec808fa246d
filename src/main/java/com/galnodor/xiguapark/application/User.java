/*
 * Keeps the signed-in user's profile and session values in the SPUtil key-value store through
 * static getters and setters, one pair per key constant, so any screen holding a Context can read
 * or change them without an instance. Each getter returns a fixed default when nothing was stored:
 * an empty string for text values, 0 for the int values and -1 for identity. Each setter writes
 * only its own key, so a change to one value never updates another; callers that need several
 * values together, such as token, user id and login flag, must set each one.
 */
package com.galnodor.xiguapark.application;

import android.content.Context;

import com.galnodor.xiguapark.util.SPUtil;

/**
 * Holds no state of its own; every call goes straight to SPUtil with the Context passed in.
 */
public class User {

    /**
     * A getter and setter for one field share one of these key constants, so renaming a key string
     * makes getters miss values already stored under the old name and fall back to their defaults.
     */
    private static final String TOKEN = "token";//登录令牌
    private static final String USERID = "userId";
    private static final String IDENTITY = "identity";//用户身份
    private static final String PHONE = "phone";//手机号
    private static final String NAME = "name";//姓名
    /**
     * Kept as an int rather than a boolean, so a flag that was never set reads back as 0.
     */
    private static final String LOGIN = "login";//是否登录
    private static final String HEAD = "head";//头像
    private static final String SEX = "sex";//性别
    private static final String AGE = "age";//年龄
    private static final String PAYNO = "payno";//支付帐号
    private static final String ATTEST = "attest";//认证状态
    private static final String VEHICLE = "vehicle";//车辆状态

    public static String getToken(Context context) {
        return SPUtil.getString(context, TOKEN, "");
    }

    /**
     * Identity is kept as a long and defaults to -1 rather than 0, so an unset identity can be
     * told apart from a stored 0.
     */
    public static long getIdentity(Context context) {
        return SPUtil.getLong(context, IDENTITY, -1L);
    }

    public static String getUserId(Context context) {
        return SPUtil.getString(context, USERID, "");
    }

    public static String getPhone(Context context) {
        return SPUtil.getString(context, PHONE, "");
    }

    public static String getName(Context context) {
        return SPUtil.getString(context, NAME, "");
    }

    public static int getLogin(Context context) {
        return SPUtil.getInt(context, LOGIN, 0);
    }

    public static String getHead(Context context) {
        return SPUtil.getString(context, HEAD, "");
    }

    public static int getSex(Context context) {
        return SPUtil.getInt(context, SEX, 0);
    }

    public static int getAge(Context context) {
        return SPUtil.getInt(context, AGE, 0);
    }

    public static String getPayno(Context context) {
        return SPUtil.getString(context, PAYNO, "");
    }

    public static int getAttest(Context context) {
        return SPUtil.getInt(context, ATTEST, 0);
    }

    public static int getVehicle(Context context) {
        return SPUtil.getInt(context, VEHICLE, 0);
    }

    public static void setUserId(Context context, String userid) {
        SPUtil.putString(context, USERID, userid);
    }

    public static void setIdentity(Context context, long identity) {
        SPUtil.putLong(context, IDENTITY, identity);
    }

    public static void setToken(Context context, String token) {
        SPUtil.putString(context, TOKEN, token);
    }

    public static void setPhone(Context context, String phone) {
        SPUtil.putString(context, PHONE, phone);
    }

    public static void setName(Context context, String name) {
        SPUtil.putString(context, NAME, name);
    }

    /**
     * Any int is stored as given with no range check, and getLogin returns that same value.
     */
    public static void setLogin(Context context, int islogin) {
        SPUtil.putInt(context, LOGIN, islogin);
    }

    public static void setHead(Context context, String url) {
        SPUtil.putString(context, HEAD, url);
    }

    public static void setSex(Context context, int sex) {
        SPUtil.putInt(context, SEX, sex);
    }

    public static void setAge(Context context, int age) {
        SPUtil.putInt(context, AGE, age);
    }

    public static void setPayno(Context context, String payno) {
        SPUtil.putString(context, PAYNO, payno);
    }

    public static void setAttest(Context context, int attest) {
        SPUtil.putInt(context, ATTEST, attest);
    }

    public static void setVehicle(Context context, int vehicle) {
        SPUtil.putInt(context, VEHICLE, vehicle);
    }
}
