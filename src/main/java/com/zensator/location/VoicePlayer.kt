package com.zensator.location

import android.media.MediaDataSource
import android.media.MediaPlayer
import com.zensator.baselib.utils.LogUtils
import com.zensator.config.AppPrefs
import ext.AppContext

/**
 * Plays the voice prompts kept in the app's assets (e.g. "voice/online"), one at a time: a new
 * prompt replaces the one playing. Nothing plays while the voice setting (语音播报) is off.
 */
object VoicePlayer {
    private const val TAG = "VoicePlayer"

    val instance get() = this

    private var player: MediaPlayer? = null

    fun playVoiceOnce(assetPath: String) = playVoice(false, assetPath)

    /** With loop the prompt repeats until stopVoice or the next prompt. */
    fun playVoice(loop: Boolean, assetPath: String) {
        if (!AppPrefs.isAudioEnabled()) return
        val mp = player ?: MediaPlayer().also { player = it }
        mp.reset()
        try {
            // Read whole: a compressed asset has no file descriptor to hand to the player.
            val bytes = AppContext.getContext().assets.open(assetPath).use { it.readBytes() }
            mp.setDataSource(BytesSource(bytes))
            mp.isLooping = loop
            mp.setOnPreparedListener { it.start() }
            mp.prepareAsync()
        } catch (e: Exception) {
            LogUtils.e(TAG, "cannot play $assetPath: $e")
        }
    }

    fun stopVoice() {
        player?.reset()
    }

    fun releasePlayer() {
        player?.release()
        player = null
    }

    private class BytesSource(private val bytes: ByteArray) : MediaDataSource() {
        override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
            if (position >= bytes.size) return -1
            val n = minOf(size, bytes.size - position.toInt())
            System.arraycopy(bytes, position.toInt(), buffer, offset, n)
            return n
        }

        override fun getSize() = bytes.size.toLong()

        override fun close() {}
    }
}
