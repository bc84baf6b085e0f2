package com.solveza.kkb.entity;

/**
 * Success flag plus message. STATE and ERR_MSG equal the field names, so they can serve as keys
 * for these values.
 */
public class RespEntity {

    public static final String STATE                        = "state";
    public static final String ERR_MSG                      = "errmsg";

    private boolean state;
    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }

    public boolean isState() {
        return state;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
