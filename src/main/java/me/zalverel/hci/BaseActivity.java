package me.zalverel.hci;

/**
 * 页面基类（登录注册、兑换等页面使用的名字），即 HciActivity
 */
public class BaseActivity extends HciActivity {
}
