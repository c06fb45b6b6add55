package com.talvavia.rhsdk.entity;

/**
 * Status, code and message shared by every SDK result. The setters return the concrete result
 * type, so calls chain.
 */
public abstract class BaseResult<T extends BaseResult<T>> {

    public enum Status {
        SECCUSS, FAIL, CANCEL, NONE
    }

    private Status status = Status.NONE;
    private int code;
    private String errorMsg;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setStatus(Status status) {
        this.status = status;
        return self();
    }

    public T setSeccuss() {
        return setStatus(Status.SECCUSS);
    }

    public T setFail() {
        return setStatus(Status.FAIL);
    }

    /**
     * The user cancelled in the channel's screen.
     */
    public T setCancel() {
        return setStatus(Status.CANCEL);
    }

    public T setCode(int code) {
        this.code = code;
        return self();
    }

    public T setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return self();
    }

    public Status getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    /**
     * Copies status, code and message into the given result.
     */
    protected T copyInto(T copy) {
        return copy.setStatus(status).setCode(code).setErrorMsg(errorMsg);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", code=" + code + ", errorMsg='" + errorMsg + "'"
                + fieldsToString() + "}";
    }

    /**
     * Further fields of a subclass for toString, each starting with ", ".
     */
    protected String fieldsToString() {
        return "";
    }
}
