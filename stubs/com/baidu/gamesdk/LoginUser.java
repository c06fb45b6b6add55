// Stand-in for the channel's game SDK (not part of this project): the signed-in channel account.
package com.baidu.gamesdk;

public class LoginUser {
    final String uid;
    private final String accountName;
    private final String displayName;

    public LoginUser(String uid, String accountName, String displayName) {
        this.uid = uid;
        this.accountName = accountName;
        this.displayName = displayName;
    }

    public String getBaiduAccountName() {
        return accountName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
