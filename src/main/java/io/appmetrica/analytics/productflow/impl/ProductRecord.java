/*
 * A protobuf nano message with byte-array key and value fields and an optional embedded
 * ProductBytesTriple as field 3. Empty arrays and a null details are omitted on write, and
 * computeSerializedSize applies the same checks so the counted size matches the bytes written.
 * When parsing, key and value take the last occurrence. details is created the first time field 3
 * appears, and later occurrences merge into it.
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

public final class ProductRecord extends MessageNano {

    public static volatile ProductRecord[] cachedArray;

    public byte[] key;
    public byte[] value;
    /**
     * Null means absent, and nothing is written for it; reset sets it back to null.
     */
    public ProductBytesTriple details;

    public static ProductRecord[] getCachedArray() {
        if (cachedArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cachedArray == null) {
                    cachedArray = new ProductRecord[0];
                }
            }
        }
        return cachedArray;
    }

    public ProductRecord() {
        reset();
    }

    public ProductRecord reset() {
        key = WireFormatNano.EMPTY_BYTES;
        value = WireFormatNano.EMPTY_BYTES;
        details = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(1, key);
        }
        if (!Arrays.equals(value, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(2, value);
        }
        // computeMessageSize counts the tag, a length prefix and the triple's own size. For a
        // 10-byte triple this adds 12.
        if (details != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, details);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(1, key);
        }
        if (!Arrays.equals(value, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(2, value);
        }
        if (details != null) {
            output.writeMessage(3, details);
        }
        super.writeTo(output);
    }

    @Override
    public ProductRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    key = input.readBytes();
                    break;
                }
                case 18: {
                    value = input.readBytes();
                    break;
                }
                case 26: {
                    // Reusing an existing triple means a second field-3 entry merges into the
                    // first: its non-empty fields overwrite, and the other fields keep their
                    // earlier values.
                    if (details == null) {
                        details = new ProductBytesTriple();
                    }
                    input.readMessage(details);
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

    /**
     * Starts from a reset instance, so details stays null unless field 3 appears.
     */
    public static ProductRecord parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new ProductRecord().mergeFrom(input);
    }

    public static ProductRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProductRecord(), data);
    }
}
