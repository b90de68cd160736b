/*
 * Orders map entries by the UTF-8 byte length of their values, as reported by
 * StringUtils.getUtf8BytesLength; keys never affect the order. Sorting with it puts shorter values
 * first, and values of equal length compare as 0.
 */
package io.appmetrica.analytics.coreutils.impl;

import io.appmetrica.analytics.coreutils.internal.StringUtils;

import java.util.Comparator;
import java.util.Map;

public final class Utf8LengthComparator implements Comparator<Map.Entry<String, String>> {

    @Override
    public int compare(Map.Entry<String, String> entry0, Map.Entry<String, String> entry1) {
        int size0 = StringUtils.getUtf8BytesLength(entry0.getValue());
        int size1 = StringUtils.getUtf8BytesLength(entry1.getValue());
        if (size0 < size1) {
            return -1;
        } else if (size0 == size1) {
            return 0;
        } else {
            return 1;
        }
    }
}
