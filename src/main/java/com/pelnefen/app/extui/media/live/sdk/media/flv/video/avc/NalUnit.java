/*
 * Holds one NAL unit's bytes with its declared size and derives the NAL type from the low 5 bits
 * of the first byte, caching the result. getRawData produces the length-prefixed form, a 4-byte
 * size followed by the first size bytes of nalData, which AvcTagData concatenates when packing
 * units.
 */
package com.pelnefen.app.extui.media.live.sdk.media.flv.video.avc;

import com.pelnefen.app.extui.media.live.sdk.util.ByteUtil;
import com.galrenex.leto.game.base.trace.LetoTrace;

public class NalUnit {

    private int nalType = -1;
    private byte[] nalData;
    private int size;

    public NalUnit(byte[] nalData, int size) {
        this.nalData = nalData;
        this.size = size;
    }

    public NalUnit() {
        this(null, 0);
    }

    public void setNalData(byte[] nalData) {
        this.nalData = nalData;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getNalType() {
        if (nalData != null) {
            if (nalType < 0) {
                // The type is computed once. For example, a first byte of 0x65 gives 5, and 0x67
                // gives 7. A later setNalData does not reset the cached type.
                nalType = nalData[0] & 0x1F;
            }
            return nalType;
        }
        return -1;
    }

    public boolean isPps() {
        return getNalType() == 8;
    }

    public boolean isSps() {
        return getNalType() == 7;
    }

    public boolean isAud() {
        return getNalType() == 9;
    }
    public byte[] getNalData() {
        return nalData;
    }

    public byte[] getRawData() {
        if (nalData != null) {
            // size must not exceed nalData.length or arraycopy throws; any bytes beyond size are
            // dropped.
            byte[] totalData = new byte[size + 4];

            /* Add Nalu Size Binary. */
            byte[] sizeBinary = ByteUtil.toBytes(size, 4);
            System.arraycopy(sizeBinary, 0, totalData, 0, sizeBinary.length);

            /* Add nalData Binary. */
            System.arraycopy(nalData, 0, totalData, 4, size);
            return totalData;
        } else {
            LetoTrace.d("LiveSdk", "NalUnit: Can not get the NALU rawData, the nalData is null!");
            return null;
        }
    }

    public int getSize() {
        return size;
    }

    public int getTotalSize() {
        // Equals the length of the array getRawData returns.
        return getSize() + 4;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NalUnit{");
        // Builds a fresh prefixed copy on every call; with null data, the bytes print as an empty
        // string.
        byte[] data = getRawData();
        sb.append("type=").append(getNalType());
        sb.append(", nalData=").append(data == null ? "" : ByteUtil.formatBytes(data));
        sb.append(", size=").append(getSize());
        sb.append('}');
        return sb.toString();
    }
}
