/*
 * Abstract JSON conversion used through get(), which lazily creates one GsonImpl and returns it to
 * all callers.
 */
package me.zalverel.utils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 转换接口，get() 取 Gson 实现
 */
public abstract class Json {

    private static Json json;

    public static Json get() {
        if (json == null) {
            json = new GsonImpl();
        }
        return json;
    }

    public abstract String toJson(Object src);

    public abstract <T> T toObject(String json, Class<T> classOfT);

    public abstract <T> T toObject(byte[] json, Class<T> classOfT);

    /**
     * Takes a reflect Type rather than a Class, so generic target types can be described.
     */
    public abstract <T> T toObjectT(String json, Type type);

    public abstract <T> List<T> toList(String jsonString, Class<T> classOfT);
}
