// Stand-in for the iPlayer video player library (com.android.iplayer): not served, a renderer.
// A plain stand-in with only the members this app calls: it shows the address it would play and
// reports its state changes; it decodes and draws no video.
package com.android.iplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.iplayer.model.PlayerState;

/** The video player view. */
public class VideoPlayer extends FrameLayout {
    /** Hears the player's state changes. */
    public interface OnPlayerStateListener {
        void onPlayerState(PlayerState state, String message);
    }

    private final TextView label;
    private String dataSource;
    private PlayerState state = PlayerState.STATE_RESET;
    private OnPlayerStateListener listener;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url) {
        dataSource = url;
        label.setText(url);
        setState(PlayerState.STATE_RESET, "");
    }

    /** Starts playing the data source; without one it stays where it is. */
    public void prepareAsync() {
        if (dataSource == null) return;
        setState(PlayerState.STATE_PREPARE, "");
        setState(PlayerState.STATE_START, "");
    }

    public void onPause() {
        if (state == PlayerState.STATE_START) setState(PlayerState.STATE_PAUSE, "");
    }

    private void setState(PlayerState state, String message) {
        this.state = state;
        if (listener != null) listener.onPlayerState(state, message);
    }
}
