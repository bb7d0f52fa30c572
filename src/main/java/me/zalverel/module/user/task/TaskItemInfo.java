/*
 * Read-only row model for the task list: category name and icon, task icon, name, bean reward as
 * text, rule and an int status. It has no setters or constructor arguments, so its fields are
 * filled from outside by field access.
 */
package me.zalverel.module.user.task;

/**
 * 任务列表的一项:所属分类、图标、名称、奖励金豆、规则和完成状态
 */
public class TaskItemInfo {
    private String cateName;
    private String cateIcon;
    private String icon;
    private String taskName;
    private String taskBean;
    private String taskRule;
    private int status;

    public String getCateName() {
        return cateName;
    }

    public String getCateIcon() {
        return cateIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskBean() {
        return taskBean;
    }

    public String getTaskRule() {
        return taskRule;
    }

    public int getStatus() {
        return status;
    }
}
