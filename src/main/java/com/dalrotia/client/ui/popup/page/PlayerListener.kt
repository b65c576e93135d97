package com.dalrotia.client.ui.popup.page

import com.android.iplayer.model.PlayerState

/** Hears a video player's state and the size of the video it plays. */
interface PlayerListener {
    fun onPlayerState(state: PlayerState, message: String)

    fun onVideoSizeChanged(width: Int, height: Int)
}
