/*
 * Extends the one-byte video header into a 5-byte AVC header: the video byte, then a 4-byte word
 * holding the packet type in its top byte and the composition time in its low three bytes. The
 * constructor fixes the codec id at 7. Each toByteBuffer call rebuilds the result and keeps it
 * read-only in avcBinaryHeader for toString.
 */
package com.pelnefen.app.extui.media.live.sdk.media.flv.video.avc;

import com.pelnefen.app.extui.media.live.sdk.media.flv.video.VideoTagHeader;
import com.pelnefen.app.extui.media.live.sdk.util.ByteUtil;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AvcTagHeader extends VideoTagHeader {

    private int avcPacketType;
    private int compositionTime;
    private ByteBuffer avcBinaryHeader;

    public AvcTagHeader() {
        // 7 lies within VideoTagHeader's accepted range of 2 to 7, so this setter call succeeds.
        setCodecId(7);
    }

    public AvcTagHeader setAvcPacketType(int avcPacketType) {
        // Accepts 0 to 2 inclusive; otherwise logs, returns null and keeps the old value.
        if (avcPacketType < 0  || avcPacketType > 2) {
            LetoTrace.d("LiveSdk", "The avcPacketType must be between AVC_PACKET_TYPE_MIN_VALUE" +
                    "and AVC_PACKET_TYPE_MAX_VALUE");
            return null;
        }

        this.avcPacketType = avcPacketType;
        return this;
    }
    public void setCompositionTime(int compositionTime) {
        this.compositionTime = compositionTime;
    }

    @Override
    public ByteBuffer toByteBuffer() {
        // Rebuilds videoBinaryHeader each time, so its full one byte is available to read below.
        super.toByteBuffer(); /* get first part binary header */
        int AVCCompositionTime = 0x00;
        // For example, packet type 1 with compositionTime 0x28 gives 0x01000028. Only 24 bits of
        // compositionTime are kept, so the sign bits of a negative value are dropped.
        AVCCompositionTime |= (avcPacketType << 24) & 0xff000000;
        AVCCompositionTime |= compositionTime & 0xffffff;
        byte[] AVCCompositionTimeBytes = ByteUtil.toBytes(AVCCompositionTime, 4);

        byte[] dataByteHeader = new byte[videoBinaryHeader.remaining()];
        // One video byte plus the composition-time word, which is 5 bytes in all.
        byte[] totalByte = new byte[AVCCompositionTimeBytes.length + dataByteHeader.length];

        // This read consumes videoBinaryHeader; the later copy of the same buffer in toString shows it
        // empty.
        videoBinaryHeader.get(dataByteHeader); /* copy the first part binary header */
        // Wrapping totalByte lets the two puts fill it directly. The flip then rewinds the
        // position to 0 with the limit at the bytes written.
        avcBinaryHeader = ByteBuffer.wrap(totalByte);
        avcBinaryHeader.put(dataByteHeader).put(AVCCompositionTimeBytes);
        ((Buffer) avcBinaryHeader).flip();
        avcBinaryHeader = avcBinaryHeader.asReadOnlyBuffer();
        return avcBinaryHeader;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AVCTagHeader{");
        sb.append("avcPacketType=").append(avcPacketType);
        sb.append(", compositionTime=").append(compositionTime);
        sb.append(", avcBinaryHeader=").append(avcBinaryHeader);
        sb.append('}');
        return sb.toString();
    }

}
