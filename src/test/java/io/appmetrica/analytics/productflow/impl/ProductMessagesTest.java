/*
 * Round-trips the product messages through their byte encoding and checks that each field survives
 * and that parsing passes over data it does not know. The first test fills every ProductFlow
 * field, including all nested messages, writes it with MessageNano.toByteArray and reads it back
 * with ProductFlow.parseFrom. The second test hand-builds its inputs by joining encodings with
 * concat.
 */
package io.appmetrica.analytics.productflow.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import io.appmetrica.analytics.protobuf.nano.MessageNano;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ProductMessagesTest {

    /**
     * UTF-8 makes Cyrillic text such as "неон" two bytes per letter, eight bytes in all.
     */
    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static ProductBytesPair pair(String key, String value) {
        ProductBytesPair pair = new ProductBytesPair();
        pair.key = b(key);
        pair.value = b(value);
        return pair;
    }

    /**
     * Protobuf parsing treats two encodings placed end to end as one merged message, and the
     * second test uses this to put extra fields before or between messages.
     */
    private static byte[] concat(byte[] first, byte[] second) {
        byte[] all = new byte[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    @Test
    public void everyFieldOfAProductFlowComesBackFromItsBytes() throws Exception {
        ProductFlow message = new ProductFlow();
        message.key = b("product");
        message.value = b("flow");
        message.type = ProductFlow.TYPE_3;
        message.metric = new ProductMetric();
        message.metric.key = b("metric");
        // A timestamp beyond the int range and a negative count check that neither value is cut
        // short or loses its sign.
        message.metric.timestamp = 1_733_875_200_123L;
        message.metric.count = -7;
        message.summary = new ProductSummary();
        message.summary.key = b("summary");
        message.summary.value = b("неон");
        message.kind = new ProductKind();
        message.kind.kind = ProductKind.KIND_6;
        message.pairList = new ProductBytesPairList();
        message.pairList.items = new ProductBytesPair[] {pair("a", "1"), pair("b", "2"), pair("c", "3")};
        // 0x80000005 sets the sign bit, so flags is a negative int that must come back unchanged.
        message.pairList.flags = 0x80000005;
        message.record = new ProductRecord();
        message.record.key = b("record");
        message.record.value = b("value");
        message.record.details = new ProductBytesTriple();
        message.record.details.keyBytes = b("k");
        message.record.details.valueBytes = b("v");
        message.record.details.extraBytes = b("x");

        ProductFlow read = ProductFlow.parseFrom(MessageNano.toByteArray(message));

        assertArrayEquals(b("product"), read.key);
        assertArrayEquals(b("flow"), read.value);
        assertEquals(ProductFlow.TYPE_3, read.type);
        assertArrayEquals(b("metric"), read.metric.key);
        assertEquals(1_733_875_200_123L, read.metric.timestamp);
        assertEquals(-7, read.metric.count);
        assertArrayEquals(b("summary"), read.summary.key);
        assertArrayEquals(b("неон"), read.summary.value);
        assertEquals(ProductKind.KIND_6, read.kind.kind);
        // Three pairs go out, and all three must come back in the same order.
        assertEquals(3, read.pairList.items.length);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(message.pairList.items[i].key, read.pairList.items[i].key);
            assertArrayEquals(message.pairList.items[i].value, read.pairList.items[i].value);
        }
        assertEquals(0x80000005, read.pairList.flags);
        assertArrayEquals(b("record"), read.record.key);
        assertArrayEquals(b("value"), read.record.value);
        assertArrayEquals(b("k"), read.record.details.keyBytes);
        assertArrayEquals(b("v"), read.record.details.valueBytes);
        assertArrayEquals(b("x"), read.record.details.extraBytes);
    }

    @Test
    public void unknownEnumValuesAndFieldsArePassedOver() throws Exception {
        ProductFlow message = new ProductFlow();
        // ProductFlow.mergeFrom ignores type numbers it does not know, and the test expects the
        // same of ProductKind, so both fields read back as their zero constants.
        message.type = 9;
        message.kind = new ProductKind();
        message.kind.kind = 7;
        message.record = new ProductRecord();
        message.record.key = b("after");
        // The hand-written bytes in front hold fields ProductFlow does not define. Reading
        // record.key afterwards shows that parsing carried on past them.
        ProductFlow read = ProductFlow.parseFrom(
                concat(new byte[] {0x4a, 2, 'h', 'i', 0x50, 1}, MessageNano.toByteArray(message)));
        assertEquals(ProductFlow.TYPE_0, read.type);
        assertEquals(ProductKind.KIND_0, read.kind.kind);
        assertArrayEquals(b("after"), read.record.key);

        ProductBytesPairList first = new ProductBytesPairList();
        first.items = new ProductBytesPair[] {pair("a", "1"), pair("b", "2")};
        ProductBytesPairList second = new ProductBytesPairList();
        second.items = new ProductBytesPair[] {pair("c", "3")};
        second.flags = 4;
        // Two list encodings with hand-written bytes between them parse as one message. Repeated
        // items accumulate, 2 + 1 = 3, with the second list's pair last, while flags keeps the
        // last value read, 4.
        ProductBytesPairList list = ProductBytesPairList.parseFrom(concat(MessageNano.toByteArray(first),
                concat(new byte[] {0x18, 1}, MessageNano.toByteArray(second))));
        assertEquals(3, list.items.length);
        assertArrayEquals(b("c"), list.items[2].key);
        assertArrayEquals(b("2"), list.items[1].value);
        assertEquals(4, list.flags);
    }
}
