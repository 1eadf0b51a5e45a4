/*
 * Holds the media header and data parts of an FLV tag body behind one serialize call. toByteBuffer
 * delegates to serialize, and FlvLiveEngine writes the remaining bytes of that buffer as the tag's
 * body. VideoTag reverses the delegation, so video subclasses implement toByteBuffer.
 */
package com.pelnefen.app.extui.media.live.sdk.media.flv.header;

import java.nio.ByteBuffer;

/**
 * An FLV tag body: its media header (audio or video part) followed by its data.
 */
public abstract class MediaTag implements BinaryTag {
    protected FlvTagHeader tagHeader;
    protected BinaryTag tagData;
    protected ByteBuffer tagBinary;
    protected ByteBuffer tagBuffer;

    public FlvTagHeader getTagHeader() {
        return tagHeader;
    }

    public void setTagHeader(FlvTagHeader tagHeader) {
        this.tagHeader = tagHeader;
    }

    public BinaryTag getTagData() {
        return tagData;
    }

    public void setTagData(BinaryTag tagData) {
        this.tagData = tagData;
    }

    public abstract ByteBuffer serialize();

    @Override
    public ByteBuffer toByteBuffer() {
        return serialize();
    }
}
