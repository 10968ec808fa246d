/*
 * An ad entry whose picture string ADPagerAdapter hands to ImageLoader.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 首页广告
 */
public class GetAD {
    private String picture;

    public String getPicture() {
        return picture;
    }
}
