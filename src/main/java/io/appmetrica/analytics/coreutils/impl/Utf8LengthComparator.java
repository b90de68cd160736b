package io.appmetrica.analytics.coreutils.impl;

import io.appmetrica.analytics.coreutils.internal.StringUtils;

import java.util.Comparator;
import java.util.Map;

public final class Utf8LengthComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Map.Entry<String, String> entry0 = (Map.Entry<String, String>) o1;
        Map.Entry<String, String> entry1 = (Map.Entry<String, String>) o2;
        String value0 = entry0.getValue();
        String value1 = entry1.getValue();
        int size0 = StringUtils.getUtf8BytesLength(value0);
        int size1 = StringUtils.getUtf8BytesLength(value1);
        if (size0 < size1) {
            return -1;
        } else if (size0 == size1) {
            return 0;
        } else {
            return 1;
        }
    }
}
