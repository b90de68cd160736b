/*
 * Holds one protobuf-nano message with two byte-array fields, an int enum field and five nested
 * messages, and converts it to and from the wire format. reset puts every field at its default,
 * and the constructor relies on that. computeSerializedSize and writeTo test the same conditions
 * in the same field order, so a field at its default (empty bytes, TYPE_0 or null) adds no bytes
 * and the computed size matches what is written. mergeFrom reads tags until the input ends and
 * merges them into the existing fields, and both parseFrom methods run it on a fresh instance.
 */
package io.appmetrica.analytics.productflow.impl;

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.InternalNano;
import io.appmetrica.analytics.protobuf.nano.InvalidProtocolBufferNanoException;
import io.appmetrica.analytics.protobuf.nano.MessageNano;
import io.appmetrica.analytics.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class ProductFlow
        extends MessageNano {

    /**
     * Shared zero-length array, built on first use by getCachedArray rather than when the class
     * loads.
     */
    public static volatile ProductFlow[] cachedArray;

    public byte[] key;

    public byte[] value;

    public int type;

    public ProductMetric metric;

    public ProductSummary summary;

    public ProductKind kind;

    public ProductBytesPairList pairList;

    public ProductRecord record;

    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static ProductFlow[] getCachedArray() {
        // Double-checked locking: the volatile field lets this unlocked check see an array
        // published by another thread, and the second check under the library-wide lock keeps two
        // threads from each creating one.
        if (cachedArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cachedArray == null) {
                    cachedArray = new ProductFlow[0];
                }
            }
        }
        return cachedArray;
    }

    public ProductFlow() {
        reset();
    }

    public ProductFlow reset() {
        key = WireFormatNano.EMPTY_BYTES;
        value = WireFormatNano.EMPTY_BYTES;
        type = TYPE_0;
        metric = null;
        summary = null;
        kind = null;
        pairList = null;
        record = null;
        // -1 marks the serialized size as not yet computed, so a reset message does not keep a
        // size from its old contents.
        cachedSize = -1;
        return this;
    }

    @Override
    public final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // An empty key is never written, so after a round trip a key set to zero bytes cannot be
        // told apart from an unset one. Keep this test identical to the one in writeTo, or the
        // size and the written bytes disagree.
        if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(1, key);
        }
        if (!Arrays.equals(value, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(2, value);
        }
        if (type != TYPE_0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, type);
        }
        if (metric != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, metric);
        }
        if (summary != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, summary);
        }
        if (kind != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, kind);
        }
        if (pairList != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, pairList);
        }
        if (record != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(8, record);
        }
        return size;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(1, key);
        }
        if (!Arrays.equals(value, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(2, value);
        }
        if (type != TYPE_0) {
            output.writeInt32(3, type);
        }
        if (metric != null) {
            output.writeMessage(4, metric);
        }
        if (summary != null) {
            output.writeMessage(5, summary);
        }
        if (kind != null) {
            output.writeMessage(6, kind);
        }
        if (pairList != null) {
            output.writeMessage(7, pairList);
        }
        if (record != null) {
            output.writeMessage(8, record);
        }
        super.writeTo(output);
    }

    public static ProductFlow parseFrom(CodedInputByteBufferNano input)
            throws IOException {
        return new ProductFlow().mergeFrom(input);
    }

    @Override
    public final ProductFlow mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                break;
            }
            // Each tag is the field number shifted left three bits, ORed with the wire type: 10 is
            // field 1 as length-delimited bytes, 24 is field 3 as a varint, and 34 is field 4 as a
            // nested message.
            if (tag == 10) {
                key = input.readBytes();
            } else if (tag == 18) {
                value = input.readBytes();
            } else if (tag == 24) {
                // This local int hides the byte[] field value within the branch. A number outside
                // TYPE_0..TYPE_4 leaves type as it was, so on a fresh message a 9 on the wire
                // reads back as TYPE_0.
                int value = input.readInt32();
                // Unknown enum values are skipped
                switch (value) {
                    case TYPE_0:
                    case TYPE_1:
                    case TYPE_2:
                    case TYPE_3:
                    case TYPE_4:
                        type = value;
                        break;
                }
            } else if (tag == 34) {
                // A nested message already present is reused, so a field seen twice on the wire
                // merges both copies into one object instead of keeping only the last.
                if (metric == null) {
                    metric = new ProductMetric();
                }
                input.readMessage(metric);
            } else if (tag == 42) {
                if (summary == null) {
                    summary = new ProductSummary();
                }
                input.readMessage(summary);
            } else if (tag == 50) {
                if (kind == null) {
                    kind = new ProductKind();
                }
                input.readMessage(kind);
            } else if (tag == 58) {
                if (pairList == null) {
                    pairList = new ProductBytesPairList();
                }
                input.readMessage(pairList);
            } else if (tag == 66) {
                if (record == null) {
                    record = new ProductRecord();
                }
                input.readMessage(record);
            } else {
                // Unknown fields are read past and dropped. A false result ends the loop as if the
                // input had ended.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    break;
                }
            }
        }
        return this;
    }

    public static ProductFlow parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProductFlow(), data);
    }
}
