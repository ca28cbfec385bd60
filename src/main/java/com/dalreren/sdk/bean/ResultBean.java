package com.dalreren.sdk.bean;

/**
 * What every SDK callback receives: ret tells whether the operation succeeded, msg carries a text
 * (on failure the native result code), obj the operation's payload, if any.
 */
public class ResultBean<T> {
    private boolean ret;
    private String msg;
    private T obj;

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "ResultBean{ret=" + ret + ", msg='" + msg + "', obj=" + obj + "}";
    }
}
