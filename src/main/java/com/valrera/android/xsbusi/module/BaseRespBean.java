package com.valrera.android.xsbusi.module;

/**
 * The server's answer: code 0 for success, else an error with its message.
 */
public class BaseRespBean {
    /**
     * BaseService treats any nonzero code as a server error and passes msg on with it.
     */
    public int code;
    public String msg;
}
