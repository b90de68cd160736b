/*
 * A protobuf nano message with three byte-array fields numbered 1 to 3, all defaulting to the
 * shared empty array. computeSerializedSize and writeTo check the same emptiness conditions in the
 * same field order, so the counted size matches what is written. mergeFrom maps length-delimited
 * tags back to the fields, and a later occurrence replaces an earlier one. ProductRecord embeds
 * this message as its field 3.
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

public final class ProductBytesTriple extends MessageNano {

    /**
     * Zero-length array created once under InternalNano.LAZY_INIT_LOCK. The second null check
     * inside the lock stops two threads from both creating it.
     */
    public static volatile ProductBytesTriple[] cachedArray;

    public byte[] keyBytes;
    public byte[] valueBytes;
    public byte[] extraBytes;

    public static ProductBytesTriple[] getCachedArray() {
        if (cachedArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cachedArray == null) {
                    cachedArray = new ProductBytesTriple[0];
                }
            }
        }
        return cachedArray;
    }

    public ProductBytesTriple() {
        reset();
    }

    public ProductBytesTriple reset() {
        keyBytes = WireFormatNano.EMPTY_BYTES;
        valueBytes = WireFormatNano.EMPTY_BYTES;
        extraBytes = WireFormatNano.EMPTY_BYTES;
        // Clears the memoized size so that a later size query recomputes it from the reset fields.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Arrays.equals compares contents, so any zero-length array counts as empty and is
        // omitted, not only EMPTY_BYTES itself.
        if (!Arrays.equals(keyBytes, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(1, keyBytes);
        }
        if (!Arrays.equals(valueBytes, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(2, valueBytes);
        }
        if (!Arrays.equals(extraBytes, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(3, extraBytes);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!Arrays.equals(keyBytes, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(1, keyBytes);
        }
        if (!Arrays.equals(valueBytes, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(2, valueBytes);
        }
        if (!Arrays.equals(extraBytes, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(3, extraBytes);
        }
        // Base-class bytes are appended after the three fields.
        super.writeTo(output);
    }

    @Override
    public ProductBytesTriple mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 10, 18 and 26 are fields 1, 2 and 3 with the length-delimited wire type
                // (field shifted left by 3, plus 2).
                case 10: {
                    keyBytes = input.readBytes();
                    break;
                }
                case 18: {
                    valueBytes = input.readBytes();
                    break;
                }
                case 26: {
                    extraBytes = input.readBytes();
                    break;
                }
                default:
                    // Skips a field with any other tag. If this returns false, the merge ends
                    // early with the fields read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Parses into a fresh, reset instance, so fields absent from the input keep their empty
     * defaults.
     */
    public static ProductBytesTriple parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new ProductBytesTriple().mergeFrom(input);
    }

    public static ProductBytesTriple parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProductBytesTriple(), data);
    }
}
