/*
 * Mutable holder for the {code, msg, data} envelope; T types data, and a code that was never set
 * stays 0, which reads as success.
 */
package com.bravitec.frame.net.model;

/**
 * 服务端响应：{code, msg, data}，code 为 0 表示成功
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
