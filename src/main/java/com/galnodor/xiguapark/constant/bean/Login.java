/*
 * Holds a user id, a token and a numeric is_guard value as a serializable bean, filled either by
 * the three-argument constructor or by the no-argument constructor followed by the setters.
 */
package com.galnodor.xiguapark.constant.bean;

import java.io.Serializable;

public class Login  implements Serializable {

    /**
     * Keeping this value fixed lets streams written earlier still deserialize; changing it makes
     * reading those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 166678698L;
    private String userid;
    private String token;

    /**
     * A primitive long, so it reads 0 until a setter or constructor assigns it, never null.
     */
    private long is_guard;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getIs_guard() {
        return is_guard;
    }

    public void setIs_guard(long is_guard) {
        this.is_guard = is_guard;
    }

    public Login() {
    }

    public Login(String userid, String token, long is_guard) {
        this.userid = userid;
        this.token = token;
        this.is_guard = is_guard;
    }

    @Override
    public String toString() {
        return "Result [userid = "+userid+", token = "+token+", is_guard = "+is_guard+"]";
    }
}
