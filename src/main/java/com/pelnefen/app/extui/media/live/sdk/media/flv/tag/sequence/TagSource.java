package com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence;

import com.pelnefen.app.extui.media.live.sdk.media.flv.header.MediaTag;

import java.util.List;

/**
 * Turns encoder output into FLV tags: set up the header, parse each input, then take its tags.
 */
public interface TagSource {
    /**
     * Must be called before the first parseInput; each later input then goes through parseInput,
     * and takeTags collects the tags made so far.
     */
    void setupHeader(SequenceInput sequenceInput);

    void parseInput(SequenceInput sequenceInput);

    List<MediaTag> takeTags();
}
