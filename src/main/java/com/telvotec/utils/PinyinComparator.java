/*
 * Orders maps by their letter strings with String.compareTo, which is case-sensitive with
 * uppercase first; a missing letter throws NullPointerException.
 */
package com.telvotec.utils;

import java.util.Comparator;
import java.util.Map;

/**
 * 按"letter"（名称的拼音）从a到z排序
 */
public class PinyinComparator implements Comparator<Map<String, Object>> {

    @Override
    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
        return ((String) o1.get("letter")).compareTo((String) o2.get("letter"));
    }
}
