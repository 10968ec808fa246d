/*
 * Holds one day's hour-by-hour rule in 24 separate boxed Integer fields, hours_01 through
 * hours_24, each with a getter and no setter. Because the fields are Integer, not int, any hour
 * missing from the data stays null rather than 0.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 某天24个小时的出租规则，1 为可出租
 */
public class DayRule {
    /**
     * The field names carry the hour number from 01 to 24, zero-padded to two digits. There is no
     * hours_00.
     */
    private Integer hours_01;
    private Integer hours_02;
    private Integer hours_03;
    private Integer hours_04;
    private Integer hours_05;
    private Integer hours_06;
    private Integer hours_07;
    private Integer hours_08;
    private Integer hours_09;
    private Integer hours_10;
    private Integer hours_11;
    private Integer hours_12;
    private Integer hours_13;
    private Integer hours_14;
    private Integer hours_15;
    private Integer hours_16;
    private Integer hours_17;
    private Integer hours_18;
    private Integer hours_19;
    private Integer hours_20;
    private Integer hours_21;
    private Integer hours_22;
    private Integer hours_23;
    /**
     * hours_24 is the last of the 24 slots.
     */
    private Integer hours_24;

    /**
     * Each getter returns its boxed field unchanged. A caller that compares the result with an
     * int, as in value == 1, unboxes it and throws NullPointerException when the field is null.
     */
    public Integer getHours_01() {
        return hours_01;
    }

    public Integer getHours_02() {
        return hours_02;
    }

    public Integer getHours_03() {
        return hours_03;
    }

    public Integer getHours_04() {
        return hours_04;
    }

    public Integer getHours_05() {
        return hours_05;
    }

    public Integer getHours_06() {
        return hours_06;
    }

    public Integer getHours_07() {
        return hours_07;
    }

    public Integer getHours_08() {
        return hours_08;
    }

    public Integer getHours_09() {
        return hours_09;
    }

    public Integer getHours_10() {
        return hours_10;
    }

    public Integer getHours_11() {
        return hours_11;
    }

    public Integer getHours_12() {
        return hours_12;
    }

    public Integer getHours_13() {
        return hours_13;
    }

    public Integer getHours_14() {
        return hours_14;
    }

    public Integer getHours_15() {
        return hours_15;
    }

    public Integer getHours_16() {
        return hours_16;
    }

    public Integer getHours_17() {
        return hours_17;
    }

    public Integer getHours_18() {
        return hours_18;
    }

    public Integer getHours_19() {
        return hours_19;
    }

    public Integer getHours_20() {
        return hours_20;
    }

    public Integer getHours_21() {
        return hours_21;
    }

    public Integer getHours_22() {
        return hours_22;
    }

    public Integer getHours_23() {
        return hours_23;
    }

    public Integer getHours_24() {
        return hours_24;
    }
}
