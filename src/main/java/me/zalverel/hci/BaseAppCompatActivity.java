package me.zalverel.hci;

/**
 * 页面基类（引导页使用的名字），即 HciActivity
 */
public class BaseAppCompatActivity extends HciActivity {
}
