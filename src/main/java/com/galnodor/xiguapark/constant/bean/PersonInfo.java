/*
 * Read-only profile data: head image, mobile, name, sex, age, payno, certification status and
 * vehicle count.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 个人信息
 */
public class PersonInfo {
    /**
     * A path or URL string of the kind ImageLoader.display takes.
     */
    private String headportrait;
    private String mobile;
    private String userName;
    /**
     * A value missing from the data reads as 0 for each int field here.
     */
    private int sex;
    private int age;
    private String payno;
    private int certification_status;
    private int totalVehicle;

    public String getHeadportrait() {
        return headportrait;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getPayno() {
        return payno;
    }

    public int getCertification_status() {
        return certification_status;
    }

    public int getTotalVehicle() {
        return totalVehicle;
    }
}
