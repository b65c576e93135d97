package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops a click coming within 500 ms of the one before (double taps). */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private long lastClick = -1;

    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick >= 0 && now - lastClick < 500) {
            return;
        }
        lastClick = now;
        onClickEffective(v);
    }
}
