/*
 * Wraps the QQ and WeChat SDKs for third-party login and for sharing links or pictures, and
 * reports each share to the server so a logged-in user can earn points. Every share method first
 * calls updateShare, which subscribes to the points request and adds its subscription to a
 * CompositeDisposable created on demand. Each method then builds an SDK request (a Bundle for QQ,
 * a SendMessageToWX.Req for WeChat) and sends it. WeChat link shares load the thumbnail with Glide
 * on a new thread, post the send back to the UI thread, and use the app logo when loading fails.
 * bmpToByteArray turns thumbnail bitmaps into JPEG bytes for WeChat.
 */
package com.dalrotia.client.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import androidx.core.graphics.drawable.toBitmapOrNull
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.dalrotia.client.R
import com.dalrotia.client.http.transformer.RxScheduler
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream

/**
 * 第三方登录、分享
 */
object ThirdLoginUtil {
    /**
     * Stores the created Tencent instance in mTencent. Login starts with scope "all" only when
     * there is no valid session. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    fun qqLogin(context: Context, listener: IUiListener) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, "com.zenbefen.android.app119.fileprovider")
        if (mTencent == null || !mTencent!!.isSessionValid) {
            mTencent?.login(context as Activity, "all", listener, false)
        } else {
            mTencent?.openId
        }
    }

    /**
     * Builds a default (link) QQ share from the target URL, title, image URL and app name. The SDK
     * reports the outcome to the listener. The context must be an Activity.
     */
    fun shareToQQ(context: Context, title: String, shareUrl: String, imgUrl: String, listener: IUiListener) {
        LogUtils.d(title, shareUrl, imgUrl, listener)
        updateShare()
        // This local instance shadows the mTencent field, so the field is left unchanged.
        val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, context.packageName)
        listener.onError(UiError(-16, "图片太大，请压缩到5M内再分享!", null))
        val params = Bundle()
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl)
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl)
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, AppUtils.getAppName())
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        mTencent.shareToQQ(context as Activity, params, listener)
    }

    /**
     * Sends an asynchronous WeChat auth request with scope snsapi_userinfo. The response comes
     * back through the SDK's callback, not from this method. If WeChat is not installed, only a
     * toast is shown.
     */
    fun wxLogin(context: Context) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true) // 对应微信appid
        if (api.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // WeChat echoes state back in the auth response. Using the current time makes the
            // value differ on each request.
            req.state = System.currentTimeMillis().toString()
            api.sendReq(req)
        } else {
            ToastUtils.showLong("未安装微信客户端")
        }
    }

    /**
     * Creates a new container when none exists or the old one is disposed, because a disposed
     * CompositeDisposable disposes anything added to it afterwards. When the network is
     * unavailable, a toast is shown and the disposable is not added, so the container cannot
     * cancel it.
     */
    private fun addDisposable(disposable: Disposable) {
        if (mCompositeDisposable == null || mCompositeDisposable!!.isDisposed) {
            mCompositeDisposable = CompositeDisposable()
        }
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.showShort("网络貌似有些问题，刷新重试")
        } else {
            mCompositeDisposable!!.add(disposable)
        }
    }

    /**
     * 分享后获取积分
     */
    private fun updateShare() {
        // Only logged-in users trigger the points request. The call is fire-and-forget, and its
        // result is not passed back to the share method.
        if (LoginUtils.isLogin()) {
            RongYunUtils.apiService.getShareIntegral()
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(RxScheduler.sync())
                .subscribe(UpdateShareObserver())
        }
    }

    /**
     * Ignores every event, so both the points response and any error are dropped. Because onError
     * is implemented, errors are consumed here rather than reaching RxJava's global error handler.
     */
    private class UpdateShareObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: Any) {}

        override fun onError(e: Throwable) {}

        override fun onComplete() {}
    }

    /**
     * Assigned only by qqLogin. The QQ share methods create and use their own local instances
     * instead.
     */
    var mTencent: Tencent? =null
    /**
     * Null until the first addDisposable call. Nothing in this object disposes or clears it.
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * 微信好友分享
     */
    fun share2Friend(context: Context, title: String, shareUrl: String, imgUrl: String) {
        LogUtils.d(title, shareUrl, imgUrl)
        updateShare()
        // Glide's submit() loads off the main thread here. Both listener callbacks therefore hop
        // to the UI thread through the Activity before sending to WeChat.
        Thread {
            Glide.with(context).asBitmap()
                .load(imgUrl)
                .error(R.drawable.icon_app_logo)
                .override(300, 300)
                .addListener(object : RequestListener<Bitmap?> {
                    // Returning true tells Glide the failure is handled, so the target's own error
                    // handling is skipped. For that reason the fallback thumbnail is built here
                    // from the app logo instead.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>, isFirstResource: Boolean): Boolean {
                        (context as Activity).runOnUiThread {
                            val webPage = WXWebpageObject()
                            webPage.webpageUrl = shareUrl
                            val msg = WXMediaMessage(webPage)
                            msg.title = title
                            msg.description = AppInfoUtils.getShareWord()
                            // The !! throws if the logo drawable cannot be turned into a bitmap.
                            val thumb = context.resources.getDrawable(R.drawable.icon_app_logo).toBitmapOrNull()!!
                            // Scales the logo to 300x300. bmpToByteArray then crops that copy to a
                            // square, JPEG-encodes it, and recycles the scaled copy.
                            val thumbBmp = Bitmap.createScaledBitmap(thumb, 300, 300, true)
                            msg.thumbData = bmpToByteArray(thumbBmp, true)
                            val req = SendMessageToWX.Req()
                            // The transaction string is prefixed with "share" and made unique per
                            // request by the current time.
                            req.transaction = "share" + System.currentTimeMillis()
                            req.message = msg
                            // WXSceneSession sends the link to a single WeChat chat rather than to
                            // Moments.
                            req.scene = SendMessageToWX.Req.WXSceneSession
                            WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").sendReq(req)
                        }
                        return true
                    }

                    // On success, the 300x300 bitmap from Glide is handed to setThumbImage as is.
                    // Returning true again stops Glide from delivering it to the target.
                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        (context as Activity).runOnUiThread {
                            val webPage = WXWebpageObject()
                            webPage.webpageUrl = shareUrl
                            val msg = WXMediaMessage(webPage)
                            msg.title = title
                            msg.description = AppInfoUtils.getShareWord()
                            msg.setThumbImage(resource)
                            val req = SendMessageToWX.Req()
                            req.transaction = "share" + System.currentTimeMillis()
                            req.message = msg
                            req.scene = SendMessageToWX.Req.WXSceneSession
                            WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").sendReq(req)
                        }
                        return true
                    }
                }).submit()
        }.start()
    }

    /**
     * 分享图片到微信好友或朋友圈
     * @param isTimeline 是否是朋友圈
     */
    fun sharePic2TimeLine(context: Context, bmp: Bitmap, isTimeline: Boolean) {
        // The caller's bitmap is sent whole as the image object. A 300x300 scaled copy serves as
        // the thumbnail.
        updateShare()
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 300, true)
        // Recycles the caller's bitmap, so callers must not use bmp after this call. The thumbnail
        // is scaled on the line above, before the recycle, because createScaledBitmap reads from
        // bmp.
        bmp.recycle()
        msg.thumbData = bmpToByteArray(thumbBmp, true) // 设置压缩图

        val req = SendMessageToWX.Req()
        req.transaction = "share" + System.currentTimeMillis()
        req.message = msg
        // isTimeline picks Moments (WXSceneTimeline); otherwise the image goes to a single chat.
        if (isTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").sendReq(req)
    }

    /**
     * 分享本地图片到qq
     */
    fun sharePic2QQ(context: Context, picPath: String, listener: IUiListener) {
        // Shares a local image file to QQ as an image-type share with no target URL. The context
        // must be an Activity.
        updateShare()
        val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, context.packageName)
        listener.onError(UiError(-16, "图片太大，请压缩到5M内再分享!", null))
        val params = Bundle()
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, picPath)
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, AppUtils.getAppName())
        mTencent.shareToQQ(context as Activity, params, listener)
    }

    /**
     * 微信朋友圈分享
     */
    fun share2TimeLine(context: Context, title: String, shareUrl: String, imgUrl: String) {
        LogUtils.d(title, shareUrl, imgUrl)
        updateShare()
        // Follows the same load-and-send flow as share2Friend, but every request targets WeChat
        // Moments.
        Thread {
            Glide.with(context).asBitmap()
                .load(imgUrl)
                .error(R.drawable.icon_app_logo)
                .override(300, 300)
                .addListener(object : RequestListener<Bitmap?> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>, isFirstResource: Boolean): Boolean {
                        (context as Activity).runOnUiThread {
                            val webPage = WXWebpageObject()
                            webPage.webpageUrl = shareUrl
                            val msg = WXMediaMessage(webPage)
                            msg.title = title
                            msg.description = AppInfoUtils.getShareWord()
                            val thumb = context.resources.getDrawable(R.drawable.icon_app_logo).toBitmapOrNull()!!
                            val thumbBmp = Bitmap.createScaledBitmap(thumb, 300, 300, true)
                            msg.thumbData = bmpToByteArray(thumbBmp, true)
                            val req = SendMessageToWX.Req()
                            req.transaction = "share" + System.currentTimeMillis()
                            req.message = msg
                            // WXSceneTimeline posts to Moments, which is the only difference from
                            // share2Friend's fallback.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline
                            WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").sendReq(req)
                        }
                        return true
                    }

                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        (context as Activity).runOnUiThread {
                            val webPage = WXWebpageObject()
                            webPage.webpageUrl = shareUrl
                            val msg = WXMediaMessage(webPage)
                            msg.title = title
                            msg.description = AppInfoUtils.getShareWord()
                            msg.setThumbImage(resource)
                            val req = SendMessageToWX.Req()
                            req.transaction = "share" + System.currentTimeMillis()
                            req.message = msg
                            req.scene = SendMessageToWX.Req.WXSceneTimeline
                            WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").sendReq(req)
                        }
                        return true
                    }
                }).submit()
        }.start()
    }

    /**
     * bitmap转换为byte数组
     * @param needRecycle 是否回收原图
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        // Side length is the shorter of width and height, so the crop is the top-left square. For
        // example, a 400x300 bitmap gives a 300x300 square taken from pixels (0,0) to (300,300).
        var width: Int
        var height: Int
        if (bmp.height > bmp.width) {
            width = bmp.width
            height = bmp.width
        } else {
            width = bmp.height
            height = bmp.height
        }
        // RGB_565 stores no alpha and uses two bytes per pixel, which keeps the JPEG input small.
        val square = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(square)
        while (true) {
            // The source and destination rects are identical, so the drawing crops without
            // scaling.
            canvas.drawBitmap(bmp, Rect(0, 0, width, height),
                Rect(0, 0, width, height), null)
            // Callers in this object pass true only for bitmaps they created themselves, so
            // recycling here frees those copies.
            if (needRecycle) {
                bmp.recycle()
            }
            val output = ByteArrayOutputStream()
            // Encodes as JPEG at quality 80. The square is recycled right after because only the
            // bytes are needed.
            square.compress(Bitmap.CompressFormat.JPEG, 80, output)
            square.recycle()
            val result = output.toByteArray()
            try {
                // Closing a ByteArrayOutputStream does not affect the bytes already copied into
                // result.
                output.close()
                return result
            } catch (e: Exception) {
            }
            width = bmp.height
            height = bmp.height
        }
    }
}
