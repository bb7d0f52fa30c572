/*
 * Immutable refresh notice; status is fixed at construction, and receivers compare it with known
 * codes without checking other values.
 */
package me.zalverel.bean.event;

/**
 * 任务主页的刷新通知,1:签到完成
 */
public class TaskMainEvent {
    private int status;

    public TaskMainEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
