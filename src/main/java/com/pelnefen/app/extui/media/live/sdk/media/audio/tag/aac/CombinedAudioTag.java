/*
 * Serializes an AAC audio tag by writing the header's bytes and then the AAC data's bytes into one
 * read-only buffer, which is also kept in tagBinary.
 */
package com.pelnefen.app.extui.media.live.sdk.media.audio.tag.aac;

import com.pelnefen.app.extui.media.live.sdk.media.audio.tag.AudioTag;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * This class contains the audio tag header and Aac data
 */

public class CombinedAudioTag extends AudioTag {

    @Override
    public ByteBuffer serialize() {
        // Both casts throw ClassCastException unless the header is an AudioSoundConfig and the
        // data is an AacTagData.
        AudioSoundConfig audioTagHeader = (AudioSoundConfig) this.tagHeader;
        AacTagData aacTagData = (AacTagData) this.tagData;

        ByteBuffer headerBinary = audioTagHeader.toByteBuffer();
        ByteBuffer dataBinary = aacTagData.serialize();

        byte[] headerBinaryArray = new byte[headerBinary.remaining()];
        byte[] dataBinaryArray = new byte[dataBinary.remaining()];

        headerBinary.get(headerBinaryArray);
        dataBinary.get(dataBinaryArray);

        // The buffer is exactly header plus data long, and it is flipped so reading starts at the
        // first header byte. A 100-byte raw frame adds 101 data bytes: the packet type byte, then
        // the frame.
        tagBinary = ByteBuffer.allocate(headerBinaryArray.length + dataBinaryArray.length);
        tagBinary.put(headerBinaryArray);
        tagBinary.put(dataBinaryArray);
        ((Buffer) tagBinary).flip();

        tagBinary = tagBinary.asReadOnlyBuffer();
        return tagBinary;
    }
}
