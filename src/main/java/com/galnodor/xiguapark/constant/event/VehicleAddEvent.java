/*
 * An immutable event payload carrying the vehicle string given at construction.
 */
package com.galnodor.xiguapark.constant.event;

/**
 * 添加车辆的事件，带车牌号
 */
public class VehicleAddEvent {
    private String vehicle;

    public VehicleAddEvent(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getVehicle() {
        return vehicle;
    }
}
