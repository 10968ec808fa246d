/*
 * A read-only search hit: communityId plus the community name and address, exposed through getters
 * only.
 */
package com.galnodor.xiguapark.constant.bean;

/**
 * 小区搜索结果
 */
public class SearchCommunity {
    private String communityId;
    private String community_name;
    private String community_address;

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public String getCommunity_address() {
        return community_address;
    }
}
