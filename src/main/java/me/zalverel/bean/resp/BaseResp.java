package me.zalverel.bean.resp;

/**
 * 接口返回的基类：HttpManager / HttpUtils 用 Gson 把服务端的 JSON 解析成它的子类，
 * 回调里再转回具体的类型。
 * status、msg 由各个子类按服务端返回的类型自己声明（有的接口 status 是字符串 "200"，
 * 直播相关的接口是数字 200），Gson 不允许父类和子类有同名的字段，所以这里不放字段。
 */
public class BaseResp {
}
