/*
 * Holds the payload of one AVC tag and serializes it in one of two layouts chosen by
 * avcPacketType. Type 0 yields a decoder configuration record built from the stored SPS and PPS.
 * Other types pack the collected NAL units, each with a 4-byte size prefix, into a buffer of
 * dataSize bytes. Callers must set dataSize to the total packed size, the sum of each unit's
 * getTotalSize, before toByteBuffer. clear resets the list and size for reuse while the SPS and
 * PPS persist. setSps and setPps report whether the parameter set changed.
 */
package com.pelnefen.app.extui.media.live.sdk.media.flv.video.avc;

import com.pelnefen.app.extui.media.live.sdk.media.flv.video.VideoTagData;
import com.pelnefen.app.extui.media.live.sdk.util.ByteUtil;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AvcTagData extends VideoTagData {

    /**
     * zero for AVC sequence header
     * 1 for AVC NALU
     * 2 for AVC end of sequence
     */
    private int avcPacketType;
    private List<NalUnit> nalUnits; /* NAL units */
    private NalUnit spsNal; /* SPS NALU */
    private NalUnit ppsNal; /* PPS NALU */
    private int dataSize; /* size of the buffer the NAL units are packed into */

    public AvcTagData(int avcPacketType) {
        nalUnits = null;
        // The setter's null result is ignored here, so an invalid type leaves avcPacketType at its
        // default of 0.
        setAvcPacketType(avcPacketType);
        nalUnits = new ArrayList<>();
    }
    public AvcTagData setAvcPacketType(int avcPacketType) {
        if (avcPacketType < 0  || avcPacketType > 2) {
            LetoTrace.d("LiveSdk", "The avcPacketType must be between AVC_PACKET_TYPE_MIN_VALUE" +
                    " and AVC_PACKET_TYPE_MAX_VALUE");
            return null;
        }

        this.avcPacketType = avcPacketType;
        return this;

    }
    /**
     * Returns true when storing the first SPS or one with different bytes. Returns false and keeps
     * the old object when the bytes are identical.
     */
    public boolean setSps(NalUnit sps) {
        if (spsNal == null) {
            spsNal = sps;
            return true;
        }

        if (Arrays.equals(sps.getNalData(), spsNal.getNalData())) {
            return false;
        }

        spsNal = sps;
        return true;
    }

    /**
     * Only the NAL list and size are reset; spsNal and ppsNal stay for the next sequence header.
     */
    public void clear() {
        dataSize = 0;
        nalUnits.clear();
    }

    /**
     * Same rule as setSps: true on the first PPS or on changed bytes, false on an identical one.
     */
    public boolean setPps(NalUnit pps) {
        if (ppsNal == null) {
            ppsNal = pps;
            return true;
        }

        if (Arrays.equals(pps.getNalData(), ppsNal.getNalData())) {
            return false;
        }

        ppsNal = pps;
        return true;
    }

    public int getAvcPacketType() {
        return avcPacketType;
    }

    public void addNalUnit(NalUnit nalUnit) {
        nalUnits.add(nalUnit);
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    // Frame type from the type of the first NAL unit: 5 (IDR) -> 1, 9 (AUD) -> -1, else 2
    public int getFrameType() {
        // Reads the first unit only, so calling this with an empty list throws
        // IndexOutOfBoundsException.
        switch (nalUnits.get(0).getNalType()) {
            case 5:
                return 1;
            case 1:
                return 2;
            case 9:
                return -1;
            default:
                return 2;

        }
    }
    @Override
    public ByteBuffer toByteBuffer() {

        byte[] data;
        // Only packet type 0 selects the decoder record; types 1 and 2 both pack NAL units.
        data = (avcPacketType == 0 ? packDecoderConfig():packNalUnits());
        return ByteBuffer.wrap(data);
    }

    private byte[] packNalUnits() {
        if (nalUnits != null) {
            // dataSize must cover every unit's raw bytes, or put throws BufferOverflowException.
            // If dataSize is larger, the returned array keeps trailing zeros, because array()
            // ignores the limit set by flip.
            ByteBuffer dataByteBuffer = ByteBuffer.wrap(new byte[dataSize]);
            for (NalUnit data : nalUnits) {
                dataByteBuffer.put(data.getRawData());
            }
            ((Buffer) dataByteBuffer).flip();
            return dataByteBuffer.array();
        }
        return new byte[0];
    }

    private byte[] packDecoderConfig() {

        // Layout: 11 fixed bytes (one leading byte, three SPS bytes, two constant bytes, a 2-byte
        // SPS length, one constant byte and a 2-byte PPS length) plus the SPS and PPS themselves.
        // For example, an SPS of 20 bytes and a PPS of 4 give 35 bytes, provided each nalData
        // length equals its getSize.
        ByteBuffer decoderByteBuffer = ByteBuffer.allocate(
                ppsNal.getSize() + spsNal.getSize() + 11);
        byte[] sps = spsNal.getNalData();
        byte[] pps = ppsNal.getNalData();
        decoderByteBuffer.put((byte) 0x01);
        // Copies SPS bytes 1 to 3, which follow the NAL header byte, so the SPS must be at least 4
        // bytes long.
        decoderByteBuffer.put(sps[1]);
        decoderByteBuffer.put(sps[2]);
        decoderByteBuffer.put(sps[3]);
        decoderByteBuffer.put((byte) 0x03);
        decoderByteBuffer.put((byte) 0x01);

        //sps size;
        decoderByteBuffer.put(ByteUtil.toBytes(spsNal.getSize(),2));

        //sps
        decoderByteBuffer.put(sps);
        decoderByteBuffer.put((byte)0x1);
        //pps size
        decoderByteBuffer.put(ByteUtil.toBytes(ppsNal.getSize(),2));

        //pps
        decoderByteBuffer.put(pps);
        ((Buffer) decoderByteBuffer).flip();

        // Returns the whole backing array, which matches the data exactly when the array lengths
        // equal the declared sizes.
        return decoderByteBuffer.array();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AVCTagData{");
        sb.append("avcPacketType=").append(avcPacketType);
        sb.append(", nalu_sps=").append(spsNal == null ? "" : spsNal.toString());
        sb.append(", nalu_pps=").append(ppsNal == null ? "" : ppsNal.toString());
        sb.append('}');
        return sb.toString();
    }
}
