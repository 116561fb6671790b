/*
 * Parses a JSON array string into a list of the given class with fastjson.
 */
package kd.scmc.msmob.mvccore;

import java.util.List;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    /**
     * JSON数组转为指定类型的列表
     */
    public static <T> List<T> deserializeList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
