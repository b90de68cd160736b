/*
 * A protobuf nano message with two byte-array fields, key and value, numbered 1 and 2 and read and
 * written as length-delimited fields. Both default to the shared empty array, and empty arrays are
 * left out of both the size and the output. An instance with both fields empty therefore
 * serializes to only what the base class adds, and it parses back unchanged.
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

public final class ProductSummary extends MessageNano {

    /**
     * Shared zero-length array for callers that need an empty ProductSummary[]; getCachedArray
     * creates it once.
     */
    public static volatile ProductSummary[] cachedArray;

    public byte[] key;
    public byte[] value;

    public static ProductSummary[] getCachedArray() {
        if (cachedArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cachedArray == null) {
                    cachedArray = new ProductSummary[0];
                }
            }
        }
        return cachedArray;
    }

    public ProductSummary() {
        reset();
    }

    public ProductSummary reset() {
        key = WireFormatNano.EMPTY_BYTES;
        value = WireFormatNano.EMPTY_BYTES;
        // -1 means the size has not yet been computed for the current field values.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Any zero-length key is skipped, because Arrays.equals compares contents. A 200-byte
        // value adds 1 tag byte, 2 length bytes and 200 data bytes.
        if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(1, key);
        }
        if (!Arrays.equals(value, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(2, value);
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
        super.writeTo(output);
    }

    @Override
    public ProductSummary mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 10 and 18 are fields 1 and 2 with the length-delimited wire type; a repeat
                // replaces the earlier value.
                case 10: {
                    key = input.readBytes();
                    break;
                }
                case 18: {
                    value = input.readBytes();
                    break;
                }
                default:
                    // A false result from skipping an unknown field ends parsing early with the
                    // fields read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static ProductSummary parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new ProductSummary().mergeFrom(input);
    }

    /**
     * Throws InvalidProtocolBufferNanoException if the bytes are not valid wire data.
     */
    public static ProductSummary parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProductSummary(), data);
    }
}
