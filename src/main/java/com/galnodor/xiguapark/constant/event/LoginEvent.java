/*
 * An immutable event payload carrying whether the user is logged in.
 */
package com.galnodor.xiguapark.constant.event;

/**
 * 登录状态改变的事件
 */
public class LoginEvent {
    private boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
