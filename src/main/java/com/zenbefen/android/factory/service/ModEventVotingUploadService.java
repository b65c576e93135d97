/*
 * Uploads a voting entry's media and post id in a background request, showing progress in a custom
 * notification and broadcasting lifecycle events. onCreate builds the notification and posts the
 * start event. onStartCommand copies the intent extras into fields and starts a thread whose run
 * calls sendData. sendData builds a multipart parameter map and hands three callbacks to
 * DataRequestUtil.postWithProgress. Each callback only posts a Message to handler, which shows
 * toasts, updates or cancels notification id 0, posts the matching event and, on success or
 * failure, stops the service.
 */
package com.zenbefen.android.factory.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.eventvotingstyle1.R;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModEventVotingUploadService extends Service implements Runnable {

    /**
     * Replaced by the intent extra on every start command; sendData walks it to build the numbered
     * photo fields.
     */
    private List<String> picUrlList = new ArrayList<>();
    private String videoUrl;
    private String videoFile;
    private String audioUrl;
    private String duration;
    private String postId;
    private String uploadUrl;
    private int buttonColor;

    private RemoteViews view = null;
    /**
     * Shared by onCreate, which sets its icon, content intent and content view, and by the
     * progress case in handler, which changes that same view and posts it again under id 0.
     */
    private Notification notification = new Notification();
    private NotificationManager manager = null;
    private Intent intent = null;
    private PendingIntent pIntent = null;
    /**
     * Last progress percentage shown in the notification; the progress case accepts only a value
     * exactly five above it.
     */
    private int currentCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The remote view holds the progress bar (R.id.pb) and text (R.id.tv) that the handler
        // updates.
        view = new RemoteViews(getPackageName(), R.layout.voting_upload_progressbar);
        view.setImageViewResource(R.id.image, R.drawable.uplpoading);
        intent = new Intent(this, Notification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.icon = R.drawable.uplpoading;
        notification.contentIntent = pIntent;
        notification.contentView = view;
        // Posted once per service creation, before any start command has delivered upload data.
        sendBroad("EVENTBUS_ACTION_UPLOAD_START", -1);
    }

    /**
     * Every lifecycle event goes out through EventUtil under the same "bbs_sign" tag, with the
     * progress percentage as the argument, or -1 when there is none.
     */
    private void sendBroad(String action, int args) {
        EventUtil.getInstance().post("bbs_sign", action, args);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All upload fields are replaced on each start, and the spawned thread reads them from
        // these shared fields rather than from a copy.
        picUrlList = intent.getStringArrayListExtra("picUrlList");
        postId = intent.getStringExtra("id");
        videoUrl = intent.getStringExtra("videoUrl");
        videoFile = intent.getStringExtra("videoFile");
        audioUrl = intent.getStringExtra("audioUrl");
        duration = intent.getStringExtra("duration");
        uploadUrl = intent.getStringExtra("uploadUrl");
        buttonColor = intent.getIntExtra("buttonColor", 0);
        // The request is issued off the main thread, and its results come back through handler.
        new Thread(this).start();
        // Not sticky: a sticky service is started again with a null intent after its process is
        // killed, and then there is nothing left to upload.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        sendData();
    }

    /**
     * Created when the service is constructed, so it binds to the main thread's looper and every
     * toast, notification update and stopSelf call runs there, whichever thread the request
     * callbacks use.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context mContext = BaseApplication.getInstance();
            // what 0 is success, with the text to show in obj; 1 is failure with a fixed message;
            // 3 is failure with the server error text in obj; 2 carries a progress value in arg1.
            switch (msg.what) {
                case 0:
                    CustomToast.showToast(mContext, (String) msg.obj, 102);
                    if (manager != null) {
                        // Id 0 matches the id the progress case posts under, so this removes the
                        // progress notification.
                        manager.cancel(0);
                    }
                    sendBroad("EVENTBUS_ACTION_UPLOAD_SUCCESS", -1);
                    stopSelf();
                    break;
                case 1:
                    CustomToast.showToast(mContext, "提交失败", 101);
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("EVENTBUS_ACTION_UPLOAD_FAIL", -1);
                    stopSelf();
                    break;
                case 2:
                    // With reports 2, 5, 7, 10, 13, 15 the bar shows 5, 10 and 15; any value not
                    // exactly five above the last accepted one is dropped.
                    if (msg.arg1 == currentCount + 5) {
                        currentCount = msg.arg1;
                        notification.contentView.setProgressBar(R.id.pb, 100, msg.arg1, false);
                        notification.contentView.setTextViewText(R.id.tv, "上传" + msg.arg1 + "%");
                        manager.notify(0, notification);
                        sendBroad("EVENTBUS_ACTION_UPLOAD_RATE", msg.arg1);
                    }
                    break;
                case 3:
                    CustomToast.showToast(mContext, (String) msg.obj, 0);
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("EVENTBUS_ACTION_UPLOAD_FAIL", -1);
                    stopSelf();
                    break;
            }
        }
    };

    private void sendData() {
        // Keys follow the server's form field names. A HashMap holds one value per key, so there
        // is at most one video, one cover and one audio entry.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(postId)) {
            map.put("post_id", postId);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            map.put("videofiles[]", new File(videoUrl));
            // Without a separate cover file, the video file itself is sent as the videoimages[]
            // part.
            if (!TextUtils.isEmpty(videoFile)) {
                map.put("videoimages[]", new File(videoFile));
            } else {
                map.put("videoimages[]", new File(videoUrl));
            }
        }
        // The list index is kept in the key, so skipping an empty path at index 1 leaves photos[0]
        // and photos[2].
        for (int i = 0; i < picUrlList.size(); i++) {
            String photoPath = picUrlList.get(i);
            if (!TextUtils.isEmpty(photoPath)) {
                map.put("photos[" + i + "]", new File(photoPath));
            }
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            map.put("audios[]", new File(audioUrl));
            // duration is a millisecond count parsed as a long and divided as an integer, so 12500
            // is sent as "12".
            long seconds = Long.parseLong(duration) / 1000;
            map.put("audios_info[]", seconds + "");
        }
        DataRequestUtil.getInstance(ModEventVotingUploadService.this).postWithProgress(uploadUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The ErrorText check runs first, so a response containing both ErrorText and
                // notice is handled as a failure. JSON that fails to parse falls back to the
                // generic failure message.
                if (!TextUtils.isEmpty(response) && response.contains("ErrorText")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String error = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
                        Message msg = new Message();
                        msg.obj = error;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // A non-empty notice replaces the default success text, and copywriting_credit
                    // is appended after a full-width comma. If parsing throws, control falls
                    // through to the default success message below.
                    if (!TextUtils.isEmpty(response) && response.contains("notice")) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String showText = "发布成功";
                            String notice = JsonUtil.parseJsonBykey(obj, "notice");
                            String copywriting_credit = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                            if (!TextUtils.isEmpty(notice)) {
                                showText = notice;
                            }
                            if (!TextUtils.isEmpty(copywriting_credit)) {
                                showText = showText + "，" + copywriting_credit;
                            }
                            Message msg = new Message();
                            msg.obj = showText;
                            msg.what = 0;
                            handler.sendMessage(msg);
                            // Returns so the default success message below is not sent a second
                            // time.
                            return;
                        } catch (JSONException e) {
                        }
                    }
                    Message msg = new Message();
                    msg.obj = "发布成功";
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                handler.sendEmptyMessage(1);
            }
        }, new DataRequestUtil.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                // Every raw progress value is forwarded; the narrowing to five-point steps happens
                // in handler.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }
        }, map);
    }
}
