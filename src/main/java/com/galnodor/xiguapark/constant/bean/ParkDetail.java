/*
 * Read-only space detail with instructions, collect flag, price, type, state, address and
 * entrance.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 车位详情
 */
public class ParkDetail {
    private String park_instructions;
    /**
     * is_collect and parkstate arrive as int codes and are returned unchanged. A value missing
     * from the data reads as 0.
     */
    private int is_collect;
    private double money;
    private String parkType;
    private int parkstate;
    private String community_address;
    private String entrance;

    public String getPark_instructions() {
        return park_instructions;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public double getMoney() {
        return money;
    }

    public String getParkType() {
        return parkType;
    }

    public int getParkstate() {
        return parkstate;
    }

    public String getCommunity_address() {
        return community_address;
    }

    public String getEntrance() {
        return entrance;
    }
}
