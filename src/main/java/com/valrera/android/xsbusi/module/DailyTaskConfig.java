/*
 * Holds one daily task entry; RedPacketService matches id and pays award.
 */
package com.valrera.android.xsbusi.module;

public class DailyTaskConfig {
    public int id;
    public int condition;
    public int award;
}
