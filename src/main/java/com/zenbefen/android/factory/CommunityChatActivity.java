/*
 * Runs a one-to-one chat screen with the user whose id arrives in the launch bundle. On create it
 * registers for events and for an upload broadcast, binds the views and starts a polling loop:
 * request() fetches messages newer than the newest one shown and reschedules itself through
 * mHandler 10 seconds after each response, while onLoadMore pages in older history when the
 * recycler asks. Outgoing text, audio and images are each packed into an UploadTask aimed at the
 * pushMessage endpoint and handed to CommunityChatSendUtil, and MyUploadReceiver mirrors upload
 * progress in the progress bar. onResume checks friendship to show or hide the join-friend bar,
 * and onDestroy stops polling and unregisters.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.CommunityChatAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityChatBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.fileupload.FileUploadServiceReceiver;
import com.zenbefen.android.factory.fileupload.UploadTask;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.CommunityAttentionUtil;
import com.zenbefen.android.factory.util.CommunityBackgroundUtil;
import com.zenbefen.android.factory.util.CommunityChatSendUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.PermissionUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordImageViewWXStyle;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RecyclerDataLoadListener so chatRecycler calls onLoadMore when the user pulls for
 * older messages.
 */
public class CommunityChatActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    /**
     * Peer id, read once in onCreate and sent with every list request, friend check and upload
     * task.
     */
    private String user_id;
    private String user_name;
    private TextView chatText1;
    private RecyclerViewLayout chatRecycler;
    private LinearLayout inputLayout;
    private ImageView replyAudio;
    private EditText inputEt;
    private RecordImageViewWXStyle recordBtn;
    private ProgressBar sendPressbar;
    private ImageView showImg;
    private TextView show_btn, chat_join_friend;
    private RelativeLayout chatFriendLayout;
    /**
     * Registered against mContext in init and released in onDestroy.
     */
    private MyUploadReceiver uploadReceiver;
    private CommunityChatSendUtil chatSendUtil;
    private CommunityChatAdapter mAdapter;

    private int state = REFRESH_STATE;
    private static final int REFRESH_STATE = 1;
    private static final int LOADMORE_STATE = 2;

    /**
     * Folder that holds voice recordings; init creates it if it is missing.
     */
    private File dir;
    /**
     * Cached after the first successful check, so later touches skip the permission lookup.
     */
    private boolean hasAudioPermission = false;
    /**
     * Recording length in milliseconds as a decimal string, set in onFinish just before sendAudio
     * parses it.
     */
    private String duration;
    private List<String> imgList;
    private UploadTask uploadTask;
    /**
     * Set from the friend check in onResume.
     */
    private boolean isFriend;
    /**
     * True while the voice record button replaces the text field; replyAudio toggles it.
     */
    private boolean isRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_chat_layout);
        // The title keeps its default when the nickname is missing or empty.
        user_id = bundle.getString("user_id");
        user_name = bundle.getString("nickname");
        if (!TextUtils.isEmpty(user_name)) {
            actionBar.setTitle(user_name);
        }
        // Registering here lets image selection events reach onEventMainThread; onDestroy
        // unregisters.
        EventUtil.getInstance().register(this);
        assignViews();
        // Must run after assignViews, because request() reads mAdapter to pick between the first
        // page and newer messages.
        request();

    }

    private void assignViews() {
        chatFriendLayout = findViewById(R.id.chat_friend_layout);
        chatText1 = findViewById(R.id.chat_text_1);
        chatRecycler = findViewById(R.id.chat_recycler);
        // Hands this activity to the recycler as its load callback, which leads to onLoadMore.
        chatRecycler.setListLoadCall(this);

        mAdapter = new CommunityChatAdapter(mContext, sign);
        chatRecycler.setAdapter(mAdapter);
        inputLayout = findViewById(R.id.input_layout);
        replyAudio = findViewById(R.id.reply_audio);
        inputEt = findViewById(R.id.input_et);
        recordBtn = findViewById(R.id.record_btn);
        sendPressbar = findViewById(R.id.send_pressbar);
        showImg = findViewById(R.id.show_img);
        show_btn = findViewById(R.id.show_btn);
        chat_join_friend = findViewById(R.id.chat_join_friend);
        // Called after record_btn is bound, since init configures recordBtn.
        init();
        // Created before setListener, which attaches its select listener to this instance.
        chatSendUtil = new CommunityChatSendUtil(mContext, 0);
        chatRecycler.showSuccess();
        // Rounded send button filled with the configured scheme color, white if none is set, with
        // a 5 dp radius.
        show_btn.setBackgroundDrawable(CommunityBackgroundUtil.getSolidRoundDrawable(ConfigureUtils.getMultiColor(
                ConfigureUtils.config_map, "attrs/colorScheme", "#ffffff"), Util.toDip(5.0F)));
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the bar updates after returning from the friend validation
        // screen.
        CommunityAttentionUtil.friendVerify(mContext, api_data, user_id, new CommunityAttentionUtil.ICommunityListener() {
            @Override
            public void goNext(String t) {
                // An empty response leaves the bar and isFriend as they were.
                if (!Util.isEmpty(t)) {
                    String is_friend;
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        is_friend = JsonUtil.parseJsonBykey(jsonObject, "is_friend");
                        // Only the exact string "1" counts as a friend; any other value, including
                        // a missing key, shows the join bar.
                        if ("1".equals(is_friend)) {
                            isFriend = true;
                            Util.setVisibility(chatFriendLayout, View.GONE);
                        } else {
                            isFriend = false;
                            Util.setVisibility(chatFriendLayout, View.VISIBLE);
                            chat_join_friend.setBackgroundDrawable(CommunityBackgroundUtil.getSolidRoundDrawable(ConfigureUtils.getMultiColor(
                                    ConfigureUtils.config_map, "attrs/colorScheme", "#ffffff"), Util.toDip(5.0F)));
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        });
    }

    private void init() {
        uploadReceiver = new MyUploadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenbefen.android.factory.upload.broadcast");
        // Upload progress and results for this action are delivered to MyUploadReceiver.
        mContext.registerReceiver(uploadReceiver, filter);
        // Recording folder comes from StorageUtils for the application context.
        dir = new File(StorageUtils.getPath(mContext.getApplicationContext()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //录音初始化
        recordBtn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".aac");
        recordBtn.setRecordType(3);
    }


    private void setListener() {

        // chatSendUtil reports one picked image path; it is wrapped in a one-element list so the
        // same image upload path serves single and multiple images.
        chatSendUtil.setISelectListener(new CommunityChatSendUtil.ISelectListener() {
            @Override
            public void next(String path) {
                String url = ConfigureUtils.getUrl(api_data, "bbs_pushMessage");
                UploadTask task = new UploadTask();
                task.setUrl(url);
                task.setUser_id(user_id);
                List<String> imgList = new ArrayList<>();
                imgList.add(path);
                task.setImgList(imgList);
                chatSendUtil.sendImageMsg(mContext, task);
            }
        });

        // Opens the CommunityFriendValidate screen for the peer; onResume rechecks friendship when
        // the user comes back.
        chat_join_friend.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user_id);
                Go2Util.startDetailActivity(mContext, sign, "CommunityFriendValidate", null, bundle);
            }
        });

        replyAudio.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The keyboard is hidden first, so it does not stay open over the record button.
                Util.hideSoftInput(inputEt);
                // Flips between voice mode (record button shown, text field hidden, keyboard icon)
                // and text mode (the reverse, microphone icon).
                if (isRecord) {
                    isRecord = false;
                    Util.setVisibility(recordBtn, View.GONE);
                    Util.setVisibility(inputEt, View.VISIBLE);
                    ThemeUtil.setImageResource(mContext, replyAudio, R.drawable.community_chat_audio);
                } else {
                    isRecord = true;
                    Util.setVisibility(recordBtn, View.VISIBLE);
                    Util.setVisibility(inputEt, View.GONE);
                    ThemeUtil.setImageResource(mContext, replyAudio, R.drawable.community_chat_keyroad);
                }
            }
        });

        recordBtn.setOnStateChangedListener(new RecordImageViewWXStyle.OnStateChangedListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onMove(boolean isMoveout) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onFinish(String audioPath, long playTime) {
                // An empty path sends nothing and keeps the current save path.
                if (!TextUtils.isEmpty(audioPath)) {
                    // Stored in the static CameraConfig.audio_url, which sendAudio reads back.
                    CameraConfig.audio_url = audioPath;
                    // For example a playTime of 3500 becomes "3500".
                    duration = playTime + "";
                    sendAudio();
                    // The next recording gets its own file, so it cannot overwrite this one while
                    // it uploads.
                    recordBtn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".aac");
                }
            }
        });

        recordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The check repeats on each touch only until permission is found granted.
                if (!hasAudioPermission) {
                    if (!PermissionUtil.Audio(mActivity)) {
                        // Aborts the recording before asking for the permission with request code
                        // 1.
                        recordBtn.reset();
                        hasAudioPermission = false;
                        PermissionUtil.AudioPermission(mActivity, 1);
                    } else {
                        hasAudioPermission = true;
                    }
                }
                // Returning false leaves the event unconsumed, so the record button still handles
                // the touch itself.
                return false;
            }
        });
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text swaps the image picker for the send button; clearing the text
                // swaps them back.
                if (s != null && s.length() > 0) {
                    Util.setVisibility(show_btn, View.VISIBLE);
                    Util.setVisibility(showImg, View.GONE);
                } else {
                    Util.setVisibility(show_btn, View.GONE);
                    Util.setVisibility(showImg, View.VISIBLE);
                }
            }
        });
        show_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                sendMessage();
            }
        });

        showImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The bar is hidden again by MyUploadReceiver when an upload completes or reports
                // progress outside 1 to 99.
                Util.setVisibility(sendPressbar, View.VISIBLE);
                chatSendUtil.selectImages(mActivity);
            }
        });
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity; every message, only
     * ever what 0 here, triggers another request().
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            request();
        }
    };

    /**
     * 刷新最新消息
     */
    private void request() {
        // Each poll hits the message list endpoint for this peer.
        String url = ConfigureUtils.getUrl(api_data, "bbs_messageList");
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        // With an empty adapter no message_id is sent, so the first page is requested; otherwise
        // the newest id with get_type "2" asks only for later messages.
        if (mAdapter.getAdapterItemCount() > 0) {
            params.put("message_id", mAdapter.getNewestMessageId());
            params.put("get_type", "2");
        }

        // The post is asynchronous; both listeners reschedule the next poll.
        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Log.i("chatdbg", "接收新消息-->" + response);
                // The next poll is scheduled before the response is parsed, so the loop keeps
                // running even when parsing fails. A poll that another path scheduled meanwhile is
                // dropped, so only one chain runs.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 10000);
                // A response that fails validation yields empty data and adds nothing.
                String data = ValidateHelper.getValidDataStyle2(mContext, response);
                if (!Util.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The outer payload is unwrapped once more through its "data" key before
                        // parsing.
                        data = JsonUtil.parseJsonBykey(jsonObject, "data");
                        if (!Util.isEmpty(data)) {
                            ArrayList<CommunityChatBean> list = CommunityJsonParse.getMessageList(data);
                            if (list != null && list.size() > 0) {
                                // New messages go to the end and the list scrolls to the last
                                // index, for example position 19 when the adapter then holds 20
                                // items.
                                mAdapter.appendData(list);
                                chatRecycler.getRecyclerview().smoothScrollToPosition(mAdapter.getAdapterItemCount() - 1);
                            }
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                // The error path reschedules too, so a failed request does not end polling.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }, params);
    }

    /**
     * 加载历史消息
     */
    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean loadMore) {
        String url = ConfigureUtils.getUrl(api_data, "bbs_messageList");
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        // History is requested relative to the oldest shown id with get_type "1". With
        // an empty adapter, the first page is requested.
        if (mAdapter.getAdapterItemCount() > 0) {
            params.put("message_id", mAdapter.getOldestMessageId());
            params.put("get_type", "1");
        }

        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The refresh indicator stops first on both paths, whatever the response holds.
                chatRecycler.stopRefresh();
                Log.i("chatdbg", "接收历史消息-->" + response);
                // History responses are validated by a different helper than new-message polls.
                String data = ValidateHelper.getHogeValidData(mContext, response);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        data = JsonUtil.parseJsonBykey(jsonObject, "data");
                        if (!Util.isEmpty(data)) {
                            ArrayList<CommunityChatBean> list = CommunityJsonParse.getMessageList(data);
                            if (list != null && list.size() > 0) {
                                // After adding the history block, the list scrolls to index
                                // list.size() - 1, for example position 14 when 15 older messages
                                // arrive.
                                mAdapter.appendHistoryData(list);
                                chatRecycler.getRecyclerview().smoothScrollToPosition(list.size() - 1);
                            }
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                chatRecycler.stopRefresh();
                // The history error path also moves the next poll to 10 seconds from now; the poll
                // already pending is dropped, so no second polling chain starts.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }, params);
    }

    private void sendAudio() {
        Log.i("chatdbg", "sendAudio-->" + CameraConfig.audio_url + "  " + duration);
        // The local named sign holds the pushMessage URL, not the inherited sign field.
        String sign = ConfigureUtils.getUrl(api_data, "bbs_pushMessage");
        UploadTask task = new UploadTask();
        task.setUrl(sign);
        // The file is the one just finished by recordBtn, taken from CameraConfig.audio_url.
        task.setAudioFile(new File(CameraConfig.audio_url));
        task.setUser_id(user_id);
        // Milliseconds become whole seconds by integer division, for example "3500" becomes "3".
        task.setPub_time(Long.parseLong(duration) / 1000 + "");
        chatSendUtil.sendAudioMsg(mContext, task);
    }


    private void sendMessage() {
        // The text is captured before the field is cleared, and the buttons are reset at once
        // rather than after the send.
        String message = inputEt.getText().toString();
        inputEt.setText("");
        Util.setVisibility(show_btn,View.GONE);
        Util.setVisibility(showImg, View.VISIBLE);
        String url = ConfigureUtils.getUrl(api_data, "bbs_pushMessage");
        UploadTask task = new UploadTask();
        task.setUrl(url);
        task.setMessage(message);
        task.setUser_id(user_id);
        chatSendUtil.sendTextMsg(mContext, task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to chatSendUtil, which sorts it by request code.
        chatSendUtil.getUploadResult(mContext, requestCode, resultCode, data);
    }


    private UploadTask initUploadTask() {
        String url = ConfigureUtils.getUrl(api_data, "bbs_pushMessage");
        UploadTask task = new UploadTask();
        task.setUrl(url);
        return task;
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // A null event is ignored after the base class has seen it.
        if (event == null) {
            return;
        }

        // Only image selection events are handled here; other actions fall through.
        if (TextUtils.equals(Bimp.imageSelectedAction, event.action)) {
            // event.object is expected to hold the list of selected image paths.
            imgList = (List<String>) event.object;
            Log.i("chatdbg", "选择图片张数-->" + imgList.size());
            // All selected paths travel in one upload task.
            if (imgList != null && imgList.size() > 0) {
                String url = ConfigureUtils.getUrl(api_data, "bbs_pushMessage");
                UploadTask task = new UploadTask();
                task.setUrl(url);
                task.setUser_id(user_id);
                task.setImgList(imgList);
                chatSendUtil.sendImageMsg(mContext, task);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any pending poll so no new request is queued from the handler after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        EventUtil.getInstance().unregister(this);
        if (uploadReceiver != null) {
            // The receiver unregisters itself from the same context it was registered on in init.
            uploadReceiver.unregister(mContext);
        }
    }

    /**
     * Inner class, so its callbacks can update the activity's progress bar directly.
     */
    class MyUploadReceiver extends FileUploadServiceReceiver {

        @Override
        public void onProgress(UploadTask task, int progress) {
            // Only values from 1 to 99 show the bar; 0 or 100 hides it, so a finished upload at
            // 100 clears it.
            if (progress > 0 && progress < 100) {
                sendPressbar.setProgress(progress);
                Util.setVisibility(sendPressbar, View.VISIBLE);
            } else {
                Util.setVisibility(sendPressbar, View.GONE);
            }
        }

        @Override
        public void onSuccess(UploadTask task, int pictureNum) {

        }

        @Override
        public void onError(UploadTask task, String reason) {
            CustomToast.showToast(mContext, "发送失败", 101);
        }

        @Override
        public void onCompleted(UploadTask task) {
            // Clears the shared selected image container so the next pick starts empty, then hides
            // the bar.
            Bimp.clearContainer();
            Util.setVisibility(sendPressbar, View.GONE);
        }
    }
}
