/*
 * A single read-only balance value stored as a double.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 钱包余额
 */
public class WalletMoney {
    private double balance;

    public double getBalance() {
        return balance;
    }
}
