/*
 * Sends remote calls through the shared HproseHttpClientUtils client and converts results with one
 * Gson instance. map serializes the request with toJson and passes that text as the only argument.
 * Callers then check isSuccess and convert the data with toBean or toList.
 */
package me.zalverel.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import me.zalverel.utils.HproseHttpClientUtils;

/**
 * 各接口类共用的 Hprose 调用。远程方法名为 "类名_方法名"，请求对象先转成 JSON 文本再作为参数传出，
 * 调用出错时只打印异常并返回 null。
 */
final class ApiCall {

    private static final Gson gson = new Gson();

    private ApiCall() {
    }

    /**
     * 调用远程方法，结果按 type 反序列化；客户端未建成或调用出错时返回 null。
     */
    static <T> T invoke(String name, Class<T> type, Object... args) {
        try {
            return HproseHttpClientUtils.getInstance().invoke(name, args, type);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以请求对象的 JSON 文本为唯一参数调用远程方法，返回服务端的结果表（status、msg、data ...）。
     */
    @SuppressWarnings("unchecked")
    static HashMap<String, Object> map(String name, Object req) {
        // HashMap.class is a raw type, which is why the unchecked warning is suppressed.
        return invoke(name, HashMap.class, toJson(req));
    }

    /**
     * 请求对象的 JSON 文本，即远程方法的参数。
     */
    static String toJson(Object req) {
        return gson.toJson(req);
    }

    /**
     * 结果表的 status 为 true 时才算成功。
     */
    static boolean isSuccess(HashMap<String, Object> map) {
        // Only a Boolean true counts: a string "true", a missing status or a null map all give
        // false.
        return map != null && Boolean.TRUE.equals(map.get("status"));
    }

    /**
     * 把结果表或其中的 data 经 JSON 转成实体类。
     */
    static <T> T toBean(Object data, Class<T> type) {
        // Round-tripping through JSON text turns a generic map into the target class.
        return gson.fromJson(gson.toJson(data), type);
    }

    /**
     * 把结果中的列表经 JSON 转成实体类列表。
     */
    static <T> List<T> toList(Object data, Class<T> type) {
        // getParameterized builds List of type at run time, since List<T>.class cannot be written.
        return gson.fromJson(gson.toJson(data), TypeToken.getParameterized(List.class, type).getType());
    }
}
