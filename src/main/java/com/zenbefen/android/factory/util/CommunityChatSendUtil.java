/*
 * Sends community chat messages and drives the picture-taking flow that feeds them. Text and audio
 * tasks are turned into form maps and posted through send, while an image task is handed to
 * FileUploadService.startM2OUpload. selectImages shows a chooser that either opens the camera,
 * remembering the target file in imgPath, or opens the multi-image picker. The hosting activity
 * must then pass its result to getUploadResult on the same instance, which reports imgPath to the
 * listener and sends the stored task.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.fileupload.FileUploadService;
import com.zenbefen.android.factory.fileupload.UploadTask;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CommunityChatSendUtil {
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_AUDIO = 3;
    /**
     * Request code passed to startActivityForResult for the camera and matched again in
     * getUploadResult.
     */
    private static final int IMAGE_CAPTURE_CODE = 11;
    private static final int IMAGE_CODE = 21;

    private Context mContext;

    /**
     * Receives the captured image path before the image task is sent.
     */
    private ISelectListener listener;
    /**
     * The task sent after a successful capture; sendImageMsg skips it while it is null.
     */
    private UploadTask task;
    private int buttonColor = 0xff00ff00;

    /**
     * Set when the camera is launched and read back when its result arrives, so both calls must
     * use the same instance.
     */
    private String imgPath;
    private String fileDir;

    /**
     * The mContext parameter, not the field, is used for the request and for the failure toast.
     */
    public void send(Context mContext, String url, HashMap<String, Object> map) {
        DataRequestUtil.getInstance(mContext).post(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Log.i("ivy", "发消息-->" + response);
                String msg = ValidateHelper.getValidDataStyle2(mContext, response);
                if (!TextUtils.isEmpty(msg)) {

                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                CustomToast.showToast(mContext, "发送失败", 101);
            }
        }, map);
    }

    /**
     * A null task is ignored without any feedback.
     */
    public void sendAudioMsg(Context mContext, UploadTask task) {
        if (task == null)
            return;
        // The task's pub_time is sent as the period field, alongside the user id and the audio
        // file.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", task.getUser_id());
        map.put("audiofile", task.getAudioFile());
        map.put("period", task.getPub_time());
        send(mContext, task.getUrl(), map);
    }

    public void sendTextMsg(Context mContext, UploadTask task) {
        if (task == null)
            return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", task.getUser_id());
        map.put("message", task.getMessage());
        send(mContext, task.getUrl(), map);
    }

    public void sendImageMsg(Context mContext, UploadTask task) {
        if (task == null)
            return;
        // Images are uploaded through FileUploadService rather than posted in a form map the way
        // text and audio are.
        FileUploadService.startM2OUpload(mContext, task);
    }

    public void selectImages(final Activity mContext) {
        MMAlert.showAlert(mContext, "选择图片", mContext.getResources().getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The file is named by the current time, to the second, under the app's
                        // storage path.
                        imgPath = StorageUtils.getPath(BaseApplication.getInstance()) + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                        File file = new File(imgPath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0以上通过MediaStore获取Uri
                            ContentValues contentValues = new ContentValues(1);
                            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                            Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                        mContext.startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putInt(CameraConfig.camera_button_color, buttonColor);
                        // The picker is opened with buttonColor and a limit of 10 images.
                        bundle.putInt(CameraConfig.camera_image_max_num, 10);
                        Go2Util.go2ImagesSelection(mContext, bundle);
                        break;
                }
            }
        });
    }

    public void getUploadResult(final Context mContext, int requestCode, int resultCode, Intent data) throws OutOfMemoryError {
        ContentResolver resolver = mContext.getContentResolver();
        // Cancelled results and request codes other than the camera's are ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case IMAGE_CAPTURE_CODE:
                    if (listener != null) {
                        listener.next(imgPath);
                    }
                    sendImageMsg(mContext, task);
                    break;
            }
        }
    }

    public interface ISelectListener {
        void next(String path);
    }

    public void setISelectListener(ISelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the context and resolves fileDir from the application context's storage path.
     */
    public CommunityChatSendUtil(Context mContext, int buttonColor) {
        this.mContext = mContext;
        fileDir = StorageUtils.getPath(mContext.getApplicationContext());
        this.buttonColor = 0xff00ff00;
    }

    /**
     * Finishes each activity in ImagesSelectionActivity's static choicePicsList, and does nothing
     * when that list is null.
     */
    private void checkImageListCount() {
        if (ImagesSelectionActivity.choicePicsList != null) {
            for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
                ImagesSelectionActivity.choicePicsList.get(i).finish();
            }
        }
    }

}
