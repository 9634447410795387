/*
 * Keeps each search history list as one JSON array string under its own key through SpUtils.
 * insertHistory reads the list, moves or adds the word to the front, and writes the whole list
 * back.
 */
package com.sx.themasseskpclient.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：以 JSON 数组保存在 SpUtils 的同一个 key 下，最新的在前
 */
public class UIUtils {

    public static void insertHistory(Context context, String key, String word) {
        List<String> list = readHistory(context, key);
        // Example: ["a","b","c"] plus "b" becomes ["b","a","c"]; since every word is moved to the
        // front, it stays in the list only once.
        list.remove(word);
        list.add(0, word);
        SpUtils.saveString(context, key, new Gson().toJson(list));
    }

    public static List<String> readHistory(Context context, String key) {
        String json = SpUtils.getString(context, key);
        if (TextUtils.isEmpty(json)) {
            // A key never saved reads as "" from SpUtils, which gives a new empty list that
            // insertHistory can add to.
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}
