// Stand-in for the iPlayer video player library (com.android.iplayer): not served, a renderer.
// A plain stand-in with only the members this app calls; it decodes and draws no video.
package com.android.iplayer.model;

/** The states a player passes through. */
public enum PlayerState {
    STATE_RESET, STATE_PREPARE, STATE_START, STATE_PAUSE, STATE_ERROR
}
