/*
 * Read-only record of one day in the sign-in run; nothing in the class sets the fields, so only
 * the parser that builds it fills them.
 */
package me.zalverel.bean;

/**
 * 连续签到的一天:第几天、奖励的金豆和是否已签到
 */
public class LoginTaskStatus {
    private int day;
    private int taskBean;
    private boolean finish;

    public int getDay() {
        return day;
    }

    public int getTaskBean() {
        return taskBean;
    }

    public boolean isFinish() {
        return finish;
    }
}
