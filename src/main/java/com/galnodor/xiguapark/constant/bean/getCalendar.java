/*
 * Wraps the rd list of RdBean day entries for one month.
 */
package com.galnodor.xiguapark.constant.bean;

import java.util.List;

/**
 * 车位某月的日历
 */
public class getCalendar {
    private List<RdBean> rd;

    public List<RdBean> getRd() {
        return rd;
    }

    public static class RdBean {
        private int day;
        private boolean isdisable;
        private boolean iste;

        /**
         * RdBean has a public no-argument constructor and setDay, so a day entry can also be built
         * in code. isdisable and iste have no setters and stay false unless deserialization sets
         * them.
         */
        public RdBean() {
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public boolean isIsdisable() {
            return isdisable;
        }

        public boolean isIste() {
            return iste;
        }
    }
}
