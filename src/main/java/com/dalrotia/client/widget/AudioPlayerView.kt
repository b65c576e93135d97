/*
 * Plays one audio Uri with a single play/pause button. setAudioUri enables the button, and the
 * first tap builds and prepares the MediaPlayer. Later taps pause or resume it, and reset or
 * release frees it.
 */
package com.dalrotia.client.widget

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** Plays one audio file (android.media.MediaPlayer): a play/pause button and the file's name. */
class AudioPlayerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val playButton = Button(context)
    private val name = TextView(context)
    private var uri: Uri? = null
    private var player: MediaPlayer? = null

    init {
        orientation = HORIZONTAL
        addView(playButton)
        addView(name)
        playButton.setOnClickListener { toggle() }
        // The view starts with the button disabled and no player until setAudioUri is called.
        reset()
    }

    fun setAudioUri(uri: Uri) {
        this.uri = uri
        name.text = uri.lastPathSegment
        playButton.isEnabled = true
    }

    /** Stops and forgets the audio. */
    fun reset() {
        release()
        uri = null
        name.text = ""
        playButton.text = "播放"
        playButton.isEnabled = false
    }

    fun release() {
        player?.release()
        player = null
    }

    private fun toggle() {
        val current = player ?: MediaPlayer().apply {
            // With no Uri set, the tap returns here and nothing plays.
            setDataSource(context, uri ?: return)
            // After playback ends, isPlaying is false, so the next tap starts playback again from
            // the beginning.
            setOnCompletionListener { playButton.text = "播放" }
            prepare()
            player = this
        }
        if (current.isPlaying) {
            current.pause()
            playButton.text = "播放"
        } else {
            current.start()
            playButton.text = "暂停"
        }
    }
}
