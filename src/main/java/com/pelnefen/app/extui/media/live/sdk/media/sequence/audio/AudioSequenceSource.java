/*
 * Produces one FLV audio tag per parsed input. The first parseInput builds the AAC sequence
 * header, and each later call wraps the input's bytes as a raw frame. setupHeader builds the
 * shared audio header once from the config map, and takeTags pairs that header with the pending
 * data, so the calls run as setupHeader, then parseInput and takeTags in turn.
 */
package com.pelnefen.app.extui.media.live.sdk.media.sequence.audio;

import com.pelnefen.app.extui.media.live.sdk.media.audio.tag.aac.AacTagData;
import com.pelnefen.app.extui.media.live.sdk.media.audio.tag.aac.AudioSoundConfig;
import com.pelnefen.app.extui.media.live.sdk.media.audio.tag.aac.CombinedAudioTag;
import com.pelnefen.app.extui.media.live.sdk.media.flv.header.MediaTag;
import com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence.SequenceInput;
import com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence.TagSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudioSequenceSource implements TagSource {
    private Map<String, Object> config = null;
    private List<MediaTag> tags = new ArrayList<>();

    private AacTagData aacTagData = null;
    private AudioSoundConfig audioSoundConfig = null;
    private boolean sentConfig = false;

    public AudioSequenceSource(Map<String, Object> audioConfig) {
        config = audioConfig;
    }

    @Override
    public void setupHeader(SequenceInput sequenceInput) {
        // Later calls keep the first header, so changes to the config after that have no effect.
        if (audioSoundConfig == null) {
            audioSoundConfig = new AudioSoundConfig();
            audioSoundConfig.setSoundFormat((Integer) config.get("SOUND_FORMAT"));
            audioSoundConfig.setSoundRate((Integer) config.get("SOUND_RATE"));
            audioSoundConfig.setSoundSize((Integer) config.get("SOUND_SIZE"));
            audioSoundConfig.setSoundType((Integer) config.get("SOUND_TYPE"));
        }
    }

    @Override
    public void parseInput(SequenceInput sequenceInput) {
        // The first call reads nothing from the input, so its bytes are not placed in any tag.
        if (sentConfig) {
            // raw data packet
            aacTagData = new AacTagData(1);
            // Copies info.size bytes from the buffer's current position; ByteBuffer.get throws
            // BufferUnderflowException if fewer remain.
            byte[] temp = new byte[sequenceInput.info.size];
            sequenceInput.buffer.get(temp);
            aacTagData.setRawData(temp);
        } else {
            // sequence header: AAC LC, mono, 44100 Hz
            aacTagData = new AacTagData(0);
            aacTagData.setAudioObjectType(2);
            aacTagData.setChannelConfiguration(1);
            aacTagData.setSamplingFrequencyIndex(4);
            sentConfig = true;
        }
    }

    @Override
    public List<MediaTag> takeTags() {
        // The same list is returned each time and cleared on the next call, so callers must use it
        // before calling again.
        tags.clear();
        CombinedAudioTag audioTag = new CombinedAudioTag();
        audioTag.setTagHeader(audioSoundConfig);
        audioTag.setTagData(aacTagData);
        tags.add(audioTag);
        // The data is cleared so each data object goes out once; a second takeTags without a
        // parseInput builds a tag with null data.
        aacTagData = null;
        return tags;
    }
}
