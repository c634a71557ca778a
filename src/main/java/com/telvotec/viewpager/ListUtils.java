/*
 * A one-method helper that lets callers ask for a list's size without checking for null first.
 */
package com.telvotec.viewpager;

import java.util.List;

/**
 * List工具类
 */
public class ListUtils {

    /**
     * 获取列表的长度，列表为null时返回0
     */
    public static <V> int getSize(List<V> sourceList) {
        return sourceList == null ? 0 : sourceList.size();
    }
}
