/*
 * Sorts word rows in place by ascending word_id, so ids 5, 2, 9 become 2, 5, 9. Every map needs a
 * non-null Integer under word_id, or the cast or compareTo throws.
 */
package com.example.mrguo.cet6word2.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Util {
    // 按word_id重新排序，即单词表导入时的顺序
    public static void listSort(List<Map<String, Object>> list) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((Integer) a.get("word_id")).compareTo((Integer) b.get("word_id"));
            }
        });
    }
}
