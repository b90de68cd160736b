/*
 * Checks that Utf8LengthComparator orders entries by the UTF-8 byte length of their values: "кот"
 * is three two-byte letters, six bytes, so it ranks above the four-byte "lion" and ties with the
 * six-byte "abcdef".
 */
package io.appmetrica.analytics.coreutils.impl;

import static org.junit.Assert.assertEquals;

import java.util.AbstractMap.SimpleEntry;

import org.junit.Test;

public class Utf8LengthComparatorTest {

    @Test
    public void ordersEntriesByTheUtf8LengthOfTheirValues() {
        Utf8LengthComparator comparator = new Utf8LengthComparator();
        SimpleEntry<String, String> cat = new SimpleEntry<>("ru", "кот");
        SimpleEntry<String, String> lion = new SimpleEntry<>("en", "lion");
        SimpleEntry<String, String> six = new SimpleEntry<>("x", "abcdef");
        assertEquals(1, comparator.compare(cat, lion));
        assertEquals(-1, comparator.compare(lion, cat));
        assertEquals(0, comparator.compare(cat, six));
    }
}
