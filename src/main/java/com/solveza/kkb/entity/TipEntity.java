/*
 * Serializable bundle of five long counters, with broadcast action names, request keys, type codes
 * and the JSON field names for the counters.
 */
package com.solveza.kkb.entity;

import java.io.Serializable;

public class TipEntity implements Serializable{

    /**
     * Each action string equals its constant's name, and senders and receivers must use the same
     * value.
     */
    public static final String ACTION_RECORD_BROADCAST = "ACTION_RECORD_BROADCAST";

    public static final String ACTION_INDEX_BROADCAST = "ACTION_INDEX_BROADCAST";

    public static final String ACTION_TIP_ENTITY_INFO_BROADCAST = "ACTION_TIP_ENTITY_INFO_BROADCAST";

    public static final String REQ_ID                          = "id";
    public static final String REQ_TYPE                        = "type";

    /**
     * Request type codes run from 1 to 5, one per kind of tip.
     */
    public static final int REQ_TYPE_CONSUMPTION = 1;
    public static final int REQ_TYPE_MEAL = 2;
    public static final int REQ_TYPE_NOTICE = 3;
    public static final int REQ_TYPE_CHARGE = 4;
    public static final int REQ_TYPE_FEEDBACK = 5;

    /**
     * Each key matches the name of a long field below, except FIELD_APP_VER, whose key "version"
     * differs from the field name appupdate.
     */
    public static final String FIELD_COSTCOUNT                 = "costcount";
    public static final String FIELD_NCOUNT                    = "ncount";
    public static final String FIELD_ORDERCOUNT                = "ordercount";
    public static final String FIELD_APP_VER                   = "version";
    public static final String FIELD_FEEDBACK                  = "feedbackunreadcount";

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID                 = 1L;

    /**
     * Primitive longs, so a fresh entity reads zero for every counter.
     */
    private long costcount;
    private long ncount;
    private long ordercount;
    private long appupdate;
    private long feedbackunreadcount;

    public TipEntity() {
    }

    /**
     * Parameter order differs from field order, with ncount before costcount, so swapped arguments
     * silently mix up the counts.
     */
    public TipEntity(long ncount, long costcount, long ordercount, long appupdate, long feedbackunreadcount) {
        this.ncount = ncount;
        this.costcount = costcount;
        this.ordercount = ordercount;
        this.appupdate = appupdate;
        this.feedbackunreadcount = feedbackunreadcount;
    }

    public long getAppupdate() {
        return appupdate;
    }

    public long getCostcount() {
        return costcount;
    }

    public long getFeedbackunreadcount() {
        return feedbackunreadcount;
    }

    public long getNcount() {
        return ncount;
    }

    public long getOrdercount() {
        return ordercount;
    }

    public void setAppupdate(long appupdate) {
        this.appupdate = appupdate;
    }

    public void setCostcount(long costcount) {
        this.costcount = costcount;
    }

    public void setFeedbackunreadcount(long feedbackunreadcount) {
        this.feedbackunreadcount = feedbackunreadcount;
    }

    public void setNcount(long ncount) {
        this.ncount = ncount;
    }

    public void setOrdercount(long ordercount) {
        this.ordercount = ordercount;
    }
}
