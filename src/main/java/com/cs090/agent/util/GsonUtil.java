package com.cs090.agent.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses a JSON array into a mutable ArrayList by reading it as the given array class, so the
 * element type survives generic erasure.
 */
public class GsonUtil {

    /**
     * JSON 数组字符串转 List，例如 stringToArray(json, Discount[].class)
     */
    public static <T> List<T> stringToArray(String json, Class<T[]> clazz) {
        T[] array = new Gson().fromJson(json, clazz);
        return new ArrayList<T>(Arrays.asList(array));
    }
}
