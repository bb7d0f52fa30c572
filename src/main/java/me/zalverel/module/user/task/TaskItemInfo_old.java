/*
 * Holds one task's data as public fields with no behaviour; State is an int and every other field
 * is a String.
 */
package me.zalverel.module.user.task;

public class TaskItemInfo_old {
    public String TaskId;
    public String TaskTitle;
    public String TaskBean;
    public String Module;
    public int State;

    public String TaskUrl;
    public String TaskIco;
    public String TaskRule;
}
