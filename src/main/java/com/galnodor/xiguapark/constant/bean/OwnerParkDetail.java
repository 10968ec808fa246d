/*
 * Read-only detail of one owner's space: community, entrance, type, number, price, charge code,
 * instructions and communityId, read through getters only.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 业主车位详情
 */
public class OwnerParkDetail {
    private String community_name;
    private String community_address;
    private String entrance;
    private String parkType;
    private String parkNo;
    /**
     * Stored as a double, so an amount may need rounding for display, e.g. 0.1 + 0.2 prints as
     * 0.30000000000000004.
     */
    private double money;
    /**
     * An int code passed through unchanged; this class gives it no meaning.
     */
    private int chargetype;
    private String park_instructions;
    private String communityId;

    public String getCommunity_name() {
        return community_name;
    }

    public String getCommunity_address() {
        return community_address;
    }

    public String getEntrance() {
        return entrance;
    }

    public String getParkType() {
        return parkType;
    }

    public String getParkNo() {
        return parkNo;
    }

    public double getMoney() {
        return money;
    }

    public int getChargetype() {
        return chargetype;
    }

    public String getPark_instructions() {
        return park_instructions;
    }

    public String getCommunityId() {
        return communityId;
    }
}
