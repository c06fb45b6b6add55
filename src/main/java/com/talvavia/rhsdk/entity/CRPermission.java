/*
 * Holds one permission name together with a status code and a description. The code starts at 2
 * and the description at an error text until the chainable setters record a real outcome. Only the
 * name is fixed at construction.
 */
package com.talvavia.rhsdk.entity;

/**
 * desc:   权限实体
 */
public final class CRPermission {

    /** 权限   */
    private final String permission;
    /** 状态码，0:同意，默认 2:出错  */
    private int code = 2;
    /** 描述   */
    private String describe = "获取权限状态出错";

    /**
     * Throws, so the only way to get an instance is with a permission name; the error is raised
     * even if this constructor is reached by reflection.
     */
    private CRPermission() {
        throw new UnsupportedOperationException("请调用传参构造函数");
    }

    public CRPermission(String permission) {
        this.permission = permission;
    }

    public int getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPermission() {
        return permission;
    }

    public CRPermission setCode(int code) {
        this.code = code;
        return this;
    }

    public CRPermission setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    @Override
    public String toString() {
        return "CRPermission{" +
                "permission='" + permission + '\''
                + ", code=" + code
                + ", describe='" + describe + '\''
                + '}';
    }
}
