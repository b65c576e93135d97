/*
 * Plays one audio address with MediaPlayer, cycling the resIds frames every 300 ms while it plays
 * and showing the last frame when idle. A tap while playing or preparing stops and releases the
 * player; otherwise the tap broadcasts a stop to the other registered views and prepares
 * asynchronously, starting the sound and the animation once prepared. Completion, an error, a
 * changed address and detaching all lead to stop.
 */
package com.zenbefen.android.factory.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * A message's audio: a tap (setPlayClick) plays it, animating the frames, and a second tap stops it.
 * Starting one stops any other that plays (a broadcast between the registered views).
 */
public class CommunityAudioViewLayout extends LinearLayout {
    private static final String ACTION_STOP = "com.zenbefen.android.factory.audio.stop";
    private final ImageView image;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] resIds;
    private String audioUrl;
    private MediaPlayer player;
    private int frame;
    private BroadcastReceiver receiver;

    /**
     * With three frames, frame runs 0, 1, 2, 3 and shows ids 0, 1, 2, 0; stop resets frame to 0.
     * The runnable reschedules itself until its callbacks are removed.
     */
    private final Runnable animate = new Runnable() {
        @Override
        public void run() {
            image.setImageResource(resIds[frame++ % resIds.length]);
            handler.postDelayed(this, 300);
        }
    };

    public CommunityAudioViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        addView(image);
    }

    public void setResIds(int[] resIds) {
        this.resIds = resIds;
        // The last frame is the idle picture, so the array must not be empty.
        image.setImageResource(resIds[resIds.length - 1]);
    }

    /** The bubble's background; 0 for none. */
    public void setAudioBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Only views that have called this hear other views start playing; a second call is ignored,
     * and detaching unregisters the receiver.
     */
    public void registerReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each view's broadcast carries its identity hash as "from", so the sender does
                // not stop itself.
                if (intent.getIntExtra("from", 0) != System.identityHashCode(CommunityAudioViewLayout.this)) {
                    stop();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_STOP);
        // The form with the export flag exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps
        // from reaching the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void setAudioUrl(String url) {
        // A recycled view given a new address stops the old playback; the same address keeps
        // playing.
        if (audioUrl != null && !audioUrl.equals(url)) {
            stop();
        }
        audioUrl = url;
    }

    public void resetViewSize(int width, int height) {
        image.setLayoutParams(new LayoutParams(width, height));
    }

    /**
     * True from the tap until stop, including while the player is still preparing.
     */
    public boolean isPlaying() {
        return player != null;
    }

    public void setPlayClick() {
        if (isPlaying()) {
            stop();
            return;
        }
        if (audioUrl == null || audioUrl.isEmpty()) {
            return;
        }
        // setPackage keeps the broadcast within this app.
        getContext().sendBroadcast(new Intent(ACTION_STOP).setPackage(getContext().getPackageName())
                .putExtra("from", System.identityHashCode(this)));
        player = new MediaPlayer();
        try {
            player.setDataSource(audioUrl);
        } catch (IOException e) {
            // Releases the player just created, so isPlaying turns false again.
            stop();
            return;
        }
        player.setOnPreparedListener(mp -> {
            mp.start();
            handler.post(animate);
        });
        player.setOnCompletionListener(mp -> stop());
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        player.prepareAsync();
    }

    /**
     * When idle, this only removes the pending frame step, resets the frame and shows the idle
     * picture.
     */
    private void stop() {
        handler.removeCallbacks(animate);
        if (player != null) {
            player.release();
            player = null;
        }
        frame = 0;
        if (resIds != null) {
            image.setImageResource(resIds[resIds.length - 1]);
        }
    }
}
