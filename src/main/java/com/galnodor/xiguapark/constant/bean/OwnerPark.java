/*
 * A read-only summary of one owner's space: parkId and parkNo plus the community name and address,
 * exposed through getters only.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 业主的车位
 */
public class OwnerPark {
    private String parkId;
    private String parkNo;
    private String community_name;
    private String community_address;

    public String getParkId() {
        return parkId;
    }

    public String getParkNo() {
        return parkNo;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public String getCommunity_address() {
        return community_address;
    }
}
