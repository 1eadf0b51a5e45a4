/*
 * Turns each encoded video input into FLV video tags. parseInput splits the bytes at start codes
 * into NAL units. It keeps SPS and PPS in one long-lived sequence-header data object and gathers
 * the other non-AUD units into frame data. takeTags returns the config tag on the first call and
 * after any new SPS or PPS, then the pending frame tag. setupHeader must run before the first
 * takeTags, because the config tag uses the header it builds.
 */
package com.pelnefen.app.extui.media.live.sdk.media.sequence.video;

import com.pelnefen.app.extui.media.live.sdk.media.flv.header.MediaTag;
import com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence.SequenceInput;
import com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence.TagSource;
import com.pelnefen.app.extui.media.live.sdk.media.flv.video.avc.AvcTag;
import com.pelnefen.app.extui.media.live.sdk.media.flv.video.avc.AvcTagData;
import com.pelnefen.app.extui.media.live.sdk.media.flv.video.avc.AvcTagHeader;
import com.pelnefen.app.extui.media.live.sdk.media.flv.video.avc.NalUnit;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AvcSequenceWriter implements TagSource {

    /**
     * Shared by every config tag, so emitHeaderTag resets its frame type and packet type each
     * time.
     */
    private AvcTagHeader configTagHeader = null;
    /**
     * Created once with packet type 0, so SPS and PPS from earlier inputs stay in it.
     */
    private AvcTagData configTagData = null;
    private AvcTagData currentNalus;

    private List<MediaTag> tags = null;
    private Map<String, Object> config = null;
    private boolean headerSent = false;
    private boolean hasSps = false;
    private boolean hasPps = false;

    public AvcSequenceWriter(Map<String, Object> videoConfig) {
        config = videoConfig;
        // sequence header data
        configTagData = new AvcTagData(0);
        tags = new ArrayList<>();
    }

    @Override
    public void setupHeader(SequenceInput sequenceInput) {
        // The config tag's header; each frame tag gets a header of its own.
        configTagHeader = new AvcTagHeader();
        // AVC codec
        configTagHeader.setCodecId(7);
        // video tag
        configTagHeader.setTagType(9);
        // key frame
        configTagHeader.setFrameType(1);
        configTagHeader.setCompositionTime(0);
    }

    @Override
    public void parseInput(SequenceInput sequenceInput) {
        ArrayList<NalUnit> tempSequence = splitNalUnits(sequenceInput);
        // splitNalUnits as shown returns a list, never null; input without a start code gives an
        // empty list and so no frame.
        if (tempSequence == null) {
            return;
        }

        int size = 0;
        currentNalus = new AvcTagData(1);
        currentNalus.clear();
        for (NalUnit nalUnit : tempSequence) {
            if (nalUnit.isAud()) {
                continue;
            } else if (nalUnit.isSps()) {
                // A true result makes the next takeTags send the config tag again.
                hasSps = configTagData.setSps(nalUnit);
            } else if (nalUnit.isPps()) {
                hasPps = configTagData.setPps(nalUnit);
            } else {
                // For example, slices of 500 and 20 give a size of 520.
                size += nalUnit.getTotalSize();
                currentNalus.addNalUnit(nalUnit);
            }
        }

        // Input holding only AUD, SPS or PPS units leaves size at 0, so no frame tag follows.
        if (size <= 0) {
            currentNalus = null;
        } else {
            currentNalus.setDataSize(size);
        }
    }

    @Override
    public List<MediaTag> takeTags() {
        tags.clear();

        emitHeaderTag(tags);
        emitNaluTag(tags);

        return tags;
    }

    private void emitHeaderTag(List<MediaTag> list) {
        // The config tag is sent on the first call and again after any parseInput that saw SPS or
        // PPS; otherwise it is skipped.
        if (!headerSent || hasPps || hasSps) {
            AvcTag configTag = new AvcTag();
            // key frame
            configTagHeader.setFrameType(1);
            // sequence header
            configTagHeader.setAvcPacketType(0);
            configTag.setTagHeader(configTagHeader);
            configTag.setTagData(configTagData);
            headerSent = true;
            hasSps = false;
            hasPps = false;
            list.add(configTag);
        }
    }

    private void emitNaluTag(List<MediaTag> list) {
        // emitHeaderTag runs first and sets headerSent, so within takeTags this passes whenever a
        // frame is pending.
        if (headerSent && currentNalus != null) {
            AvcTag tag = new AvcTag();
            tag.setTagData(currentNalus);
            // The frame gets its own header, so a config tag taken with it keeps its own.
            AvcTagHeader header = new AvcTagHeader();
            header.setTagType(9);
            header.setFrameType(currentNalus.getFrameType());
            header.setAvcPacketType(currentNalus.getAvcPacketType());
            tag.setTagHeader(header);
            currentNalus = null;
            list.add(tag);
        }
    }

    /**
     * Splits up the bytes contained in the video buffer into NAL units,
     * using the start code that precedes each unit.
     *
     * @param sequenceInput
     * @return ArrayList of NalUnit objects
     */
    private ArrayList<NalUnit> splitNalUnits(SequenceInput sequenceInput) {
        ArrayList<NalUnit> nalUnits = new ArrayList<>();
        ByteBuffer inBuffer = sequenceInput.buffer;
        // length is the end index of the valid bytes; the caller's buffer has its limit and
        // position changed and is left at the end of the scan.
        int length = sequenceInput.info.offset + sequenceInput.info.size;
        byte[] activeNALBytes = null;
        NalUnit activeNAL = null;
        ByteBuffer bytesBuffer = null;
        int naluStartIndex = -1;
        ((Buffer) inBuffer).limit(length);
        ((Buffer) inBuffer).position(inBuffer.position() + sequenceInput.info.offset);
        while (inBuffer.position() < (length - 4)) {
            int firstInt = inBuffer.getInt();
            // Is this the NAL start code (0x00000001)?
            int position = inBuffer.position();
            // On a match, the unit begun at naluStartIndex ends here: with its start at 4 and
            // position 24 after the new code, naluLen is 24 - 4 - 4 = 16.
            if (firstInt == 0x01000000) {
                if (naluStartIndex != -1) {
                    int naluLen = position - naluStartIndex - 4;
                    if (!activeNAL.isAud() && bytesBuffer != null && naluLen > 0) {
                        activeNALBytes = new byte[naluLen];
                        bytesBuffer.get(activeNALBytes);
                        activeNAL.setNalData(activeNALBytes);
                        activeNAL.setSize(activeNALBytes.length);
                        nalUnits.add(activeNAL);
                    }
                }
                // The slice starts right after the start code, so reading from it yields the
                // unit's bytes from their beginning.
                bytesBuffer = inBuffer.slice();
                activeNAL = new NalUnit();
                naluStartIndex = inBuffer.position();
            } else {
                ((Buffer) inBuffer).position(inBuffer.position() - 3);
            }
        }
        if (naluStartIndex > 0 && naluStartIndex < length) {
            if (bytesBuffer == null) {
                return nalUnits;
            }
            // The last unit runs to the end of the data: a start of 24 and a length of 100 give 76
            // bytes.
            int naluLen = length - naluStartIndex;
            if (naluLen > 0) {
                activeNALBytes = new byte[naluLen];
                bytesBuffer.get(activeNALBytes);
                activeNAL.setNalData(activeNALBytes);
                activeNAL.setSize(activeNALBytes.length);
                nalUnits.add(activeNAL);
            }
        }
        return nalUnits;
    }
}
