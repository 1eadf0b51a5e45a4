package com.pelnefen.app.extui.media.live.sdk.media.audio.tag;

import com.pelnefen.app.extui.media.live.sdk.media.flv.header.BinaryTag;

import java.nio.ByteBuffer;

/**
 * The data part of an audio tag; subclasses serialize their codec's payload.
 */
public abstract class AudioTagData implements BinaryTag {
    public ByteBuffer serialize() {
        // Empty by default, so a subclass that does not override it adds no data bytes.
        return ByteBuffer.allocate(0);
    }

    @Override
    public ByteBuffer toByteBuffer() {
        return serialize();
    }
}
