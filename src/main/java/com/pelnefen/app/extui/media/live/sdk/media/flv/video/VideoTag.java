package com.pelnefen.app.extui.media.live.sdk.media.flv.video;

import com.pelnefen.app.extui.media.live.sdk.media.flv.header.MediaTag;

import java.nio.ByteBuffer;

/**
 * A video tag: its video header and data; subclasses serialize them in toByteBuffer.
 */
public abstract class VideoTag extends MediaTag {
    /**
     * Throws ClassCastException if tagHeader holds any other kind of header.
     */
    public VideoTagHeader getVideoTagHeader() {
        return (VideoTagHeader) tagHeader;
    }

    /**
     * Serialization is whatever the subclass's toByteBuffer produces.
     */
    @Override
    public ByteBuffer serialize() {
        return toByteBuffer();
    }

    @Override
    public abstract ByteBuffer toByteBuffer();
}
