package io.appmetrica.analytics.productflow.impl;

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.InternalNano;
import io.appmetrica.analytics.protobuf.nano.InvalidProtocolBufferNanoException;
import io.appmetrica.analytics.protobuf.nano.MessageNano;
import io.appmetrica.analytics.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class y
        extends MessageNano {

    public static volatile y[] n;

    public byte[] a;

    public byte[] b;

    public int c;

    public ProductMetric d;

    public ProductSummary e;

    public ProductKind f;

    public ProductBytesPairList g;

    public ProductRecord h;

    public static final int i = 0;

    public static final int j = 1;

    public static final int k = 2;

    public static final int l = 3;

    public static final int m = 4;

    public static y[] b() {
        if (n == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (n == null) {
                    n = new y[0];
                }
            }
        }
        return n;
    }

    public y() {
        a();
    }

    public final y a() {
        a = WireFormatNano.EMPTY_BYTES;
        b = WireFormatNano.EMPTY_BYTES;
        c = 0;
        d = null;
        e = null;
        f = null;
        g = null;
        h = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!Arrays.equals(a, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(1, a);
        }
        if (!Arrays.equals(b, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(2, b);
        }
        if (c != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, c);
        }
        if (d != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, d);
        }
        if (e != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, e);
        }
        if (f != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, f);
        }
        if (g != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, g);
        }
        if (h != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(8, h);
        }
        return size;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!Arrays.equals(a, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(1, a);
        }
        if (!Arrays.equals(b, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(2, b);
        }
        if (c != 0) {
            output.writeInt32(3, c);
        }
        if (d != null) {
            output.writeMessage(4, d);
        }
        if (e != null) {
            output.writeMessage(5, e);
        }
        if (f != null) {
            output.writeMessage(6, f);
        }
        if (g != null) {
            output.writeMessage(7, g);
        }
        if (h != null) {
            output.writeMessage(8, h);
        }
        super.writeTo(output);
    }

    public static y b(CodedInputByteBufferNano input)
            throws IOException {
        return new y().mergeFrom(input);
    }

    @Override
    public final y mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                break;
            }
            if (tag == 10) {
                a = input.readBytes();
            } else if (tag == 18) {
                b = input.readBytes();
            } else if (tag == 24) {
                int value = input.readInt32();
                // Unknown enum values are skipped
                switch (value) {
                    case i:
                    case j:
                    case k:
                    case l:
                    case m:
                        c = value;
                        break;
                }
            } else if (tag == 34) {
                if (d == null) {
                    d = new ProductMetric();
                }
                input.readMessage(d);
            } else if (tag == 42) {
                if (e == null) {
                    e = new ProductSummary();
                }
                input.readMessage(e);
            } else if (tag == 50) {
                if (f == null) {
                    f = new ProductKind();
                }
                input.readMessage(f);
            } else if (tag == 58) {
                if (g == null) {
                    g = new ProductBytesPairList();
                }
                input.readMessage(g);
            } else if (tag == 66) {
                if (h == null) {
                    h = new ProductRecord();
                }
                input.readMessage(h);
            } else {
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    break;
                }
            }
        }
        return this;
    }

    public static y a(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new y(), data);
    }
}
