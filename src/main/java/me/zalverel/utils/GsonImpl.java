/*
 * Implements the Json conversion methods with a single Gson instance, created in the constructor
 * and reused for every call. String inputs that are null or empty yield null from the object
 * methods and an empty list from toList, so they never reach Gson.
 */
package me.zalverel.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson实现
 *
 */
public class GsonImpl extends Json {
    
    private Gson gson;

    /**
     * GsonImpl初始化
     */
    public GsonImpl() {
        gson = new Gson();
    }

    /**
     * 将对象转为JSON字符串
     */
    @Override
    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * 将JSON字符串转为对象
     */
    @Override
    public <T> T toObject(String json, Class<T> classOfT) {
        T obj = null;
        if (null == json) {
            return null;
        }
        if(TextUtils.isEmpty(json)){
            return null;
        }
        obj = gson.fromJson(json, classOfT);
        return obj;
    }

    @Override
    public <T> T toObject(byte[] json, Class<T> classOfT) {
        T obj = null;
        // A null array throws from the String constructor; the bytes are decoded with the platform
        // default charset before parsing.
        obj = gson.fromJson(new String(json), classOfT);
        return obj;
    }

    /**
     * Takes a java.lang.reflect.Type, so generic targets such as a list of beans built with a
     * TypeToken keep their type parameter.
     */
    @Override
    public <T> T toObjectT(String json, Type type) {
        T obj = null;
        if (null == json) {
            return null;
        }
        if(TextUtils.isEmpty(json)){
            return null;
        }
        obj = gson.fromJson(json, type);
        return obj;
    }


    @Override
    public <T> List<T> toList(String jsonString, Class<T> classOfT) {
        List<T> list = new ArrayList<T>();
        // TextUtils.isEmpty is also true for null, so a null string gives an empty, mutable list
        // too.
        if (TextUtils.isEmpty(jsonString)) {
            return list;
        }
        // getAsJsonArray throws IllegalStateException when the text is not a JSON array; each
        // element is then converted on its own with classOfT, which avoids the erased element
        // type.
        JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, classOfT));
        }
        return list;
    }
}
