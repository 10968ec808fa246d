/*
 * Wraps a list of ListBean rows, each read through getters only.
 */
package com.galnodor.xiguapark.constant.bean;

import java.util.List;

/**
 * 提现记录
 */
public class TXRecord {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String payNo;
        /**
         * withdrawal_date is a long and withdrawal_money a double.
         */
        private long withdrawal_date;
        private double withdrawal_money;
        /**
         * An int code returned unchanged; this class gives it no meaning.
         */
        private int withdrawal_state;

        public String getPayNo() {
            return payNo;
        }

        public long getWithdrawal_date() {
            return withdrawal_date;
        }

        public double getWithdrawal_money() {
            return withdrawal_money;
        }

        public int getWithdrawal_state() {
            return withdrawal_state;
        }
    }
}
