/*
 * A protobuf nano message holding a repeated ProductBytesPair field and an unsigned 32-bit flags
 * value. Serialization writes each non-null pair as an embedded message under field 1, then writes
 * flags under field 2 if it is nonzero. Parsing appends every pair it reads to the existing array
 * instead of replacing it, and the last flags value read wins. The pair array starts as
 * ProductBytesPair's shared empty array.
 */
package io.appmetrica.analytics.productflow.impl;

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.InternalNano;
import io.appmetrica.analytics.protobuf.nano.InvalidProtocolBufferNanoException;
import io.appmetrica.analytics.protobuf.nano.MessageNano;
import io.appmetrica.analytics.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ProductBytesPairList extends MessageNano {

    public static volatile ProductBytesPairList[] cachedArray;

    public ProductBytesPair[] items;
    public int flags;

    public static ProductBytesPairList[] getCachedArray() {
        if (cachedArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cachedArray == null) {
                    cachedArray = new ProductBytesPairList[0];
                }
            }
        }
        return cachedArray;
    }

    public ProductBytesPairList() {
        reset();
    }

    public ProductBytesPairList reset() {
        // Uses ProductBytesPair's shared zero-length array instead of allocating one. mergeFrom
        // never writes into it, because it always builds a new array.
        items = ProductBytesPair.getCachedArray();
        flags = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Null entries are skipped here and in writeTo, so they drop out on a round trip and the
        // counted size matches what is written.
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ProductBytesPair item = items[i];
                if (item != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, item);
                }
            }
        }
        if (flags != 0) {
            // computeUInt32Size treats flags as unsigned, so a negative value takes 5 varint bytes
            // plus 1 tag byte rather than a sign-extended 10.
            size += CodedOutputByteBufferNano.computeUInt32Size(2, flags);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ProductBytesPair item = items[i];
                if (item != null) {
                    output.writeMessage(1, item);
                }
            }
        }
        if (flags != 0) {
            output.writeUInt32(2, flags);
        }
        super.writeTo(output);
    }

    @Override
    public ProductBytesPairList mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Counts how many consecutive field-1 entries follow, including the one whose
                    // tag was just read, then rewinds, so the array grows once per run. For
                    // example, 2 existing items and a run of 3 give a 5-slot array.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = items == null ? 0 : items.length;
                    ProductBytesPair[] newArray = new ProductBytesPair[i + arrayLength];
                    // Existing items are copied first, so repeated merges append.
                    if (i != 0) {
                        System.arraycopy(items, 0, newArray, 0, i);
                    }
                    // Each entry except the last consumes the next tag, which the run count
                    // guarantees is another field-1 tag. With i starting at 2 and a length of 5,
                    // this loop reads slots 2 and 3.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ProductBytesPair();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last entry is read without consuming a tag, which leaves the following
                    // tag for the outer loop. In the example this fills slot 4.
                    newArray[i] = new ProductBytesPair();
                    input.readMessage(newArray[i]);
                    items = newArray;
                    break;
                }
                case 16: {
                    // Tag 16 is field 2 with the varint wire type.
                    flags = input.readUInt32();
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static ProductBytesPairList parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new ProductBytesPairList().mergeFrom(input);
    }

    public static ProductBytesPairList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProductBytesPairList(), data);
    }
}
