/*
 * Uploads a task's images one request at a time, and each request is started from the success
 * callback of the one before. Every step goes out as a broadcast that only this app receives; it
 * carries the task, a TYPE_ code and a value or reason. Every path that ends the chain sends
 * TYPE_COMPLETED and then stops for this start id.
 */
package com.zenbefen.android.factory.fileupload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Sends a task's pictures one by one (one message each, the file as "imgfile") to the task's
 * address, broadcasting ACTION with the progress over all of them, each success, an error, and the
 * end.
 */
public class FileUploadService extends Service {
    public static final String ACTION = "com.zenbefen.android.factory.upload.broadcast";
    static final String EXTRA_TASK = "task";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_VALUE = "value";
    static final String EXTRA_REASON = "reason";
    static final int TYPE_PROGRESS = 1;
    static final int TYPE_SUCCESS = 2;
    static final int TYPE_ERROR = 3;
    static final int TYPE_COMPLETED = 4;

    /** Many files to one receiver. */
    public static void startM2OUpload(Context context, UploadTask task) {
        context.startService(new Intent(context, FileUploadService.class).putExtra(EXTRA_TASK, task));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null Intent, or a task with no images, stops at once without sending
        // any broadcast.
        UploadTask task = intent == null ? null : (UploadTask) intent.getSerializableExtra(EXTRA_TASK);
        if (task == null || task.getImgList() == null || task.getImgList().isEmpty()) {
            stopSelfResult(startId);
        } else {
            upload(task, 0, startId);
        }
        // The service is not recreated if the process is killed during an upload.
        return START_NOT_STICKY;
    }

    private void upload(final UploadTask task, final int index, final int startId) {
        final List<String> images = task.getImgList();
        if (index >= images.size()) {
            finish(task, startId);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", task.getUser_id());
        params.put("imgfile", new File(images.get(index)));
        // Progress is a percentage over all the images. For example, with 3 images, 50% of the
        // second image (index 1) gives (100 + 50) / 3 = 50.
        DataRequestUtil.getInstance(this).postWithProgress(task.getUrl(), response -> {
            // An empty result from the response check counts as a failure with a fixed reason.
            if (TextUtils.isEmpty(ValidateHelper.getValidDataStyle2(this, response))) {
                send(task, TYPE_ERROR, 0, "发送失败");
                finish(task, startId);
            } else {
                // The value is the number of images sent so far, for example 2 after the second
                // image.
                send(task, TYPE_SUCCESS, index + 1, null);
                upload(task, index + 1, startId);
            }
        }, error -> {
            send(task, TYPE_ERROR, 0, error);
            finish(task, startId);
        }, progress -> send(task, TYPE_PROGRESS, (index * 100 + progress) / images.size(), null), params);
    }

    private void finish(UploadTask task, int startId) {
        send(task, TYPE_COMPLETED, 0, null);
        // stopSelfResult stops the service only if startId is the latest start, so a newer task
        // keeps it running.
        stopSelfResult(startId);
    }

    private void send(UploadTask task, int type, int value, String reason) {
        // setPackage limits the broadcast to this app.
        sendBroadcast(new Intent(ACTION).setPackage(getPackageName()).putExtra(EXTRA_TASK, task)
                .putExtra(EXTRA_TYPE, type).putExtra(EXTRA_VALUE, value).putExtra(EXTRA_REASON, reason));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
