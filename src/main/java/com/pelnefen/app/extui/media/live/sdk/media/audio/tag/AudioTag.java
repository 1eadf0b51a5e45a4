/*
 * Base FLV audio tag: it keeps the inherited header and data as audio-typed fields when they have
 * those types, and leaves the byte form to subclasses, returning null itself.
 */
package com.pelnefen.app.extui.media.live.sdk.media.audio.tag;

import com.pelnefen.app.extui.media.live.sdk.media.flv.header.MediaTag;

import java.nio.ByteBuffer;

public class AudioTag extends MediaTag {

    protected AudioTagHeader audioTagHeader;
    protected AudioTagData audioTagData;

    /**
     * The typed fields are set only here, from what the inherited fields hold at construction, and
     * are not updated later.
     */
    public AudioTag() {
        if (tagHeader instanceof AudioTagHeader) {
            audioTagHeader = (AudioTagHeader) tagHeader;
        }
        if (tagData instanceof AudioTagData) {
            audioTagData = (AudioTagData) tagData;
        }
    }

    @Override
    public ByteBuffer serialize() {
        // implemented by subclasses
        return null;
    }

    @Override
    public String toString() {
        return "AudioTag{" +
                "audioTagHeader=" + (audioTagHeader == null ? "" : audioTagHeader.toString()) +
                ", audioTagData=" + (audioTagData == null ? "" : audioTagData.toString()) +
                '}';
    }
}
