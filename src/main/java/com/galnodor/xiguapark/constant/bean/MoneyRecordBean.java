/*
 * A mutable list row filled field by field through setters, so one class can hold either kind of
 * record. Fields a row never sets keep their defaults: 0 for numbers and null for strings.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 账单列表的一行：type 0 为交易记录，1 为提现记录
 */
public class MoneyRecordBean {
    /**
     * setType accepts any int. No check limits it to the two values the list uses.
     */
    private int type;
    private double money;
    private long time;
    private String jyType;
    private String zfbNo;
    private String zfbType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getJyType() {
        return jyType;
    }

    public void setJyType(String jyType) {
        this.jyType = jyType;
    }

    public String getZfbNo() {
        return zfbNo;
    }

    public void setZfbNo(String zfbNo) {
        this.zfbNo = zfbNo;
    }

    public String getZfbType() {
        return zfbType;
    }

    public void setZfbType(String zfbType) {
        this.zfbType = zfbType;
    }
}
