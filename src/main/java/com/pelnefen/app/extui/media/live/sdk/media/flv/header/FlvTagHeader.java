/*
 * Serializes the 11-byte FLV tag header from separate field values. toByteBuffer packs reserved,
 * filter, tag type and data size into a first 4-byte word, timestamp and its extended byte into a
 * second 4-byte word, and the stream id into a final 3-byte word. It caches the result as a
 * read-only buffer in binaryHeader, and toString reports that buffer together with the packed
 * words. Subclasses fill in the remaining fields. setTagType is the only setter here; it returns
 * null instead of this when the value is out of range.
 */
package com.pelnefen.app.extui.media.live.sdk.media.flv.header;

import com.pelnefen.app.extui.media.live.sdk.util.ByteUtil;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.nio.ByteBuffer;

public abstract class FlvTagHeader implements BinaryTag {

    // RESERVED + FILTER + TAGTYPE+ DATASIZE
    protected int firstWord;

    // TIMESTAMP + TIMESTAMPEXTENDED
    protected int secondWord;

    // STREAMID
    protected int thirdWord;

    /** +-------------+-----+---------+----------------+
     * | RESERVED(2) |FILT(1)| TAGTYPE(5)|   DATASIZE(24) |
     * +------------+-----+---------+----------------+
     */
    protected int reserved;
    protected int filter;
    protected int tagType;
    protected int dataSize;

    /** |<--- TIMESTAMP -------->|<---- TIMESTAMPXTENDED + ---> |
     * +--------------+--------------|
     * | TIMESTAMP(24) | EXTENDED(8) |
     * +--------------+--------------+
     */
    protected int timeStamp;
    protected int timeStampExtended;

    /**
     * +-------------------------------+
     * |   STREAMID    |
     * +-------------------------------+
     */
    protected int streamId;


    protected ByteBuffer binaryHeader;

    /**
     * @param tagType between 8 and 18
     */

    public FlvTagHeader setTagType(int tagType){
        // Accepts 8 to 18 inclusive; a rejected value is only logged and leaves tagType unchanged,
        // so callers must check the result before chaining.
        if (tagType < 8 || tagType > 18) {
            LetoTrace.d("LiveSdk", "The tagType must be between TAG_TYPE_MIN_VALUE" +
                    "and TAG_TYPE_MAX_VALUE");
            return null;
        }

        this.tagType = tagType;
        return this;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    @Override
    public ByteBuffer toByteBuffer() {

        // Each word is built anew from the current fields, so a header can be serialized again
        // after a field changes.
        firstWord = (reserved << 30) & 0xc0000000;
        // Masks keep only the low 2 bits of reserved (bits 30-31), 1 bit of filter (bit 29), 5
        // bits of tagType (bits 24-28) and 24 bits of dataSize. For example, tagType 9 with
        // dataSize 0x1234 gives 0x09001234.
        firstWord |= (filter << 29) & 0x20000000;
        firstWord |= (tagType << 24) & 0x1f000000;
        firstWord |= dataSize & 0xffffff;

        // The low 24 bits of timeStamp fill the top three bytes and timeStampExtended takes the
        // last byte. For example, timeStamp 0x010203 with extended 0 gives 0x01020300; any higher
        // timestamp bits are shifted out.
        secondWord = (timeStamp << 8) & 0xffffff00;
        secondWord |= timeStampExtended & 0xff;

        // Only 24 bits of the stream id are kept, matching the 3 bytes it is serialized into.
        thirdWord = streamId & 0xffffff;

        // The 4 + 4 + 3 = 11 bytes are laid back to back, with each copy offset by the lengths of
        // the words before it.
        byte[] tmpFLVTagHeaderBinary = new byte[11];
        byte[] tmpFirstWord = ByteUtil.toBytes(firstWord, 4);
        byte[] tmpSecondWord = ByteUtil.toBytes(secondWord, 4);
        byte[] tmpThirdWord = ByteUtil.toBytes(thirdWord, 3);

        int firstWordLength = tmpFirstWord.length;
        int secondWordLength = tmpSecondWord.length;
        int thirdWordLength = tmpThirdWord.length;

        System.arraycopy(tmpFirstWord, 0, tmpFLVTagHeaderBinary, 0, firstWordLength);
        System.arraycopy(tmpSecondWord, 0, tmpFLVTagHeaderBinary,
                firstWordLength, secondWordLength);
        System.arraycopy(tmpThirdWord, 0, tmpFLVTagHeaderBinary,
                firstWordLength + secondWordLength, thirdWordLength);

        // The read-only view starts at position 0 with all bytes readable; the same object is
        // cached and shown by toString.
        binaryHeader = ByteBuffer.wrap(tmpFLVTagHeaderBinary).asReadOnlyBuffer();

        return binaryHeader;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FLVTagHeader{");
        // The packed words are whatever the last toByteBuffer call computed, or 0 before any call.
        sb.append("RESERVED_FILTER_TAG_TYPE_DATA_SIZE=").append(firstWord);
        sb.append(", TIMESTAMP_TIMESTAMP_EXTENDED=").append(secondWord);
        sb.append(", STREAM_ID=").append(thirdWord);
        sb.append(", reserved=").append(reserved);
        sb.append(", filter=").append(filter);
        sb.append(", tagType=").append(tagType);
        sb.append(", dataSize=").append(dataSize);
        sb.append(", timeStamp=").append(timeStamp);
        sb.append(", timeStampExtended=").append(timeStampExtended);
        sb.append(", streamId=").append(streamId);
        sb.append(", flvBinaryHeader=").append(binaryHeader);
        sb.append('}');
        return sb.toString();
    }

}
