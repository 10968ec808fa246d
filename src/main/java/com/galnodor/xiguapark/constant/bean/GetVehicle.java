/*
 * A read-only pair of vehicleid and vehicleno strings, exposed through getters only.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 用户的车辆
 */
public class GetVehicle {
    private String vehicleid;
    private String vehicleno;

    public String getVehicleid() {
        return vehicleid;
    }

    public String getVehicleno() {
        return vehicleno;
    }
}
