package com.dalrotia.client.ui.module_province.cb

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

/**
 * Picks images and videos for the compose screens: asks for the media and camera permissions, opens the
 * gallery, or the camera writing to a file of the app's cache. After the camera returns, takeFromCamera
 * (or takeVideoFromCamera) answers that file's Uri instead of opening the camera again.
 */
class ImagePickerUtils(private val activity: Activity) {
    private var cameraFile: File? = null
    private var cameraUri: Uri? = null

    /** True when the permissions are held; else asks for them (the answer comes to onRequestPermissionsResult). */
    fun checkAndRequestPermissions(video: Boolean = false): Boolean {
        val media = when {
            Build.VERSION.SDK_INT < 33 -> Manifest.permission.READ_EXTERNAL_STORAGE
            video -> Manifest.permission.READ_MEDIA_VIDEO
            else -> Manifest.permission.READ_MEDIA_IMAGES
        }
        val missing = arrayOf(media, Manifest.permission.CAMERA)
            .filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_PERMISSIONS)
        return false
    }

    /** True when this is the answer to checkAndRequestPermissions and everything was granted. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean =
        requestCode == REQUEST_PERMISSIONS && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    fun pickFromGallery(requestCode: Int) = activity.startActivityForResult(
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), requestCode)

    fun pickVideoFromGallery(requestCode: Int) = activity.startActivityForResult(
        Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*"), requestCode)

    fun takeFromCamera(requestCode: Int): Uri? = camera(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", requestCode)

    fun takeVideoFromCamera(requestCode: Int): Uri? = camera(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", requestCode)

    private fun camera(action: String, suffix: String, requestCode: Int): Uri? {
        val taken = cameraFile
        if (taken != null && taken.length() > 0) {
            val uri = cameraUri
            cameraFile = null
            cameraUri = null
            return uri
        }
        val file = File(File(activity.cacheDir, "camera"), "${System.currentTimeMillis()}$suffix")
        file.parentFile?.mkdirs()
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        cameraFile = file
        cameraUri = uri
        activity.startActivityForResult(intent, requestCode)
        return uri
    }

    companion object {
        const val REQUEST_PERMISSIONS = 1001
    }
}
