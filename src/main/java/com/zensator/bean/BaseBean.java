package com.zensator.bean;

public class BaseBean {

    /**
     * These defaults stay in place until the fields are assigned.
     */
    public int code = 0;
    public String msg = "";
}
