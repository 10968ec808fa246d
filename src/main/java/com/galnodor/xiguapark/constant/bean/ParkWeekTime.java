/*
 * Holds one weekly schedule as plain text: a begin and an end string for each day from Monday to
 * Sunday, plus a weekid and a parkid string, sixteen fields in all. Each field has a getter and
 * setter that store and return the value unchanged, with no parsing of time formats, no check that
 * a begin precedes its end, and no link enforced between weekid and parkid. Any day never set
 * reads back as null, so callers must treat a null pair as an unset day rather than as a valid
 * range.
 */
package com.galnodor.xiguapark.constant.bean;

public class ParkWeekTime {

    /**
     * The day fields come in begin/end pairs and are always read and written independently, so
     * setting one half of a pair leaves the other untouched.
     */
    private String weekid;
    private String monday_begin;
    private String monday_end;
    private String tuesday_begin;
    private String tuesday_end;
    private String wednesday_begin;
    private String wednesday_end;
    private String thursday_begin;
    private String thursday_end;
    private String friday_begin;
    private String friday_end;
    private String parkid;
    public String getWeekid() {
        return weekid;
    }

    public void setWeekid(String weekid) {
        this.weekid = weekid;
    }

    public String getParkid() {
        return parkid;
    }

    public void setParkid(String parkid) {
        this.parkid = parkid;
    }

    /**
     * The weekend fields are declared after the weekid and parkid accessors; field order has no
     * effect on the getters, the setters or the values they hold.
     */
    private String saturday_begin;
    private String saturday_end;
    private String sunday_begin;
    private String sunday_end;


    /**
     * Returns the stored string as given, which may be null, empty or in any format the caller
     * supplied.
     */
    public String getMonday_begin() {
        return monday_begin;
    }

    /**
     * Accepts any string including null; nothing here validates it against monday_end or any other
     * day.
     */
    public void setMonday_begin(String monday_begin) {
        this.monday_begin = monday_begin;
    }

    public String getMonday_end() {
        return monday_end;
    }

    public void setMonday_end(String monday_end) {
        this.monday_end = monday_end;
    }

    public String getTuesday_begin() {
        return tuesday_begin;
    }

    public void setTuesday_begin(String tuesday_begin) {
        this.tuesday_begin = tuesday_begin;
    }

    public String getTuesday_end() {
        return tuesday_end;
    }

    public void setTuesday_end(String tuesday_end) {
        this.tuesday_end = tuesday_end;
    }

    public String getWednesday_begin() {
        return wednesday_begin;
    }

    public void setWednesday_begin(String wednesday_begin) {
        this.wednesday_begin = wednesday_begin;
    }

    public String getWednesday_end() {
        return wednesday_end;
    }

    public void setWednesday_end(String wednesday_end) {
        this.wednesday_end = wednesday_end;
    }

    public String getThursday_begin() {
        return thursday_begin;
    }

    public void setThursday_begin(String thursday_begin) {
        this.thursday_begin = thursday_begin;
    }

    public String getThursday_end() {
        return thursday_end;
    }

    public void setThursday_end(String thursday_end) {
        this.thursday_end = thursday_end;
    }

    public String getFriday_begin() {
        return friday_begin;
    }

    public void setFriday_begin(String friday_begin) {
        this.friday_begin = friday_begin;
    }

    public String getFriday_end() {
        return friday_end;
    }

    public void setFriday_end(String friday_end) {
        this.friday_end = friday_end;
    }

    public String getSaturday_begin() {
        return saturday_begin;
    }

    public void setSaturday_begin(String saturday_begin) {
        this.saturday_begin = saturday_begin;
    }

    public String getSaturday_end() {
        return saturday_end;
    }

    public void setSaturday_end(String saturday_end) {
        this.saturday_end = saturday_end;
    }

    public String getSunday_begin() {
        return sunday_begin;
    }

    public void setSunday_begin(String sunday_begin) {
        this.sunday_begin = sunday_begin;
    }

    public String getSunday_end() {
        return sunday_end;
    }

    public void setSunday_end(String sunday_end) {
        this.sunday_end = sunday_end;
    }

}
