/*
 * Serializable alarm record holding one row of the alarms table.
 */
package com.cymera.fooddemo.clock;

import java.io.Serializable;

/**
 * @Description:闹钟，可放进Intent的"alarm"里传递
 */
public class Alarm implements Serializable {
    /**
     * Row id from the database; it stays 0 until an insert assigns one.
     */
    public int id;
    public int hour;
    public int minutes;
    /** 重复方式：只响一次 / 每天，列表直接显示这段文字 */
    public String repeat;
    /** 1 开，0 关 */
    public int enabled;
}
