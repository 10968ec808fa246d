/*
 * Wraps a list of ListBean rows. Each row has a type label, a money amount as a double and
 * operation_time as a long, all readable through getters only.
 */
package com.galnodor.xiguapark.constant.bean;

import java.util.List;

/**
 * 交易记录
 */
public class JYRecord {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String type;
        private double money;
        private long operation_time;

        public String getType() {
            return type;
        }

        public double getMoney() {
            return money;
        }

        public long getOperation_time() {
            return operation_time;
        }
    }
}
