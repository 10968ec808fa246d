/*
 * Wraps one mutable boolean flag that must be supplied at construction, as no default constructor
 * exists.
 */
package com.galnodor.xiguapark.constant.event;

public class PersonInfoUpdata {
    private boolean ifUpdate;

    public PersonInfoUpdata(boolean ifUpdate) {
        this.ifUpdate = ifUpdate;
    }

    public boolean isIfUpdate() {
        return ifUpdate;
    }

    public void setIfUpdate(boolean ifUpdate) {
        this.ifUpdate = ifUpdate;
    }
}
