package io.appmetrica.analytics.productflow.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import io.appmetrica.analytics.protobuf.nano.MessageNano;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ProductMessagesTest {

    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static ProductBytesPair pair(String key, String value) {
        ProductBytesPair pair = new ProductBytesPair();
        pair.key = b(key);
        pair.value = b(value);
        return pair;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] all = new byte[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    @Test
    public void everyFieldOfYComesBackFromItsBytes() throws Exception {
        y message = new y();
        message.a = b("product");
        message.b = b("flow");
        message.c = y.l;
        message.d = new ProductMetric();
        message.d.key = b("metric");
        message.d.timestamp = 1_733_875_200_123L;
        message.d.count = -7;
        message.e = new ProductSummary();
        message.e.key = b("summary");
        message.e.value = b("неон");
        message.f = new ProductKind();
        message.f.kind = ProductKind.KIND_6;
        message.g = new ProductBytesPairList();
        message.g.items = new ProductBytesPair[] {pair("a", "1"), pair("b", "2"), pair("c", "3")};
        message.g.flags = 0x80000005;
        message.h = new ProductRecord();
        message.h.key = b("record");
        message.h.value = b("value");
        message.h.details = new ProductBytesTriple();
        message.h.details.keyBytes = b("k");
        message.h.details.valueBytes = b("v");
        message.h.details.extraBytes = b("x");

        y read = y.a(MessageNano.toByteArray(message));

        assertArrayEquals(b("product"), read.a);
        assertArrayEquals(b("flow"), read.b);
        assertEquals(y.l, read.c);
        assertArrayEquals(b("metric"), read.d.key);
        assertEquals(1_733_875_200_123L, read.d.timestamp);
        assertEquals(-7, read.d.count);
        assertArrayEquals(b("summary"), read.e.key);
        assertArrayEquals(b("неон"), read.e.value);
        assertEquals(ProductKind.KIND_6, read.f.kind);
        assertEquals(3, read.g.items.length);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(message.g.items[i].key, read.g.items[i].key);
            assertArrayEquals(message.g.items[i].value, read.g.items[i].value);
        }
        assertEquals(0x80000005, read.g.flags);
        assertArrayEquals(b("record"), read.h.key);
        assertArrayEquals(b("value"), read.h.value);
        assertArrayEquals(b("k"), read.h.details.keyBytes);
        assertArrayEquals(b("v"), read.h.details.valueBytes);
        assertArrayEquals(b("x"), read.h.details.extraBytes);
    }

    @Test
    public void unknownEnumValuesAndFieldsArePassedOver() throws Exception {
        y message = new y();
        message.c = 9;
        message.f = new ProductKind();
        message.f.kind = 7;
        message.h = new ProductRecord();
        message.h.key = b("after");
        y read = y.a(concat(new byte[] {0x4a, 2, 'h', 'i', 0x50, 1}, MessageNano.toByteArray(message)));
        assertEquals(0, read.c);
        assertEquals(ProductKind.KIND_0, read.f.kind);
        assertArrayEquals(b("after"), read.h.key);

        ProductBytesPairList first = new ProductBytesPairList();
        first.items = new ProductBytesPair[] {pair("a", "1"), pair("b", "2")};
        ProductBytesPairList second = new ProductBytesPairList();
        second.items = new ProductBytesPair[] {pair("c", "3")};
        second.flags = 4;
        ProductBytesPairList list = ProductBytesPairList.parseFrom(concat(MessageNano.toByteArray(first),
                concat(new byte[] {0x18, 1}, MessageNano.toByteArray(second))));
        assertEquals(3, list.items.length);
        assertArrayEquals(b("c"), list.items[2].key);
        assertArrayEquals(b("2"), list.items[1].value);
        assertEquals(4, list.flags);
    }
}
