package com.pelnefen.app.extui.media.live.sdk.media.flv.header;

import java.nio.ByteBuffer;

/**
 * A part of an FLV tag that serializes to bytes.
 */
public interface BinaryTag {
    /**
     * FlvLiveEngine copies from position to limit, so the buffer must be ready to read.
     */
    ByteBuffer toByteBuffer();
}
