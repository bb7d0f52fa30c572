/*
 * Login success callback; Serializable, so an instance can travel in Intent extras.
 */
package me.zalverel.module.user;

import java.io.Serializable;

/**
 * 登陆接口
 */
public interface LoginEventListener extends Serializable {
    void loginSuccess();
}
