package com.pelnefen.app.extui.media.live.sdk.media.audio.tag.aac;

import com.pelnefen.app.extui.media.live.sdk.media.audio.tag.AudioTagData;
import com.pelnefen.app.extui.media.live.sdk.util.ByteUtil;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.nio.ByteBuffer;

public class AacTagData extends AudioTagData {

    // 0: sequence header (AudioSpecificConfig), 1: raw data
    private int packetType;

    // audio object type. 0-6
    private int audioObjectType;

    // sampling frequency index. 0-11
    private int samplingFrequencyIndex;

    // audio sound channel configuration. 1-3
    private int channelConfiguration;

    // packed AudioSpecificConfig bits
    private int audioConfig;
    /**
     * Must be set before a raw packet (type 1) is serialized, or buildRawPacket throws
     * NullPointerException.
     */
    private byte[] rawData;

    private ByteBuffer aacBinaryData;

    /**
     * Set packet type.
     *
     * @param packetType 0 for the sequence header (AudioSpecificConfig),
     *                   1 for raw audio data
     */

    public AacTagData(int packetType) {
        // An invalid type is only logged and still stored; any value other than 0 is then
        // serialized as a raw packet.
        if (packetType < 0
                || packetType > 1) {
            LetoTrace.d("LiveSdk",
                    "The packet type must be between AAC_PACKET_TYPE_MIN_VALUE "
                            + "and AAC_PACKET_TYPE_MAX_VALUE");
        }
        this.packetType = packetType;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    /**
     * Set AudioObject type.
     *
     * @param audioObjectType value between 0 and 6
     * @return this object reference, or null if the value is out of range
     */
    public AacTagData setAudioObjectType(int audioObjectType) {
        if (audioObjectType >= 0
                && audioObjectType <= 6) {
            this.audioObjectType = audioObjectType;
            return this;
        }
        LetoTrace.d("LiveSdk", "The audioObjectType must be between "
                + "AUDIO_OBJECT_TYPE_MIN_VALUE" + "and AUDIO_OBJECT_TYPE_MAX_VALUE");
        return null;
    }

    /**
     * Set sampling frequency index.
     *
     * @param samplingFrequencyIndex value between 0 and 11
     * @return this object reference, or null if the value is out of range
     */
    public AacTagData setSamplingFrequencyIndex(int samplingFrequencyIndex) {
        if (samplingFrequencyIndex >= 0
                && samplingFrequencyIndex <= 11) {
            this.samplingFrequencyIndex = samplingFrequencyIndex;
            return this;
        }
        LetoTrace.d("LiveSdk", "The samplingFrequencyIndex must be between "
                + "SAMPLE_FREQUENCY_MIN_VALUE" + "and SAMPLE_FREQUENCY_MAX_VALUE");
        return null;
    }

    /**
     * Set audio sound channel configuration.
     *
     * @param channelConfiguration value between 1 and 3
     * @return this object reference, or null if the value is out of range
     */
    public AacTagData setChannelConfiguration(int channelConfiguration) {
        if (channelConfiguration >= 1
                && channelConfiguration <= 3) {
            this.channelConfiguration = channelConfiguration;
            return this;
        }
        LetoTrace.d("LiveSdk", "The channelConfiguration must be between "
                + "CHANNEL_CONFIG_MIN_VALUE" + " and SAMPLE_FREQUENCY_MAX_VALUE");
        return null;
    }

    @Override
    public ByteBuffer serialize() {
        super.serialize();
        // Type 0 yields the sequence header built from the config fields, and any other type
        // yields the raw data with a leading type byte.
        aacBinaryData = ByteBuffer.wrap(
                packetType == 0
                        ? buildAudioConfig() : buildRawPacket())
                .asReadOnlyBuffer();
        return aacBinaryData;
    }

    /**
     * @return packet type byte followed by the AudioSpecificConfig bytes
     */
    private byte[] buildAudioConfig() {
        // 8bits, 11111111 00000000 00000000
        audioConfig |= (packetType << 16 & 0xFF0000);
        // 5bits, 00000000 11111000 00000000
        audioConfig |= (audioObjectType << 11 & 0xF800);
        // 4bits, 00000000 00000111 10000000
        audioConfig |= (samplingFrequencyIndex << 7 & 0x780);
        // 4bits, 00000000 00000000 01111000
        audioConfig |= (channelConfiguration << 3 & 0x78);
        // remaining bits stay zero
        audioConfig |= (0x0 << 2 & 0x0);
        // These zero terms add nothing, so the low 3 bits always stay zero.
        audioConfig |= (0x0 << 1 & 0x0);
        audioConfig |= (0x0 & 0x0);

        // Example: type 0, object type 2, index 4, channels 1 gives 0x001208, which is written as
        // the bytes 00 12 08.
        return ByteUtil.toBytes(audioConfig, 3);
    }

    /**
     * @return the packet type byte followed by the raw data
     */
    private byte[] buildRawPacket() {
        // The first byte repeats packetType so that a reader can tell raw data from the sequence
        // header.
        byte[] rawPacketBytes = new byte[rawData.length + 1];
        rawPacketBytes[0] = (byte) packetType;
        System.arraycopy(rawData, 0, rawPacketBytes, 1, rawData.length);
        return rawPacketBytes;
    }

    @Override
    public String toString() {
        return "AACTagData{" +
                "packetType=" + packetType +
                ", audioObjectType=" + audioObjectType +
                ", samplingFrequencyIndex=" + samplingFrequencyIndex +
                ", channelConfiguration=" + channelConfiguration +
                ", audioConfig=" + audioConfig +
                ", rawData=" + rawData +
                ", aacBinaryData=" + aacBinaryData +
                '}';
    }
}
