package com.pelnefen.app.extui.media.live.sdk.media.flv.video;

import com.pelnefen.app.extui.media.live.sdk.media.flv.header.BinaryTag;

/**
 * The data part of a video tag; subclasses serialize their codec's payload.
 */
public abstract class VideoTagData implements BinaryTag {
}
