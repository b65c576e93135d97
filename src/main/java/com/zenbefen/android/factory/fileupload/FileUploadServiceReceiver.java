/*
 * Turns each upload broadcast into one of four callbacks, chosen by its TYPE_ extra. It passes on
 * the task carried by the broadcast and the value or reason the service put in.
 */
package com.zenbefen.android.factory.fileupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives FileUploadService's broadcasts (FileUploadService.ACTION) and hands them to the callbacks. */
public abstract class FileUploadServiceReceiver extends BroadcastReceiver {
    /**
     * progress is the share of all the task's images sent so far, as a percentage computed by the
     * service.
     */
    public abstract void onProgress(UploadTask task, int progress);

    /** pictureNum: how many of the task's pictures are sent so far. */
    public abstract void onSuccess(UploadTask task, int pictureNum);

    public abstract void onError(UploadTask task, String reason);

    public abstract void onCompleted(UploadTask task);

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadTask task = (UploadTask) intent.getSerializableExtra(FileUploadService.EXTRA_TASK);
        // A missing or unknown type matches no case and calls nothing.
        switch (intent.getIntExtra(FileUploadService.EXTRA_TYPE, -1)) {
            case FileUploadService.TYPE_PROGRESS:
                onProgress(task, intent.getIntExtra(FileUploadService.EXTRA_VALUE, 0));
                break;
            case FileUploadService.TYPE_SUCCESS:
                onSuccess(task, intent.getIntExtra(FileUploadService.EXTRA_VALUE, 0));
                break;
            case FileUploadService.TYPE_ERROR:
                onError(task, intent.getStringExtra(FileUploadService.EXTRA_REASON));
                break;
            case FileUploadService.TYPE_COMPLETED:
                onCompleted(task);
                break;
        }
    }

    /**
     * Calling this when the receiver is not registered, or calling it twice, does nothing instead
     * of throwing.
     */
    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
