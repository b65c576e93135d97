/*
 * Lets the user pick images and videos through the system picker and shows each one as a tile
 * before the add tile. Picks are turned into file paths, split by MIME type into images and
 * videos, shown, and then reported to the listener. The items list and the tiles stay in the same
 * order, which lets the delete handler report positions.
 */
package com.dalrotia.client.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.brineno.guanhuaiclient.entity.SelectImageEntity
import com.dalrotia.client.R
import com.dalrotia.client.util.GetFilePathFromUri

/**
 * Picks images or videos from the device (no cropping), up to setMaxCount, and shows them with a
 * delete mark each; the add tile hides once the count is reached. The listener hears each pick
 * (the new files' paths), each removal and the new total.
 */
class SelectImageLayoutNoUCropNew(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnImageSelectListener {
        fun onImageSelected(imagePaths: List<String>, videoPaths: List<String>)
        fun onItemRemoved(position: Int, removedItem: SelectImageEntity)
        fun onSelectionChanged(totalCount: Int)
    }

    private val items = mutableListOf<SelectImageEntity>()
    private var maxCount = 9
    private var listener: OnImageSelectListener? = null
    /**
     * This is the add tile. It stays the last child, because picked tiles are inserted just before
     * it.
     */
    private val addView = ImageView(context)
    private var launcher: ActivityResultLauncher<Intent>? = null

    init {
        orientation = HORIZONTAL
        addView.setImageResource(R.drawable.cb_add_image)
        addView.setOnClickListener { pick() }
        addView(addView, LayoutParams(dp(80), dp(80)))
    }

    fun setMaxCount(count: Int) {
        maxCount = count
        // Only the add tile is updated; tiles already shown stay even if the new limit is below
        // their count.
        addView.visibility = if (items.size < maxCount) VISIBLE else GONE
    }

    fun setOnImageSelectListener(listener: OnImageSelectListener) {
        this.listener = listener
    }

    private fun pick() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount - items.size > 1)
        // The view's context must be a ComponentActivity, or this cast throws.
        val activity = context as ComponentActivity
        // The launcher is registered on the activity's registry at tap time, under a key unique to
        // this view. It is kept for later picks until onDetachedFromWindow unregisters it, and the
        // next pick then registers it again.
        val current = launcher ?: activity.activityResultRegistry.register(
            "select_image_" + System.identityHashCode(this), ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val data = result.data
            if (result.resultCode == ComponentActivity.RESULT_OK && data != null) picked(data)
        }.also { launcher = it }
        current.launch(intent)
    }

    private fun picked(data: Intent) {
        val uris = mutableListOf<Uri>()
        data.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
        // A single pick arrives in data rather than in clipData.
        if (uris.isEmpty()) data.data?.let { uris.add(it) }
        val images = mutableListOf<String>()
        val videos = mutableListOf<String>()
        // Picks beyond the free slots are dropped: with 3 slots free and 5 items chosen, only the
        // first 3 are read. A Uri that yields no path is skipped.
        for (uri in uris.take(maxCount - items.size)) {
            val path = GetFilePathFromUri.getFileAbsolutePath(context, uri) ?: continue
            val type = context.contentResolver.getType(uri)
                ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substringAfterLast('.').lowercase())
            // Anything not typed video/, including an unknown type, counts as an image.
            val isVideo = type?.startsWith("video/") == true
            if (isVideo) videos.add(path) else images.add(path)
            show(SelectImageEntity(path, isVideo), uri)
        }
        // Nothing is reported when no Uri yielded a path.
        if (images.isEmpty() && videos.isEmpty()) return
        listener?.onImageSelected(images, videos)
        listener?.onSelectionChanged(items.size)
    }

    private fun show(entity: SelectImageEntity, uri: Uri) {
        val itemView = LayoutInflater.from(context).inflate(R.layout.image_item, this, false)
        itemView.findViewById<ImageView>(R.id.imageView).setImageURI(uri)
        itemView.findViewById<ImageView>(R.id.deleteView).setOnClickListener {
            // The position is looked up at tap time because earlier removals shift positions.
            val position = items.indexOf(entity)
            items.removeAt(position)
            removeView(itemView)
            addView.visibility = VISIBLE
            listener?.onItemRemoved(position, entity)
            listener?.onSelectionChanged(items.size)
        }
        items.add(entity)
        addView(itemView, childCount - 1)
        if (items.size >= maxCount) addView.visibility = GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        launcher?.unregister()
        launcher = null
    }

    /**
     * For example, 80 dp at density 2.75 gives 220 px; toInt drops the fraction.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
