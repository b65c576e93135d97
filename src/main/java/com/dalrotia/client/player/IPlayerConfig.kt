package com.dalrotia.client.player

import com.android.iplayer.widget.VideoPlayer
import com.dalrotia.client.ui.popup.page.PlayerListener

/** Player set-ups shared by the screens that play video. */
object IPlayerConfig {
    /** A bare player (no title or controls) whose state changes go to listener. */
    fun initOneNewsSplashAdConfig(player: VideoPlayer, title: String, listener: PlayerListener) {
        player.contentDescription = title
        player.setOnPlayerStateListener { state, message -> listener.onPlayerState(state, message) }
    }
}
