/*
 * Distinct request codes, so each permission result can be matched to its request.
 */
package me.zalverel.module.user;

/**
 * 动态权限申请 请求常量值
 */
public interface RequestPermissionType {
    int REQUEST_CODE_ASK_CALL_PHONE = 100;
    int REQUEST_CODE_ASK_WRITE_EXTERNAL_STORAGE = 200;
    int REQUEST_CODE_IMEI = 300;
    int REQUEST_ALERT_WINDOW = 400;
}
