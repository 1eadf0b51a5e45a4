package com.pelnefen.app.extui.media.live.sdk.media.audio.tag.aac;

import com.pelnefen.app.extui.media.live.sdk.media.audio.tag.AudioTagHeader;

/**
 * The audio tag header of an AAC stream: format, rate, size and type.
 */
public class AudioSoundConfig extends AudioTagHeader {
}
