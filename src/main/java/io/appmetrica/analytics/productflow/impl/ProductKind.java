/*
 * A protobuf nano message carrying one int32 enum-like value, kind, which parsing limits to the
 * constants KIND_0 through KIND_6. KIND_0 is the default set by reset and is never written, so a
 * zero kind serializes to no bytes and parses back as KIND_0. Any other value is written as varint
 * field 1.
 */
package io.appmetrica.analytics.productflow.impl;

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.InternalNano;
import io.appmetrica.analytics.protobuf.nano.InvalidProtocolBufferNanoException;
import io.appmetrica.analytics.protobuf.nano.MessageNano;
import io.appmetrica.analytics.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ProductKind extends MessageNano {

    /**
     * The accepted kind values; mergeFrom keeps only these.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;

    public static volatile ProductKind[] cachedArray;

    public int kind;

    public static ProductKind[] getCachedArray() {
        if (cachedArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cachedArray == null) {
                    cachedArray = new ProductKind[0];
                }
            }
        }
        return cachedArray;
    }

    public ProductKind() {
        reset();
    }

    public ProductKind reset() {
        kind = KIND_0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // A kind of KIND_4 costs 2 bytes here: 1 tag byte and 1 varint byte.
        if (kind != KIND_0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (kind != KIND_0) {
            output.writeInt32(1, kind);
        }
        super.writeTo(output);
    }

    @Override
    public ProductKind mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 with the varint wire type.
                case 8: {
                    int value = input.readInt32();
                    // Values outside 0 to 6 are consumed but dropped, which leaves kind at its
                    // previous value. Reading 9 into a fresh instance leaves KIND_0.
                    switch (value) {
                        case KIND_0:
                        case KIND_1:
                        case KIND_2:
                        case KIND_3:
                        case KIND_4:
                        case KIND_5:
                        case KIND_6:
                            kind = value;
                            break;
                    }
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

    public static ProductKind parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new ProductKind().mergeFrom(input);
    }

    /**
     * Wraps mergeFrom for a whole byte array; malformed input surfaces as
     * InvalidProtocolBufferNanoException.
     */
    public static ProductKind parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProductKind(), data);
    }
}
