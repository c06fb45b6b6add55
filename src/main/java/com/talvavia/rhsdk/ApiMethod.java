/*
 * Enumerates the SDK's public operations. Each constant carries a short method-name string, which
 * getDescribe returns.
 */
package com.talvavia.rhsdk;

public enum ApiMethod {
    INIT_SDK("initSdk"),
    SHOW_LOGIN("login"),
    SHOW_LOGOUT("logout"),
    SHOW_EXIT("exit"),
    PAY("pay"),
    ON_RESUME("onResume"),
    ON_PAUSE("onPause"),
    ON_STOP("onStop"),
    ON_NEW_INTENT("onNewIntent"),
    SET_ROLE_INFO("setRoleInfo"),

    ON_CUST_EVENT("onCustEvent"),
    ON_EVENT("onEvent"),
    ;
    ApiMethod() {
    }

    /**
     * Set only by the one-argument constructor, and every constant listed above passes a name.
     */
    private String describe;

    ApiMethod(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

}
