package com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One encoder output: its buffer and the offset and size of the data in it.
 */
public class SequenceInput {
    public ByteBuffer buffer;
    /**
     * FlvLiveEngine takes presentationTimeUs for tag timestamps; the first frame after start sets
     * stream time 0.
     */
    public MediaCodec.BufferInfo info;

    public SequenceInput(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        this.buffer = buffer;
        this.info = info;
    }
}
