/*
 * A protobuf nano message with a byte-array key, a 64-bit timestamp and a 32-bit count as fields
 * 1, 2 and 3. The defaults set by reset (empty key, zero timestamp, zero count) are left out when
 * sizing and writing. mergeFrom reads each field by its tag and keeps the last value if a field
 * repeats.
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

public final class ProductMetric extends MessageNano {

    public static volatile ProductMetric[] cachedArray;

    public byte[] key;
    public long timestamp;
    public int count;

    public static ProductMetric[] getCachedArray() {
        if (cachedArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cachedArray == null) {
                    cachedArray = new ProductMetric[0];
                }
            }
        }
        return cachedArray;
    }

    public ProductMetric() {
        reset();
    }

    public ProductMetric reset() {
        key = WireFormatNano.EMPTY_BYTES;
        timestamp = 0L;
        count = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(1, key);
        }
        // Zero is the default and is omitted, so after parsing a timestamp of 0 cannot be told
        // apart from an absent one.
        if (timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp);
        }
        // count uses int32 encoding, so a negative count is sign-extended and takes 10 varint
        // bytes, while a count of 1 takes 1.
        if (count != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, count);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(1, key);
        }
        if (timestamp != 0L) {
            output.writeInt64(2, timestamp);
        }
        if (count != 0) {
            output.writeInt32(3, count);
        }
        // Base-class bytes come after the three fields.
        super.writeTo(output);
    }

    @Override
    public ProductMetric mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 as length-delimited; tags 16 and 24 are fields 2 and 3 as
                // varints.
                case 10: {
                    key = input.readBytes();
                    break;
                }
                case 16: {
                    timestamp = input.readInt64();
                    break;
                }
                case 24: {
                    count = input.readInt32();
                    break;
                }
                default:
                    // Other fields are skipped, and a false return stops the merge.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static ProductMetric parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new ProductMetric().mergeFrom(input);
    }

    public static ProductMetric parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProductMetric(), data);
    }
}
