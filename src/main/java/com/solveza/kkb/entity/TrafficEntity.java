/*
 * Row model for the traffic statistics log table, extending BaseEntity with a state code and two
 * long amounts, with constants for the table, entity field and column names.
 */
package com.solveza.kkb.entity;

import com.solveza.kkb.entity.questions.BaseEntity;

public class TrafficEntity extends BaseEntity {

    // table
    public static final String TABLE_NAME                = "kkb_traffic_statistics_log";
    // field
    public static final String FIELD_NET_TYPE            = "netType";
    public static final String FIELD_STATE               = "state";
    public static final String FIELD_TRAFFIC             = "traffic";
    public static final String FIELD_VALUE               = "value";
    // row name
    public static final String TB_ROW_STATE              = "state";
    /**
     * Column names; only the network type differs from its field name, net_type against netType.
     */
    public static final String TB_ROW_NET_TYPE           = "net_type";
    public static final String TB_ROW_TRAFFIC            = "traffic";
    public static final String TB_ROW_VALUE              = "value";
    /**
     * State codes 0 to 3 for the state field; they are Integer objects, so compare them with
     * equals.
     */
    public static final Integer STATE_EXIT               = 0;
    public static final Integer STATE_ON                 = 1;
    public static final Integer STATE_OFF                = 2;
    public static final Integer STATE_DAY                = 3;
    private static final long serialVersionUID           = 1L;
    private Integer state;
    /**
     * Boxed fields start as null, not zero, so check them before unboxing.
     */
    private Long traffic;
    private Long value;

    public Integer getState() {
        return state;
    }

    public Long getTraffic() {
        return traffic;
    }

    public Long getValue() {
        return value;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTraffic(Long traffic) {
        this.traffic = traffic;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}
