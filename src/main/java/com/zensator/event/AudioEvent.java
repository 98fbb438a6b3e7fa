/*
 * Constants that name audio playback and recording events.
 */
package com.zensator.event;

public enum AudioEvent {
        AUDIO_STOP_PLAY,
        RECORD_FINISH,
        CHANGE_MAX_VOLUM,
        RECORD_AUDIO_TOO_LONG
}
