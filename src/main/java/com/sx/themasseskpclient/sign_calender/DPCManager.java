/*
 * Stores the dates the calendar should decorate, in one shared lazily created instance. Callers
 * add date strings, and DatePicker2 asks isDecorBG for each cell it draws. Keys must exactly match
 * the date strings DatePicker2 builds.
 */
package com.sx.themasseskpclient.sign_calender;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日历的日期装饰数据（日期格式 yyyy-MM-d）
 */
public class DPCManager {

    private static DPCManager sManager;
    /**
     * A set, so adding the same date twice keeps one entry.
     */
    private final Set<String> decorBG = new HashSet<>();

    private DPCManager() {
    }

    public static DPCManager getInstance() {
        if (sManager == null) {
            // Created on the first call; later calls return the same object.
            sManager = new DPCManager();
        }
        return sManager;
    }

    /**
     * 清空已设置的装饰日期
     */
    public void clearnDATE_CACHE() {
        decorBG.clear();
    }

    /**
     * 设置要画背景装饰的日期，如 2019-09-5
     */
    public void setDecorBG(List<String> dates) {
        // Adds to the set without removing earlier dates, so call clearnDATE_CACHE first to
        // replace them.
        decorBG.addAll(dates);
    }

    boolean isDecorBG(String date) {
        return decorBG.contains(date);
    }
}
