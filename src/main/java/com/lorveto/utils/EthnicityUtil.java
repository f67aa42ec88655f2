/*
 * Maps stored ethnicity keys to display texts from Constants.getEthnicities() and joins them with
 * commas.
 */
package com.lorveto.utils;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.cytavo.base.localize.KeyValueResource;

import java.util.List;

public final class EthnicityUtil {
    private EthnicityUtil() {
    }

    public static String get(List<String> values) {
        List<String> result = Lists.newArrayListWithCapacity(values.size());

        // The outer loop walks the known list, so output follows that list's order. Unknown keys
        // are dropped, and repeated keys repeat. Returns null when nothing matches, including for
        // an empty list.
        for (KeyValueResource ethnicity : Constants.getEthnicities()) {
            for (String selection : values) {
                if (((String) ethnicity.value).equals(selection)) {
                    result.add(ethnicity.text);
                }
            }
        }

        return result.isEmpty() ? null : Joiner.on(", ").join(result);
    }

    public static String get(List<String> values, String defaultValue) {
        // With two or more selections, the caller's default replaces the joined text.
        return values.size() > 1 ? defaultValue : get(values);
    }
}
