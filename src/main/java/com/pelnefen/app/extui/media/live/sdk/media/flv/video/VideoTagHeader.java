/*
 * Builds the one-byte video tag header, with the frame type in the high nibble and the codec id in
 * the low nibble. Both setters range-check their input and return null on rejection. toByteBuffer
 * returns a fresh read-only buffer and also keeps it in videoBinaryHeader, where subclasses read
 * it back after calling super.
 */
package com.pelnefen.app.extui.media.live.sdk.media.flv.video;

import com.pelnefen.app.extui.media.live.sdk.media.flv.header.FlvTagHeader;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.nio.ByteBuffer;

/**
 * VIDEODATA
 * +----------+--------------+
 * |FRAMETYPE(4)|CODEID(4) |
 * +----------+--------------+
 */
public class VideoTagHeader extends FlvTagHeader {

    protected int frameType;
    protected int codecId;
    protected ByteBuffer videoBinaryHeader;

    public VideoTagHeader setFrameType(int frameType){

        // Accepts 1 to 5 inclusive; otherwise logs, returns null and keeps the old value.
        if (frameType < 1 || frameType > 5) {
            LetoTrace.d("LiveSdk", "The frameType must be between FRAME_TYPE_MIN_VALUE" +
                    "and FRAME_TYPE_MAX_VALUE");
            return null;
        }

        this.frameType = frameType;
        return this;
    }

    public VideoTagHeader setCodecId(int codecId) {
        // Accepts 2 to 7 inclusive; otherwise logs, returns null and keeps the old value.
        if (codecId < 2  || codecId > 7) {
            LetoTrace.d("LiveSdk", "The codecID must be between CODECID_MIN_VALUE and" +
                    "CODECID_MAX_VALUE");
            return null;
        }

        this.codecId = codecId;
        return this;
    }

    public int getFrameType() {
        return frameType;
    }


    @Override
    public ByteBuffer toByteBuffer() {
        int result = 0x00;
        // Only 4 bits of each value survive. For example, frameType 1 with codecId 7 gives 0x17.
        result |= (frameType << 4) & 0xf0;
        result |= codecId & 0xf;

        byte[] dataByte = new byte[1];
        dataByte[0] = (byte) result;

        // Stored in the field so a subclass can read the byte after calling super.toByteBuffer().
        videoBinaryHeader = ByteBuffer.wrap(dataByte);
        videoBinaryHeader = videoBinaryHeader.asReadOnlyBuffer();
        return videoBinaryHeader;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoTagHeader{");
        sb.append("frameType4Bits=").append(frameType);
        sb.append(", codecID4Bits=").append(codecId);
        sb.append(", videoBinaryHeader=").append(videoBinaryHeader);
        sb.append('}');
        return sb.toString();
    }

}
