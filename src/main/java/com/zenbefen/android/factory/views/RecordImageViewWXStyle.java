/*
 * A push-to-talk button: touching down opens the save file and starts a MediaRecorder. Moving the
 * finger more than one button height above the top marks the gesture as moved out. Lifting stops
 * the recorder and leads to onFinish, onFailure or a silent delete. The recorder, the output
 * stream and startTime exist only between start() and stopRecorder(); stopRecorder() clears them,
 * so a second call does nothing and returns false. After a failed start or a reset(),
 * ignoreGesture swallows every event up to the next up or cancel, and onDraw paints a label that
 * follows the pressed state.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Press to record, release to finish (onFinish with the file and the length in ms). Sliding up off
 * the button and releasing discards the recording; one shorter than a second fails.
 */
public class RecordImageViewWXStyle extends ImageView {
    /**
     * In one gesture, onStart fires once the recorder runs and onMove fires only when the
     * moved-out state flips. At most one of onFailure or onFinish follows, and a cancelled or
     * moved-out release calls neither.
     */
    public interface OnStateChangedListener {
        void onStart();

        void onMove(boolean isMoveout);

        void onFailure();

        /**
         * playTime is measured from the moment the recorder started to the release, e.g. 3500 for
         * a 3.5 s hold.
         */
        void onFinish(String audioPath, long playTime);
    }

    /**
     * Minimum press length in ms: a release at 999 ms fails and one at 1000 ms finishes.
     */
    private static final long MIN_LENGTH = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String savePath;
    /**
     * Defaults to AAC; start() turns any value other than 2 or 3 into AMR narrow band.
     */
    private int recordType = 3;
    private OnStateChangedListener listener;
    private MediaRecorder recorder;
    private FileOutputStream out;
    private long startTime;
    private boolean moveOut;
    /** Set by reset(): the rest of the current touch is ignored. */
    private boolean ignoreGesture;

    public RecordImageViewWXStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 14 scaled pixels, so with a scaledDensity of 3 the text size is 42 px.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** 1 AMR narrow band, 2 AMR wide band, 3 AAC. */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /** Stops and discards any recording and ignores the rest of the current touch. */
    public void reset() {
        ignoreGesture = true;
        stopRecorder();
        setPressed(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Both a failed start and reset() land here. The flag clears only on up or cancel, and
        // that last event is consumed too, so the swallowed gesture fires no callback.
        if (ignoreGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ignoreGesture = false;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // setPressed comes before start(), so the pressed label shows even when starting
                // fails; moveOut is cleared for the new gesture.
                setPressed(true);
                moveOut = false;
                if (start()) {
                    if (listener != null) listener.onStart();
                } else {
                    ignoreGesture = true;
                    if (listener != null) listener.onFailure();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Local y is negative above the view: with a 120 px tall button, y = -130 counts
                // as out and y = -100 does not.
                boolean out = event.getY() < -getHeight();
                if (out != moveOut) {
                    moveOut = out;
                    if (listener != null) listener.onMove(out);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // The length is taken before stopRecorder(), so the time stop() itself takes is
                // not counted.
                long length = SystemClock.elapsedRealtime() - startTime;
                boolean stopped = stopRecorder();
                // A cancel or a moved-out release discards the file without a callback, even when
                // the stop failed.
                if (action == MotionEvent.ACTION_CANCEL || moveOut) {
                    new File(savePath).delete();
                } else if (!stopped || length < MIN_LENGTH) {
                    new File(savePath).delete();
                    if (listener != null) listener.onFailure();
                } else if (listener != null) {
                    listener.onFinish(savePath, length);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean start() {
        try {
            // savePath must be set first; a null or unwritable path throws here and ends in the
            // catch below.
            out = new FileOutputStream(savePath);
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start. Calling them out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 3 gives AAC in an ADTS stream, 2 gives AMR wide band, and every other value, 1
            // included, gives AMR narrow band.
            if (recordType == 3) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                recorder.setOutputFormat(recordType == 2 ? MediaRecorder.OutputFormat.AMR_WB : MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(recordType == 2 ? MediaRecorder.AudioEncoder.AMR_WB : MediaRecorder.AudioEncoder.AMR_NB);
            }
            recorder.setOutputFile(out.getFD());
            recorder.prepare();
            recorder.start();
            // startTime is set only after start() succeeds, so setup time is not part of the
            // measured length.
            startTime = SystemClock.elapsedRealtime();
            return true;
        } catch (IOException | RuntimeException e) {
            // Releases whatever was opened; stop() on a recorder that never started throws, is
            // caught in stopRecorder(), and makes it return false.
            stopRecorder();
            return false;
        }
    }

    /** Whether a recording was running and ended well. */
    private boolean stopRecorder() {
        boolean ok = false;
        if (recorder != null) {
            try {
                recorder.stop();
                ok = true;
            } catch (RuntimeException e) {
                // stopped before any data
            }
            // release() runs whether stop() worked or not, and nulling the field makes later calls
            // skip this block.
            recorder.release();
            recorder = null;
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
        return ok;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isPressed() ? Color.GRAY : Color.DKGRAY);
        // Gray while pressed, dark gray otherwise. Shifting the baseline by half of ascent plus
        // descent centres the glyphs: an ascent of -30 and a descent of 8 put it 11 px below the
        // middle.
        canvas.drawText(isPressed() ? "松开 结束" : "按住 说话", getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
