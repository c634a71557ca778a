/*
 * Orders maps numerically by their sort value, so 2 comes before 10. An Integer or a numeric
 * String both parse, while a missing key becomes "null" and throws NumberFormatException.
 */
package com.telvotec.utils;

import java.util.Comparator;
import java.util.Map;

/**
 * 一级菜单按"sort"从小到大排序
 */
public class OneMenuComparator implements Comparator<Map<String, Object>> {

    @Override
    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
        int sort1 = Integer.parseInt(String.valueOf(o1.get("sort")));
        int sort2 = Integer.parseInt(String.valueOf(o2.get("sort")));
        return sort1 < sort2 ? -1 : (sort1 == sort2 ? 0 : 1);
    }
}
