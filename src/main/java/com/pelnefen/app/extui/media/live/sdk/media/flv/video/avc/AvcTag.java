/*
 * Assembles a complete AVC video tag by concatenating the serialized AVC header with the
 * serialized AVC payload. The header getters narrow the header held by VideoTag to AvcTagHeader by
 * casting, so the stored header must really be one.
 */
package com.pelnefen.app.extui.media.live.sdk.media.flv.video.avc;

import com.pelnefen.app.extui.media.live.sdk.media.flv.header.FlvTagHeader;
import com.pelnefen.app.extui.media.live.sdk.media.flv.video.VideoTag;
import com.pelnefen.app.extui.media.live.sdk.media.flv.video.VideoTagHeader;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AvcTag extends VideoTag {

    @Override
    public FlvTagHeader getTagHeader() {
        return getAvcTagHeader();
    }

    @Override
    public VideoTagHeader getVideoTagHeader() {
        return getAvcTagHeader();
    }

    public AvcTagHeader getAvcTagHeader() {
        return (AvcTagHeader) super.getVideoTagHeader();
    }


    @Override
    public ByteBuffer toByteBuffer() {
        // These casts throw ClassCastException unless the inherited header and data are the AVC
        // types.
        AvcTagHeader tmpHeader = (AvcTagHeader) tagHeader;
        AvcTagData tmpData = (AvcTagData) tagData;

        ByteBuffer headerByteBuffer = tmpHeader.toByteBuffer();
        ByteBuffer dataByteBuffer = tmpData.toByteBuffer();

        //Get header binary data.
        byte[] headerByte = new byte[headerByteBuffer.remaining()];
        byte[] dataByte = new byte[dataByteBuffer.remaining()];

        headerByteBuffer.get(headerByte);
        dataByteBuffer.get(dataByte);


        // The output is sized to exactly header plus data. The flip then sets the limit to that
        // length and rewinds the position to 0 before the buffer is made read-only.
        tagBuffer = ByteBuffer.allocate(headerByte.length + dataByte.length).
                put(headerByte).put(dataByte);
        ((Buffer) tagBuffer).flip();
        tagBuffer = tagBuffer.asReadOnlyBuffer();
        return tagBuffer;
    }

}
