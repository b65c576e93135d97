/*
 * Wraps the community follow and friend-relation API calls in static methods that share one
 * pattern. If Util.isConnected reports no connection, the method shows the no-connection toast and
 * sends nothing. Otherwise it builds the endpoint from api_data by operation key with
 * ConfigureUtils.getUrl and sends it through DataRequestUtil. On a response that passes
 * ValidateHelper it calls the listener, which may be null. The follow and unfollow calls use
 * request with ids appended to the URL, while the friend calls use post with a parameter map, and
 * any transport error string is shown as a toast.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.modcommunitybase.R;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.HashMap;
import java.util.Map;

public class CommunityAttentionUtil {

    /**
     * Both overloads forward to CustomToast with 0 fixed as the third argument and pass type
     * through unchanged.
     */
    public static void showToast(Context mContext, String msg, int type) {
        CustomToast.showToast(mContext, msg, 0, type);
    }

    public static void showToast(Context mContext, int resId, int type) {
        CustomToast.showToast(mContext, resId, 0, type);
    }

    /**
     * Unfollows the user given by user_id through the bbs_care_deleteCare key.
     */
    public static void removeAttention(final Context mContext, Map<String,String> api_data, String user_id, final ICommunityAttentionListener listener) {
        // Checked before any URL is built, so an offline call never reads api_data.
        if (!Util.isConnected()) {
            showToast(mContext, R.string.no_connection, 100);
        } else {
            // The ids are appended with "&", so the configured URL must already carry a query
            // string; for user_id "42" the suffix is "&uorf_id=42&care_type=2".
            String url = ConfigureUtils.getUrl(api_data,"bbs_care_deleteCare") + "&uorf_id=" + user_id + "&care_type=2";
            DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // The success toast and the listener are reached only when isHogeValidData
                    // accepts the response; otherwise this callback does nothing more.
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        showToast(mContext, "取消关注成功", 102);
                        if (listener != null) {
                            listener.goNext();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    showToast(mContext, error, 100);
                }
            });
        }
    }

    /**
     * Same flow as removeAttention, but against the bbs_care_care key and with its own success
     * toast.
     */
    public static void addAttention(final Context mContext, Map<String,String> api_data, String user_id, final ICommunityAttentionListener listener) {
        if (!Util.isConnected()) {
            showToast(mContext, R.string.no_connection, 100);
        } else {
            String url = ConfigureUtils.getUrl(api_data,"bbs_care_care") + "&uorf_id=" + user_id + "&care_type=2";
            DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        showToast(mContext, "关注成功", 102);
                        if (listener != null) {
                            listener.goNext();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    showToast(mContext, error, 100);
                }
            });
        }
    }

    /**
     * Callback for operations whose success carries no data back to the caller.
     */
    public interface ICommunityAttentionListener {
        void goNext();
    }

    /**
     * The caller builds params, and this method adds nothing to them.
     */
    public static void removeFriend(final Context mContext, Map<String,String> api_data, HashMap<String, Object> params, final ICommunityAttentionListener listener) {
        if (!Util.isConnected()) {
            showToast(mContext, R.string.no_connection, 100);
        } else {
            String url = ConfigureUtils.getUrl(api_data,"bbs_removeRelation");
            DataRequestUtil.getInstance(mContext).post(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // An empty or null result from getValidDataStyle2 counts as failure, so
                    // neither the toast nor the listener fires; the raw response is logged either
                    // way.
                    String data = ValidateHelper.getValidDataStyle2(mContext, response);
                    Log.i("ivy", "解除好友关系接口-->" + response);
                    if (!TextUtils.isEmpty(data)) {
                        showToast(mContext, "解除好友成功", 102);
                        if (listener != null) {
                            listener.goNext();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    showToast(mContext, error, 100);
                }
            }, params);
        }
    }

    /**
     * Same flow as removeFriend, but against bbs_applyFriend and with a different success toast.
     */
    public static void applyFriend(final Context mContext, Map<String,String> api_data, HashMap<String, Object> params, final ICommunityAttentionListener listener) {
        if (!Util.isConnected()) {
            showToast(mContext, R.string.no_connection, 100);
        } else {
            String url = ConfigureUtils.getUrl(api_data,"bbs_applyFriend");
            DataRequestUtil.getInstance(mContext).post(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    String data = ValidateHelper.getValidDataStyle2(mContext, response);
                    Log.i("ivy", "申请好友接口-->" + response);
                    if (!TextUtils.isEmpty(data)) {
                        showToast(mContext, "好友申请发送成功", 102);
                        if (listener != null) {
                            listener.goNext();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    showToast(mContext, error, 100);
                }
            }, params);
        }
    }

    /**
     * Posts user_id to bbs_processApply. Unlike the friend add and remove calls, it shows no
     * success toast and leaves all feedback to the listener.
     */
    public static void processApply(final Context mContext, Map<String,String> api_data, String user_id, final ICommunityAttentionListener listener) {
        if (!Util.isConnected()) {
            showToast(mContext, R.string.no_connection, 100);
        } else {
            String url = ConfigureUtils.getUrl(api_data,"bbs_processApply");
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", user_id);
            DataRequestUtil.getInstance(mContext).post(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    String data = ValidateHelper.getValidDataStyle2(mContext, response);
                    Log.i("ivy", "同意申请接口-->" + response);
                    if (!TextUtils.isEmpty(data)) {
                        if (listener != null) {
                            listener.goNext();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    showToast(mContext, error, 100);
                }
            }, params);
        }
    }

    /**
     * Posts apply_id to bbs_deleteApply and signals success only through the listener.
     */
    public static void deleteApply(final Context mContext, Map<String,String> api_data, String apply_id, final ICommunityAttentionListener listener) {
        if (!Util.isConnected()) {
            showToast(mContext, R.string.no_connection, 100);
        } else {
            String url = ConfigureUtils.getUrl(api_data,"bbs_deleteApply");
            HashMap<String, Object> params = new HashMap<>();
            params.put("apply_id", apply_id);
            DataRequestUtil.getInstance(mContext).post(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    String data = ValidateHelper.getValidDataStyle2(mContext, response);
                    Log.i("ivy", "好友申请消息删除接口-->" + response);
                    if (!TextUtils.isEmpty(data)) {
                        if (listener != null) {
                            listener.goNext();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    showToast(mContext, error, 100);
                }
            }, params);
        }
    }

    /**
     * Posts user_id to bbs_friendVerify and passes the validated data string, unchanged, to
     * ICommunityListener, so reading its meaning is left to the caller.
     */
    public static void friendVerify(final Context mContext, Map<String,String> api_data, String user_id, final ICommunityListener listener) {
        if (!Util.isConnected()) {
            showToast(mContext, R.string.no_connection, 100);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", user_id);
            String url = ConfigureUtils.getUrl(api_data,"bbs_friendVerify");
            DataRequestUtil.getInstance(mContext).post(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    String data = ValidateHelper.getValidDataStyle2(mContext, response);
                    Log.i("ivy", "检测当前用户跟对方是不是好友的接口-->" + response);
                    if (!TextUtils.isEmpty(data)) {
                        if (listener != null) {
                            listener.goNext(data);
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    showToast(mContext, error, 100);
                }
            }, params);
        }
    }

    /**
     * Callback for operations whose validated response data the caller needs.
     */
    public interface ICommunityListener {
        void goNext(String data);
    }

}
