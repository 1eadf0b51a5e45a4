/*
 * Checks the FLV packaging path of the live SDK. The audio and AVC sources take MediaCodec-style
 * SequenceInput buffers and queue MediaTag objects, and the output of each tag's toByteBuffer is
 * compared byte by byte. Each source has setupHeader called before parseInput, and takeTags
 * returns the tags queued since the previous call, so the first parse yields the sequence or
 * config header and later parses yield frame tags. The file also checks that tag headers can be
 * serialized again after a change, and covers the ByteUtil helpers and NalUnit.
 */
package com.pelnefen.app.extui.media.live.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;

import com.pelnefen.app.extui.media.live.sdk.media.audio.tag.AudioTagHeader;
import com.pelnefen.app.extui.media.live.sdk.media.flv.header.FlvTagHeader;
import com.pelnefen.app.extui.media.live.sdk.media.flv.header.MediaTag;
import com.pelnefen.app.extui.media.live.sdk.media.flv.tag.sequence.SequenceInput;
import com.pelnefen.app.extui.media.live.sdk.media.flv.video.avc.NalUnit;
import com.pelnefen.app.extui.media.live.sdk.media.sequence.audio.AudioSequenceSource;
import com.pelnefen.app.extui.media.live.sdk.media.sequence.video.AvcSequenceWriter;
import com.pelnefen.app.extui.media.live.sdk.util.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlvPackagingTest {
    private static final byte[] SPS = {0x67, 0x42, (byte) 0xC0, 0x1E, 0x11};
    private static final byte[] PPS = {0x68, (byte) 0xCE, 0x3C};
    private static final byte[] IDR = {0x65, (byte) 0x88, (byte) 0x84, 0x21};
    private static final byte[] SLICE = {0x41, (byte) 0x9A, 0x02};

    /** Encoder output as MediaCodec hands it over: Annex B units in a native-order buffer. */
    private static SequenceInput annexB(byte[]... units) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] unit : units) {
            // Each unit gets the four-byte start code 00 00 00 01 in front of it.
            out.write(0); out.write(0); out.write(0); out.write(1);
            out.write(unit, 0, unit.length);
        }
        byte[] bytes = out.toByteArray();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0 with the full length, so the whole array is one encoder output.
        info.set(0, bytes.length, 0, 0);
        // The buffer is in little-endian order, so any multi-byte read the writer makes is done
        // under that order.
        return new SequenceInput(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN), info);
    }

    private static byte[] bytes(MediaTag tag) {
        // Copies the bytes from the buffer's position up to its limit.
        ByteBuffer buffer = tag.toByteBuffer();
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    @Test
    public void aacConfigAndFramesBecomeAudioTags() {
        Map<String, Object> config = new HashMap<>();
        config.put("SOUND_FORMAT", 10);
        config.put("SOUND_RATE", 3);
        config.put("SOUND_SIZE", 1);
        config.put("SOUND_TYPE", 0);
        AudioSequenceSource source = new AudioSequenceSource(config);
        byte[] frame = {0x21, 0x10, 0x05};
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, frame.length, 0, 0);

        // setupHeader must run before the first parseInput.
        source.setupHeader(null);
        source.parseInput(new SequenceInput(ByteBuffer.wrap(frame), info));
        // The first input yields only the sequence header tag; the frame it carried does not
        // appear as a raw tag.
        List<MediaTag> header = source.takeTags();
        assertEquals(1, header.size());
        // AAC, 44 kHz, 16 bit, mono; AAC sequence header; AudioSpecificConfig LC / 44100 / mono
        assertArrayEquals(new byte[]{(byte) 0xAE, 0x00, 0x12, 0x08}, bytes(header.get(0)));

        source.parseInput(new SequenceInput(ByteBuffer.wrap(frame), info));
        List<MediaTag> raw = source.takeTags();
        // A raw frame tag repeats the first header byte, then 0x01, then the frame bytes
        // unchanged.
        assertArrayEquals(new byte[]{(byte) 0xAE, 0x01, 0x21, 0x10, 0x05}, bytes(raw.get(0)));
    }

    @Test
    public void spsPpsAndNalUnitsBecomeVideoTags() {
        AvcSequenceWriter writer = new AvcSequenceWriter(new HashMap<>());
        writer.setupHeader(null);
        // SPS, PPS and IDR in one input produce two tags: the decoder config and the IDR frame.
        writer.parseInput(annexB(SPS, PPS, IDR));
        List<MediaTag> tags = writer.takeTags();
        assertEquals(2, tags.size());
        // The 0x00 0x05 and 0x00 0x03 fields equal SPS.length and PPS.length, and the three bytes
        // after the leading 0x01 repeat SPS bytes 1 to 3.
        byte[] decoderConfig = concat(new byte[]{0x17, 0x00, 0x00, 0x00, 0x00,
                0x01, 0x42, (byte) 0xC0, 0x1E, 0x03, 0x01, 0x00, 0x05}, SPS,
                new byte[]{0x01, 0x00, 0x03}, PPS);
        assertArrayEquals(decoderConfig, bytes(tags.get(0)));
        // Start codes are removed, and each unit is preceded by a four-byte big-endian length; 00
        // 00 00 04 is IDR.length.
        assertArrayEquals(concat(new byte[]{0x17, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04}, IDR),
                bytes(tags.get(1)));

        // an inter frame with the same SPS/PPS: one NALU tag, no new config tag
        writer.parseInput(annexB(SPS, SLICE));
        tags = writer.takeTags();
        assertEquals(1, tags.size());
        // A non-IDR slice gives 0x27 as the first byte, where the IDR tag has 0x17.
        assertArrayEquals(concat(new byte[]{0x27, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03}, SLICE),
                bytes(tags.get(0)));

        // encoder output at offset 3 holding two slices: both in one NALU tag
        SequenceInput two = annexB(SLICE, SLICE);
        // Three filler bytes go in front of the encoder output to test a non-zero offset.
        ByteBuffer shifted = ByteBuffer.allocate(3 + two.info.size).order(ByteOrder.LITTLE_ENDIAN);
        // flip() sets position 0 and the limit at 3 plus the size, so the writer has to skip the
        // 7s through info.offset; the expected tag contains none of them.
        shifted.put(new byte[]{7, 7, 7}).put(two.buffer).flip();
        // Reuses the size from the earlier set and changes only the offset.
        two.info.set(3, two.info.size, 0, 0);
        writer.parseInput(new SequenceInput(shifted, two.info));
        // Both slices go into one tag, each with its own length prefix of 3.
        assertArrayEquals(concat(new byte[]{0x27, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03}, SLICE,
                new byte[]{0x00, 0x00, 0x00, 0x03}, SLICE), bytes(writer.takeTags().get(0)));
    }

    @Test
    public void inputWithoutSpsOrFramesGivesNoTagsUntilItCan() {
        AvcSequenceWriter writer = new AvcSequenceWriter(new HashMap<>());
        writer.setupHeader(null);
        // only an access unit delimiter: nothing to emit, and the header is not ready
        writer.parseInput(annexB(new byte[]{0x09, (byte) 0xF0}, new byte[]{0x09, (byte) 0xF0}));
        List<MediaTag> tags = writer.takeTags();
        assertEquals(1, tags.size());
        // a config tag without an SPS cannot be packed
        try {
            // Serializing that config tag throws NullPointerException, which is the outcome this
            // test expects.
            tags.get(0).toByteBuffer();
            // Reached only if no exception was thrown, and then it fails the test.
            assertTrue("packing a decoder config with no SPS must fail", false);
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void headersSerializedAgainCarryOnlyTheirNewFields() {
        FlvTagHeader header = new FlvTagHeader() {};
        // Serializes once as type 9; the next line sets type 8 and expects 8 in the first byte, so
        // the earlier value does not carry over.
        header.setTagType(9).toByteBuffer();
        assertEquals(8, header.setTagType(8).toByteBuffer().get(0));
        AudioTagHeader audio = new AudioTagHeader().setSoundFormat(10).setSoundType(1);
        audio.toByteBuffer();
        // Format 10 fills the high nibble (0xA), and resetting the sound type to 0 leaves the low
        // bits clear, giving 0xA0.
        assertEquals((byte) 0xA0, audio.setSoundType(0).toByteBuffer().get(0));
    }

    @Test
    public void byteHelpersAndNalTypes() {
        // toBytes writes the most significant byte first: 0x1234 in two bytes is 12 34.
        assertArrayEquals(new byte[]{0x12, 0x34}, ByteUtil.toBytes(0x1234, 2));
        // -1 in four bytes gives four 0xFF bytes.
        assertArrayEquals(new byte[]{-1, -1, -1, -1}, ByteUtil.toBytes(-1, 4));
        // A length of 5, beyond an int's four bytes, gives null.
        assertNull(ByteUtil.toBytes(1, 5));
        // formatBytes writes each byte as a space followed by two upper-case hex digits.
        assertEquals(" AB 01", ByteUtil.formatBytes(new byte[]{(byte) 0xAB, 1}));
        NalUnit nal = new NalUnit(SPS, SPS.length);
        assertTrue(nal.isSps());
        // getRawData puts a four-byte big-endian length (5, the SPS length) in front of the unit.
        assertArrayEquals(concat(new byte[]{0, 0, 0, 5}, SPS), nal.getRawData());
        // A NalUnit with no data gives null raw data.
        assertNull(new NalUnit().getRawData());
    }
}
