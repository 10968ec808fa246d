/*
 * An immutable event payload carrying one boolean fixed at construction.
 */
package com.galnodor.xiguapark.constant.event;

/**
 * 业主车位增改后通知列表刷新的事件
 */
public class OwnerParkUpdate {
    private boolean update;

    public OwnerParkUpdate(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
