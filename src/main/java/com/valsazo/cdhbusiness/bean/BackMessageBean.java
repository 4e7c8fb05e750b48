/*
 * Status pair carried by server replies: the handlers here treat a code of 1 as success and show
 * msg otherwise.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 返回信息
 */
public class BackMessageBean {
    private int code;
    private String msg;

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
}
