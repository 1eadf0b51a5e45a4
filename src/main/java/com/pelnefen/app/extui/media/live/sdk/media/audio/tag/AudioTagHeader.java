package com.pelnefen.app.extui.media.live.sdk.media.audio.tag;

import com.pelnefen.app.extui.media.live.sdk.media.flv.header.FlvTagHeader;
import com.pelnefen.app.extui.media.live.sdk.util.ByteUtil;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.nio.ByteBuffer;

public class AudioTagHeader extends FlvTagHeader {

    // SoundFormat
    protected int soundFormat;
    // SoundRate
    protected int soundRate;
    // SoundSize
    protected int soundSize;
    // SoundType
    protected int soundType;
    /**
     * Built anew by each toByteBuffer from the current fields.
     */
    private int binaryResult;
    protected ByteBuffer audioBinaryHeader;

    public AudioTagHeader() {
        super();
        // audio tag type
        tagType = 8;
    }

    /**
     * Set sound format.
     *
     * @param soundFormat value between 0 and 15
     * @return AudioTagHeader object, or null if the value is out of range
     */
    public AudioTagHeader setSoundFormat(int soundFormat) {
        // Out-of-range values leave the field unchanged and return null, so chaining setters on a
        // bad value throws NullPointerException.
        if (soundFormat >= 0 && soundFormat <= 15) {
            this.soundFormat = soundFormat;
        } else {
            LetoTrace.d("LiveSdk",
                    "The soundFormat must be between SOUND_FORMAT_MINI_VALUE"
                            + "and SOUND_FORMAT_MAX_VALUE");
            return null;
        }
        return this;
    }

    /**
     * Set sound rate.
     *
     * @param soundRate value between 0 and 15
     * @return AudioTagHeader object, or null if the value is out of range
     */

    public AudioTagHeader setSoundRate(int soundRate) {

        // The range allows 0 to 15 even though only the low 2 bits survive packing, so a value of
        // 4 serializes the same as 0.
        if (soundRate >= 0
                && soundRate <= 15) {
            this.soundRate = soundRate;
        } else {
            LetoTrace.d("LiveSdk",
                    "The soundRate must be between SOUND_RATE_MINI_VALUE"
                            + "and SOUND_FORMAT_MAX_VALUE");
            return null;
        }
        return this;
    }

    /**
     * Set sound size.
     *
     * @param soundSize 0 or 1
     * @return AudioTagHeader object, or null if the value is out of range
     */
    public AudioTagHeader setSoundSize(int soundSize) {
        if (soundSize >= 0
                && soundSize <= 1) {
            this.soundSize = soundSize;
        } else {
            LetoTrace.d("LiveSdk",
                    "The soundSize must be between SOUND_SIZE_MINI_VALUE"
                            + "and SOUND_SIZE_MAX_VALUE");
            return null;
        }
        return this;
    }

    /**
     * Set sound type.
     *
     * @param soundType 0 or 1
     * @return AudioTagHeader object, or null if the value is out of range
     */

    public AudioTagHeader setSoundType(int soundType) {
        if (soundType >= 0
                && soundType <= 1) {
            this.soundType = soundType;
        } else {
            LetoTrace.d("LiveSdk",
                    "The soundType must be between SOUND_TYPE_MINI_VALUE"
                            + "and SOUND_TYPE_MAX_VALUE");
            return null;
        }
        return this;
    }

    /**
     * Serialize the AudioTagHeader to a byte buffer.
     *
     * @return a read-only byte buffer of 1 byte:
     *     soundFormat (4 bits) | soundRate (2 bits) | soundSize (1 bit) | soundType (1 bit)
     */
    @Override
    public ByteBuffer toByteBuffer() {
        // The superclass result is discarded; only the single packed audio byte is returned.
        super.toByteBuffer();

        // 1111 0000
        binaryResult = (soundFormat << 4 & 0xF0);
        // 0000 1100
        binaryResult |= (soundRate << 2 & 0x0C);
        // 0000 0010
        binaryResult |= (soundSize << 1 & 0x02);
        // 0000 0001
        binaryResult |= (soundType << 0 & 0x01);

        audioBinaryHeader
                = ByteBuffer.wrap(ByteUtil.toBytes(binaryResult, 1)).asReadOnlyBuffer();

        return audioBinaryHeader;
    }

    @Override
    public String toString() {
        return "AudioTagHeader{" +
                "soundFormat=" + soundFormat +
                ", soundRate=" + soundRate +
                ", soundSize=" + soundSize +
                ", soundType=" + soundType +
                ", binaryResult=" + binaryResult +
                ", audioBinaryHeader=" + audioBinaryHeader +
                '}';
    }
}
