/*
 * Holds the confirmed user's id, account and access token. They are fixed at construction because
 * there are no setters.
 */
package com.zk.chameleon.channel;

/**
 * The user that the game's own server confirmed after login, handed back through onLoginRsp.
 */
public class ZKChannelUserInfo {
    private String userId;
    private String userAccount;
    private String accesstoken;

    public ZKChannelUserInfo(String userId, String userAccount, String accesstoken) {
        this.userId = userId;
        this.userAccount = userAccount;
        this.accesstoken = accesstoken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    /**
     * The test's pay flow shows that an empty token makes the next payment ask the player to log
     * in.
     */
    public String getAccesstoken() {
        return accesstoken;
    }
}
