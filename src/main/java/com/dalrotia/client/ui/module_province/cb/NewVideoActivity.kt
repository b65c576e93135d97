/*
 * Lets the user build a video item and submit it: a cover image, a share thumbnail, a video,
 * columns, topics, keywords and publishing options. Each file the user picks is sent through
 * mPresenter.obsUploadFile with a type code (0 to 3). The response comes back in obsUploadFile,
 * which writes the returned url into coverImgUrlStr, shareImage or videoUrl. The submit button
 * checks those fields, then runs a chain of presenter callbacks: saveOrUpdate, then
 * saveOrUpdateSuccess, which issues addSaveall and updateZt, then addSaveallSuccess, which
 * finishes as a draft or starts approval. The extras read in initVariable feed every presenter
 * call. The loading dialog shown at submit is dismissed on each failure branch and on final
 * success.
 */
package com.dalrotia.client.ui.module_province.cb

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.iplayer.model.PlayerState
import com.android.iplayer.video.cache.VideoCache
import com.google.gson.Gson
import com.brineno.guanhuaiclient.entity.ContentAttr
import com.brineno.guanhuaiclient.entity.ContentInfo
import com.brineno.guanhuaiclient.entity.ContentRequest
import com.brineno.guanhuaiclient.entity.CreateProIns
import com.brineno.guanhuaiclient.entity.KeyResponse
import com.brineno.guanhuaiclient.entity.SaveOrUpdateResponse
import com.brineno.guanhuaiclient.entity.SubjectResponse
import com.brineno.guanhuaiclient.entity.SubjectTreeNode
import com.brineno.guanhuaiclient.entity.SuccessData
import com.brineno.guanhuaiclient.entity.TreeNode
import com.brineno.guanhuaiclient.entity.UpdateZt
import com.dalrotia.client.R
import com.dalrotia.client.base.BaseActivity
import com.dalrotia.client.databinding.NewVideoLayoutBinding
import com.dalrotia.client.player.IPlayerConfig
import com.dalrotia.client.ui.module_province.cb.tree.SimpleKeyNameMultiSelectAdapter
import com.dalrotia.client.ui.module_province.cb.tree.SubjectTreesAdapter
import com.dalrotia.client.ui.module_province.cb.tree.TreesAdapter
import com.dalrotia.client.ui.popup.page.PlayerListener
import com.dalrotia.client.util.GetFilePathFromUri
import com.dalrotia.client.widget.FontTextView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Registered under the ARouter path shown. NewMediaView is the set of callbacks the presenter
 * invokes with server results. PlayerListener receives events from the embedded player, and both
 * of its handlers are empty here.
 */
@Route(path = "/MODULE_PROVINCE/NewVideoActivity")
class NewVideoActivity : BaseActivity<NewMediaPresenter, NewVideoLayoutBinding>(),
    NewMediaView, PlayerListener {

    // region 常量定义
    private val REQUEST_CONTENT_IMAGE = 100
    /**
     * REQUEST_GALLERY and REQUEST_CAMERA results both go to startCropActivity. The cropped cover
     * image then returns under REQUEST_CROP_IMAGE.
     */
    private val REQUEST_GALLERY = 101  // 相册选择
    private val REQUEST_CAMERA = 102   // 拍照
    /**
     * Both video codes share one onActivityResult branch, which previews the chosen file and
     * uploads it with type 3.
     */
    private val REQUEST_VIDEO_CAMERA = 103  // 拍摄视频
    private val REQUEST_VIDEO_GALLERY = 104  // 相册选择视频
    /**
     * The share thumbnail goes to CropImageActivity at a fixed 1:1 ratio and comes back under
     * REQUEST_CROP_WX_IMAGE, where it is uploaded with type 2.
     */
    private val REQUEST_WX_IMAGE = 300  // 微信分享缩略图
    /**
     * onActivityResult dispatches on the request code together with resultCode, so every code here
     * must stay distinct from the others. Two equal codes would send a result down the wrong
     * branch.
     */
    companion object {
        const val REQUEST_CROP_IMAGE = 200
        const val REQUEST_CROP_WX_IMAGE = 201   // 微信缩略图裁剪请求码
    }
    // endregion

    // region 初始化数据
    //上传类型: 1代表封面图;2代表微信分享缩略图;3代表视频

    private val coverImgUrlUri = mutableListOf<Uri>()
    /**
     * coverImgUrlUri holds local cropped-image uris in the same order as the views in
     * threeImagesContainer. coverImgUrlList holds server urls in the order the type-1 upload
     * responses arrive. addImageBg clears both lists.
     */
    private val coverImgUrlList = mutableListOf<String>()
    /**
     * Starts at 5 and is overwritten by the type reported from the RadioGroupManager callback. It
     * is sent as contentType. The cover dialog's confirm skips its empty-container check only
     * while this equals 5.
     */
    private var coverType = 5//稿件类型

    /**
     * Comma-joined form of coverImgUrlList, for example "a" and "b" become "a,b". While it is
     * empty, submit stops with a toast.
     */
    private var coverImgUrlStr = ""
    /**
     * Filled from intent extras in initVariable. Calling toString() on a missing extra yields the
     * text "null" rather than an empty string.
     */
    private var cbToken = ""
    private var appId = ""
    private var baseUrl = ""
    /**
     * Set only by the column dialog's confirm, as comma-joined lists. They are passed in
     * ContentInfo from saveOrUpdateSuccess.
     */
    private var contentsectionType ="" //,
    private var contentsectionId = ""
    private var contentsectionName = ""
    /**
     * Set by the topic dialog's confirm. typeTitle is also sent as config in ContentRequest, and
     * both values go into UpdateZt.
     */
    private var typeTitle = ""
    private var typeIds = ""

    /**
     * Url returned by the type-2 upload. It stays empty if no thumbnail is chosen, and submit does
     * not check it.
     */
    private var shareImage = ""

    /**
     * Only assigned here. It is sent both as shareLinkType and as ContentAttr.mediaType.
     */
    private var frontType = "1"
    /**
     * Read in onRequestPermissionsResult to reopen the matching source dialog once permission is
     * granted. The cover button sets it to 0 and the upload button sets it to 1.
     */
    private var choseImgOrVid = 0;
    //选择封面图 0 选择视频 1
    private var videoUrl = ""

    /**
     * Set by each submit that passes its checks, true only for btnSave's. It decides whether
     * addSaveallSuccess finishes as a draft or submits.
     */
    private var isDraft = false
    /**
     * True only while btnSave's synchronous performClick runs btnSubmit's listener. btnSubmit
     * copies it into isDraft only after every check passes.
     */
    private var draftClick = false
    /**
     * Comes from the intent, with 0 as the default. It is used only to build CreateProIns.
     */
    private var officialId = 0
    /**
     * Id returned by saveOrUpdate. addSaveall, updateZt, deleteRedis, createProIns and selfApprove
     * all use it afterwards.
     */
    private var contentId = 0

    /**
     * One Calendar shared by both date fields and both pickers. Picking for one field starts the
     * next picker from the last value set for either field.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Instance used for the cover and video permission checks and pickers. The share-thumbnail
     * button creates its own separate instance.
     */
    private val imagePickerUtils = ImagePickerUtils(this)
    /**
     * Assigned in addImageBg. The REQUEST_CROP_IMAGE branch and the delete buttons use it, so a
     * crop result arriving before addImageBg has run would hit an uninitialized lateinit.
     */
    private lateinit var threeImagesContainer: LinearLayout
    /**
     * Ratio handed to CropImageActivity for cover images. It is updated by the RadioGroupManager
     * callback.
     */
    private var currentRatio = "1:1"  // 当前裁剪比例
    /**
     * Set on each tap of the select button: 0 for rbNone, 3 for rbThreeImages, 1 otherwise.
     */
    private var maxImgs = 1
    /**
     * Number of images currently in threeImagesContainer. It rises on each crop result, falls on
     * each delete and is reset to 0 in addImageBg.
     */
    var imgs = 0
    /**
     * Recreated on every addImageBg call. The select-image button reads the primary choice from
     * it.
     */
    private lateinit var radioGroupManager: RadioGroupManager
    /**
     * Byte length of the local video file, set as soon as the video is chosen and sent as size in
     * ContentRequest.
     */
    var videoSize = 0L
    // endregion


    private var selectedNode: List<TreeNode> = emptyList()

    /**
     * Like selectedNode for columns, this holds the latest selection the subject adapter reported.
     * Neither is reset when a dialog is reopened, so confirming without a new pick reuses the
     * earlier selection.
     */
    private var selectedSubjectNode: List<SubjectTreeNode> = emptyList()
    /**
     * Must run before any click handler fires, since every presenter call reads these values.
     */
    override fun initVariable() {
        cbToken = intent.getStringExtra("cbToken").toString()
        baseUrl = intent.getStringExtra("baseUrl").toString()
        appId = intent.getStringExtra("appId").toString()
        officialId = intent.getIntExtra("officialId", 0)
    }

    /**
     * Nothing is fetched up front. Each list is requested only when the user taps its field.
     */
    override fun loadData() {

    }

    /**
     * Wires every control. Each selection field sends a presenter request, and the matching
     * *Success callback builds the dialog from the result.
     */
    override fun initView() {

        getBinding().apply {
            topTitle.title.text = "新增视频稿"
            topTitle.imgBack.setOnClickListener {
                finish()
            }

            columnText.setOnClickListener {
                // The result arrives in getUserPlateScopeSuccess, which opens the column dialog.
                mPresenter?.getUserPlateScopeTreeList(baseUrl, cbToken, appId)
            }

            topic.setOnClickListener {
                // The result arrives in getSubjectListSuccess.
                mPresenter?.getSubjectListType(baseUrl, cbToken, appId)
            }

            word.setOnClickListener {
                // The result arrives in getKeywordSuccess.
                mPresenter?.getKeyword(baseUrl, cbToken, appId)
            }

            //封面
            addPicBg.setOnClickListener {
                // addImageBg discards any earlier cover images and uploads before showing the
                // layout dialog.
                addImageBg()
            }

            // Both time fields start at the current time in yyyy-MM-dd HH:mm:ss. Their text is
            // sent unchanged as published and sendTime.
            showDate.setText(getFormattedDateTimeLegacy())
            showDate.setOnClickListener {
                showDatePicker(showDate)
            }

            sendTime.setText(getFormattedDateTimeLegacy())
            sendTime.setOnClickListener {
                showDatePicker(sendTime)
            }

            //共享缩略图
            selectWxImage.setOnClickListener {
                // Uses a fresh ImagePickerUtils rather than the field. The gallery opens only when
                // the check returns true.
                val imagePickerUtils = ImagePickerUtils(this@NewVideoActivity)
                if (imagePickerUtils.checkAndRequestPermissions()) {
                    val intent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ).apply {
                        type = "image/*"
                    }
                    // The result reaches the REQUEST_WX_IMAGE branch, which forwards it to
                    // cropping.
                    startActivityForResult(intent, REQUEST_WX_IMAGE)
                }
            }

            // Visibility changes only on taps. On submit, commentPaise and isLike read isChecked
            // directly, whatever the layout shows.
            zanSwitch.setOnClickListener {
                if (zanSwitch.isChecked) {
                    zanLayout.visibility = View.VISIBLE
                } else {
                    zanLayout.visibility = View.GONE
                }
            }

            scheduleSwitch.setOnClickListener {
                if (scheduleSwitch.isChecked) {
                    scheduleLayout.visibility = View.VISIBLE
                } else {
                    scheduleLayout.visibility = View.GONE
                }
            }


            // Unlike the two switches above, a checked-change listener also fires when the state
            // is changed from code.
            commentSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    commentCheckLayout.visibility = View.VISIBLE
                } else {
                    commentCheckLayout.visibility = View.GONE
                }
            }

            // performClick runs btnSubmit's listener synchronously, so draftClick is true
            // throughout its checks. Resetting it afterwards keeps a later direct submit from
            // counting as a draft.
            btnSave.setOnClickListener {
                draftClick = true
                btnSubmit.performClick()
                draftClick = false
            }

            btnSubmit.setOnClickListener {
                // Checks run in order: cover, then column or topic, then title and keyword, then
                // video. The first one that fails shows a toast and nothing is sent. The column
                // and topic check reads the displayed text, not the stored ids.
                if (coverImgUrlStr.isEmpty()) {
                    Toast.makeText(this@NewVideoActivity, "请选择封面图", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                } else if (columnText.text.isEmpty() && topic.text.isEmpty()) {
                    Toast.makeText(this@NewVideoActivity, "请至少选择一个推送栏目或专题", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    if (titleEt.text.isEmpty() || word.text.isEmpty()) {
                        Toast.makeText(this@NewVideoActivity, "请输入标题和关键词", Toast.LENGTH_SHORT)
                            .show()
                    } else if (videoUrl.isEmpty()) {
                        Toast.makeText(this@NewVideoActivity, "请选择上传视频", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        // Dismissed through dissMissLoad on each failure callback, or on final
                        // success in the approval step.
                        getAsLoading().show()
                        isDraft = draftClick
                        val contentType = coverType.toString()
                        val contentTitle = titleEt.text.toString()
                        val contentAdvice = shortInfo.text.toString()
                        val contentKeyword = word.text.toString()
                        // auditSwitch is read again in addSaveallSuccess to choose between
                        // createProIns and selfApprove.
                        val flowCheck = if (auditSwitch.isChecked) 1 else 0
                        val published = showDate.text.toString()
                        val sendSwitch = scheduleSwitch.isChecked
                        val sendTime = sendTime.text.toString()
                        val contentEditor = editorEt.text.toString()
                        val contentSource = sourceEt.text.toString()
                        val isClbllist = if (commentCheckSwitch.isChecked) 1 else 0
                        val isCanComment = if (commentSwitch.isChecked) 1 else 0
                        val shareLinkType = frontType
                        val shareImg = shareImage
                        val commentPaise = if (zanSwitch.isChecked) 1 else 0
                        // The same radioNormal value also goes into
                        // ContentAttr.articleLikeNumDisplay below.
                        val limit = if (radioNormal.isChecked) 1 else 0
                        val plateId = appId
                        // ContentAttr is serialized to a JSON string with Gson and sent as a
                        // single string field.
                        var webExtStr = Gson().toJson(
                            ContentAttr(
                                mediaType = frontType,
                                isLike = if (zanSwitch.isChecked) 1 else 0,
                                articleLikeNumDisplay = if (radioNormal.isChecked) 1 else 0
                            )
                        )
                        val url = videoUrl
                        val size = videoSize
                        val videoDesc = etIntro.text.toString()
                        val config = typeTitle

                        // The arguments are positional. Adding or moving a value means checking
                        // every following position against ContentRequest's constructor.
                        val body = ContentRequest(
                            plateId,
                            "1",
                            contentEditor,
                            null,
                            0,
                            null,
                            null,
                            null,
                            contentAdvice,
                            shareImg,
                            null,
                            isCanComment,
                            flowCheck,
                            null,
                            contentSource,
                            sendTime,
                            null,
                            null,
                            published,
                            webExtStr,
                            coverImgUrlStr,
                            null,
                            null, commentPaise, config, contentType, null, 0,
                            limit, null, null, null, contentKeyword, isClbllist, null, contentTitle,
                            0, null, null, null, sendSwitch, null, shareLinkType, null, null,
                            null, url, size, 0,videoDesc
                        )
                        // The response comes back in saveOrUpdateSuccess.
                        mPresenter?.saveOrUpdate(
                            cbToken,
                            appId,
                            body,
                            baseUrl,
                            "/api/product/cmsContentVideo/saveOrUpdate"
                        )
                    }

                }
            }

            // choseImgOrVid is set before the check, so a permission result arriving later reopens
            // the video dialog rather than the image one.
            btnUpload.setOnClickListener {
                choseImgOrVid = 1
                if (imagePickerUtils.checkAndRequestPermissions(true)) {
                    showVideoSourceDialog()
                }
            }
            // Called once during setup. The data source is set later, in the video result branch.
            videoPlayer.prepareAsync()
            // Tapping the player pauses playback.
            getBinding().videoPlayer.setOnClickListener {
                getBinding().videoPlayer.onPause()
            }

        }
    }

    // 获取当前时间（格式：yyyy-MM-dd HH:mm:ss）
    fun getFormattedDateTimeLegacy(): String {
        // Builds a formatter on each call and uses the device's default locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date())
    }

    // 选择日期
    private fun showDatePicker(binding: TextView) {
        // A chosen date updates the shared calendar and chains straight into the time picker. If
        // the time picker is cancelled, the calendar keeps the new date but the field text stays
        // unchanged.
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            showTimePicker(binding)
        }

        // Opens at the shared calendar's value: the current time on first use, the last pick after
        // that.
        DatePickerDialog(
            this,
            dateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    // 选择时间
    private fun showTimePicker(binding: TextView) {
        // Seconds are zeroed, so picking 14:05 writes a value ending in 14:05:00.
        val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, 0)

            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            binding.text = sdf.format(calendar.time)
        }

        // The true argument selects 24-hour mode, matching the HH pattern.
        TimePickerDialog(
            this, timeSetListener,
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            true
        ).show()
    }

    /**
     * Every call resets the counter, both uri and url lists, coverImgUrlStr and the images shown
     * on the form, then builds a fresh layout dialog.
     */
    private fun addImageBg() {
        imgs = 0
        coverImgUrlUri.clear()
        coverImgUrlList.clear()
        coverImgUrlStr = ""
        getBinding().imgBg.removeAllViews()
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.cb_chose_pics, null)

        // 获取布局组件
        val primaryGrid =
            dialogView.findViewById<GridLayout>(R.id.primaryGridLayout)
        val secondaryGrid =
            dialogView.findViewById<GridLayout>(R.id.secondaryGridLayout)
        val secondaryTitle = dialogView.findViewById<TextView>(R.id.secondaryTitle)
        threeImagesContainer =
            dialogView.findViewById<LinearLayout>(R.id.threeImagesContainer)
        val selectImageButton =
            dialogView.findViewById<ImageView>(R.id.selectImageButton)

        // 移除第一个布局类型选项
        primaryGrid.removeViewAt(0)
        val btn = dialogView.findViewById<Button>(R.id.rbThreeImages)
        btn.visibility = View.GONE
        // 初始化选择图片按钮点击事件
        selectImageButton.setOnClickListener {
            // With rbNone there is nothing to pick, so the tap stops here.
            if (radioGroupManager.getSelectedPrimaryId() == R.id.rbNone) {
                maxImgs = 0
                Toast.makeText(
                    this@NewVideoActivity,
                    "请先选择非无图的布局类型",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            } else {
                maxImgs =
                    if (radioGroupManager.getSelectedPrimaryId() == R.id.rbThreeImages) 3 else 1
            }
            // Example: with a single-image layout, maxImgs is 1, so once one image is in the
            // container (imgs is 1) further taps only show the toast.
            if (imgs >= maxImgs) {
                Toast.makeText(this@NewVideoActivity, "选图数量达到上限", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Marks the image path so a permission result reopens the image source dialog.
            choseImgOrVid = 0
            if (imagePickerUtils.checkAndRequestPermissions()) {
                showImageSourceDialog()
            }
        }
        var selectedType = 0

        // 设置对话框按钮
        builder.setView(dialogView)
            .setPositiveButton("确定") { dialog, _ ->
                if (coverType != 5) {
                    // For any type other than 5, an empty container shows a toast and calls
                    // addImageBg again, which clears all state and opens a new dialog.
                    if (threeImagesContainer.childCount == 0) {
                        Toast.makeText(this@NewVideoActivity, "请添加图片", Toast.LENGTH_SHORT).show()
                        addImageBg()
                        return@setPositiveButton
                    }
                }
                // childCount is read once when the range is built. Each pass takes child 0 because
                // removeView shifts the remaining children down. i still indexes coverImgUrlUri,
                // which is kept in container order; for example, three images give i = 0, 1, 2.
                for (i in 0 until threeImagesContainer.childCount) {
                    val childView = threeImagesContainer.getChildAt(0)
                    threeImagesContainer.removeView(childView)
                    // Images moved onto the form lose their delete button. Changing them means
                    // reopening addImageBg, which clears them.
                    childView.findViewById<ImageView>(R.id.deleteView).visibility = View.GONE
                    getBinding().imgBg.addView(childView)
                    // Each type-1 upload appends its url in the order responses arrive, which need
                    // not match i.
                    val name = getFileName(coverImgUrlUri[i])
                    GetFilePathFromUri.getFileAbsolutePath(this, coverImgUrlUri[i])
                        ?.let { filePath ->
                            val file = File(filePath)
                            mPresenter?.obsUploadFile(1, name, file)
                        }
                }
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }

        // 初始化RadioGroupManager（需要先创建对话框）
        val dialog = builder.create()
        // The dialog width is 99% of the screen width in pixels.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val dialogWidth = (displayMetrics.widthPixels * 0.99).toInt() // 99%屏幕宽度
        // Created after the dialog so its callback can resize the dialog's window. The callback
        // updates coverType and currentRatio whenever the layout choice changes.
        radioGroupManager = RadioGroupManager(
            primaryGrid,
            secondaryGrid,
            secondaryTitle,
            threeImagesContainer,
            imgs,
            1,
            this
        ) { type, ratio ->
            selectedType = type
            coverType = type
            currentRatio = ratio
            dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The size is applied after show() here, and again from the callback on each layout
        // change.
        dialog.show()

        // 设置对话框窗口大小
        dialog.window?.setLayout(
            dialogWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    // 图片来源选择对话框
    private fun showImageSourceDialog() {
        // Item 0 opens the gallery and item 1 the camera. Their results return under
        // REQUEST_GALLERY or REQUEST_CAMERA.
        AlertDialog.Builder(this)
            .setTitle("选择图片来源")
            .setItems(arrayOf("从相册选择", "拍照")) { _, which ->
                when (which) {
                    0 -> imagePickerUtils.pickFromGallery(REQUEST_GALLERY)
                    1 -> imagePickerUtils.takeFromCamera(REQUEST_CAMERA)
                }
            }
            .show()
    }

    // 视频来源选择对话框
    private fun showVideoSourceDialog() {
        // Item 0 opens the video gallery and item 1 the video camera. Both return to the same
        // branch of onActivityResult.
        AlertDialog.Builder(this)
            .setTitle("选择视频来源")
            .setItems(arrayOf("从相册选择", "拍摄")) { _, which ->
                when (which) {
                    0 -> imagePickerUtils.pickVideoFromGallery(REQUEST_VIDEO_GALLERY)
                    1 -> imagePickerUtils.takeVideoFromCamera(REQUEST_VIDEO_CAMERA)
                }
            }
            .show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // When the picker helper accepts the result, the dialog chosen by choseImgOrVid is
        // reopened. Otherwise a toast says permission is needed.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (imagePickerUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            if (choseImgOrVid == 0)
                showImageSourceDialog()
            else if (choseImgOrVid == 1)
                showVideoSourceDialog() // 在权限获取后显示对话框
        } else {
            Toast.makeText(this, "需要权限才能选择图片", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Gets the size of a video file.
     *
     * @param filePath The file path of the video file.
     * @return The size of the video file in bytes, or -1 if the file does not exist or an error occurs.
     */
    fun getVideoSize(filePath: String): Long {
        // Returns -1 when the file is missing or any exception occurs, otherwise File.length().
        var fileSize = -1L

        try {
            val file = File(filePath)
            if (file.exists()) {
                fileSize = file.length()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return fileSize
    }
    /**
     * The branches are tested in order: specific request codes with RESULT_OK first, then a
     * general RESULT_OK branch that switches on requestCode. Results that are not OK match no
     * branch and are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == REQUEST_CONTENT_IMAGE && resultCode == Activity.RESULT_OK -> {
                // Uploads with type 0, for which obsUploadFile stores nothing.
                val imageUri = data!!.data ?: return
                getFileName(imageUri).let { name ->
                    GetFilePathFromUri.getFileAbsolutePath(this@NewVideoActivity, imageUri)
                        ?.let { filePath ->
                            val file = File(filePath)
                            mPresenter?.obsUploadFile(0, name, file)
                        }
                }

            }

            (requestCode == REQUEST_VIDEO_GALLERY || requestCode == REQUEST_VIDEO_CAMERA) && resultCode == Activity.RESULT_OK -> {
                // If the uri or the file path resolves to null, nothing is previewed or uploaded,
                // and videoUrl keeps its earlier value.
                data!!.data?.let { videoUri ->
                    getFileName(videoUri).let { name ->
                        val videoAbsolutePath = GetFilePathFromUri.getFileAbsolutePath(
                            this@NewVideoActivity,
                            videoUri
                        )
                        videoAbsolutePath?.let {

                            getBinding().videoPlayer?.apply {

                                // 初始化播放器配置
                                IPlayerConfig.initOneNewsSplashAdConfig(
                                    this,
                                    "", this@NewVideoActivity)

                                //缓存视频
                                val videoCache = VideoCache.getInstance()
                                // The player is fed the cache's preload url for the local path
                                // instead of the path itself.
                                videoCache.startPreloadTask(videoAbsolutePath)

                                setDataSource(videoCache.getPlayPreloadUrl(
                                    videoAbsolutePath))

                            }
                            val videoFile = File(videoAbsolutePath)
                            // videoUrl is set only when the type-3 response arrives. Until then
                            // submit stops at the video check.
                            mPresenter?.obsUploadFile(3, name, videoFile)
                            // 获取文件大小
                            val myVideopath = videoFile
                            // The size comes from the local file and is set immediately, whether
                            // or not the upload has finished.
                            videoSize = myVideopath.length()
                        }

                    }
                }
            }

            requestCode == REQUEST_WX_IMAGE && resultCode == Activity.RESULT_OK -> {
                // 直接传递原图Uri，由裁剪界面处理
                val intent = Intent(this, CropImageActivity::class.java).apply {
                    // The original uri is passed, and the ratio is fixed at 1:1 whatever
                    // currentRatio holds.
                    this.data = data!!.data
                    putExtra("RATIO", "1:1")
                }
                startActivityForResult(intent, REQUEST_CROP_WX_IMAGE)
            }

            requestCode == REQUEST_CROP_WX_IMAGE && resultCode == Activity.RESULT_OK -> {
                val binding = getBinding()
                // The thumbnail appears at once. shareImage is set only when the type-2 response
                // arrives.
                binding.selectWxImage.setImageURI(data!!.data)
                data.data?.let { imageUri ->
                    getFileName(imageUri).let { name ->
                        val filePath = GetFilePathFromUri.getFileAbsolutePath(this, imageUri)
                        filePath?.let {
                            val file = File(it)
                            mPresenter?.obsUploadFile(2, name, file)
                        }
                    }
                }

            }

            resultCode == Activity.RESULT_OK -> when (requestCode) {
                // Gallery images are cropped using the currently chosen layout's ratio.
                REQUEST_GALLERY -> {
                    data?.data?.let { uri ->
                        // 裁剪图片
                        startCropActivity(uri)
                    }

                }

                REQUEST_CAMERA -> {
                    imagePickerUtils.takeFromCamera(REQUEST_CAMERA)?.let { uri ->
                        startCropActivity(uri)
                    }
                }

                // Adds the cropped image to the container and its uri to coverImgUrlUri at the
                // same position, then increments imgs. Nothing is uploaded until the dialog is
                // confirmed.
                REQUEST_CROP_IMAGE -> {
                    if (data == null) return
                    val imageUri = data.data
                    if (imageUri != null) {
                        // 使用LayoutInflater创建独立视图实例
                        val imageView = layoutInflater.inflate(R.layout.image_item, null)
                        val content = imageView.findViewById<ImageView>(R.id.imageView)
                        val deleteButton = imageView.findViewById<ImageView>(R.id.deleteView)

                        // 设置图片
                        content.setImageURI(imageUri)

                        // 删除按钮
                        deleteButton.setOnClickListener {
                            // The container index is reused for coverImgUrlUri, which keeps the
                            // two lists aligned.
                            val index = threeImagesContainer.indexOfChild(imageView)
                            threeImagesContainer.removeViewAt(index)
                            imgs--
                            coverImgUrlUri.removeAt(index)
                        }
                        // 添加到容器
                        threeImagesContainer.addView(imageView)
                        coverImgUrlUri.add(imageUri)
                        // 更新计数器
                        imgs++
                    }
                }


            }
        }
    }

    /**
     * The response is JSON. optString returns "" when "url" is missing, so the target field is
     * left empty and submit's checks still block.
     */
    override fun obsUploadFile(type: Int, name: String, data: String) {
        val url = JSONObject(data).optString("url")

        if (type == 0) {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            val screenWidth = metrics.widthPixels
            runOnUiThread {
            }
        } else if (type == 1) {
            //处理多张封面图上传
            coverImgUrlList.add(url)

            // Rebuilt in full on each type-1 response, so it always equals the whole list joined
            // with commas.
            coverImgUrlStr = buildString {
                for (i in 0 until coverImgUrlList.size) {
                    append(coverImgUrlList[i])
                    if (i != coverImgUrlList.lastIndex) {
                        append(",")
                    }

                }
            }
        } else if (type == 2) {
            shareImage = url
        } else if (type == 3) {
            //视频服务器返回
            videoUrl = url
        }
    }

    /**
     * No handling for this callback here.
     */
    override fun obsUploadFileForBX(type: Int, name: String, data: String) {
    }


    //4.子稿视频信息维护 /api/product/cmsContentVideo/saveOrUpdate

    override fun saveOrUpdateSuccess(data: SaveOrUpdateResponse) {
        // On code 0, saves the new id, then sends addSaveall and updateZt one after the other. The
        // code here does not wait for either response before sending the other. On any other code
        // it shows the server message and dismisses the loading dialog.
        if (data.code == 0) {
            contentId = data.id
            val body = ContentInfo(
                contentsectionType,
                contentsectionId,
                contentsectionName,
                contentId,
                3,
                data.createBy,
                data.cmsContentVideoVO.createTime,
                0,
                data.cmsContentVideoVO.title,
                "0",
                ""
            )
            mPresenter?.addSaveall(
                cbToken,
                appId,
                listOf(body),
                baseUrl
            )

            // Carries the topic names and ids picked in the topic dialog.
            val updateZt = UpdateZt(
                contentId,
                typeTitle,
                typeIds
            )
            mPresenter?.updateZt(cbToken, updateZt, baseUrl)
        } else {
            Toast.makeText(this@NewVideoActivity, data.msg, Toast.LENGTH_SHORT).show()
            dissMissLoad()
        }
    }


    //5.数据粘性批量保存稿件信息

    override fun addSaveallSuccess(data: SuccessData) {
        // A draft calls deleteRedis and finishes without waiting for its result. Otherwise, with
        // audit on, the flow ends in createProInsSuccess; with audit off, it ends in the
        // selfApprove lambda.
        if (data.code == 0) {
            val createProIns = CreateProIns(officialId.toString(), contentId.toString(), "3")
            if (isDraft) {
                mPresenter?.deleteRedis(baseUrl, cbToken, appId, contentId.toString())
                Toast.makeText(this@NewVideoActivity, "保存成功", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                // The same switch that set flowCheck in the request decides which approval call is
                // made.
                if (getBinding().auditSwitch.isChecked)
                    mPresenter?.createProIns(
                        cbToken,
                        appId,
                        createProIns,
                        baseUrl
                    )
                else mPresenter?.selfApprove(baseUrl, cbToken, contentId.toString()) {
                    if (it.code == 0) {
                        dissMissLoad()
                        finish()
                        Toast.makeText(
                            this@NewVideoActivity,
                            "提交成功",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } else {
                        Toast.makeText(this@NewVideoActivity, it.msg, Toast.LENGTH_SHORT).show()
                        dissMissLoad()
                    }
                }
            }
        } else {
            Toast.makeText(this@NewVideoActivity, data.msg, Toast.LENGTH_SHORT).show()
            dissMissLoad()
        }
    }

    //6.流程实例启动

    override fun createProInsSuccess(data: SuccessData) {
        if (data.code == 0) {
            dissMissLoad()
            finish()
            Toast.makeText(this@NewVideoActivity, "提交成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this@NewVideoActivity, data.msg, Toast.LENGTH_SHORT).show()
            dissMissLoad()
        }
    }

    /**
     * Presenter failures and every end of the submit chain close the loading dialog through here.
     */
    override fun dissMissLoad() {
        getAsLoading().dismiss()
    }


    /**
     * The cropped result returns under REQUEST_CROP_IMAGE.
     */
    private fun startCropActivity(uri: Uri) {
        val intent = Intent(this, CropImageActivity::class.java).apply {
            data = uri
            putExtra("RATIO", currentRatio)
        }
        startActivityForResult(intent, REQUEST_CROP_IMAGE)
    }

    /**
     * Parses data.data as a JSON array of TreeNode with Gson and shows it in a checkable tree
     * dialog.
     */
    override fun getUserPlateScopeSuccess(data: SuccessData) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dept_dialog, null)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
        val title = dialogView.findViewById<FontTextView>(R.id.title)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm)
        confirmButton.visibility = View.VISIBLE
        title.text = "选择推送栏目"
        builder.setView(dialogView)

        val alertDialog = builder.create()


        // 解析栏目树数据
        val treeDataList = Gson().fromJson(data.data, Array<TreeNode>::class.java).toList()

        // 设置适配器
        val adapter = TreesAdapter(treeDataList) { selectedNode ->
            // 处理选中的项目
            println("selectedNodeList==" + selectedNode)
            // Stored on the activity, so the selection outlives the dialog.
            this.selectedNode = selectedNode
        }

        // Example: nodes named A and B with ids 1 and 2 give "A,B" and "1,2". The fields are
        // written inside the loop, so an empty selection leaves the text and all three section
        // values unchanged.
        val nameSb = StringBuilder()
        val typeSb = StringBuilder()
        val idSb = StringBuilder()

        confirmButton.setOnClickListener {
            this@NewVideoActivity.selectedNode.forEachIndexed { index, treeNode ->
                nameSb.append(treeNode.name)
                typeSb.append(treeNode.type)
                idSb.append(treeNode.id)
                if (index != this@NewVideoActivity.selectedNode.lastIndex) {
                    nameSb.append(",")
                    typeSb.append(",")
                    idSb.append(",")
                }
                getBinding().columnText.text = nameSb
                contentsectionName = nameSb.toString()
                contentsectionType = typeSb.toString()
                contentsectionId = idSb.toString()
            }
            alertDialog.dismiss()
        }
        recyclerView.adapter = adapter

        // 显示对话框
        alertDialog.show()
        alertDialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.95).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Same dialog shape as the column picker, built from data.rows with a subject adapter.
     */
    override fun getSubjectListSuccess(data: SubjectResponse) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dept_dialog, null)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
        val title = dialogView.findViewById<FontTextView>(R.id.title)
        title.text = "选择专题"
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm)
        confirmButton.visibility = View.VISIBLE
        builder.setView(dialogView)

        val alertDialog = builder.create()


        // 设置适配器
        val adapter = SubjectTreesAdapter(data.rows) { selectedNode ->
            // 处理选中的项目
            this.selectedSubjectNode = selectedNode
        }
        val nameSb = StringBuilder()
        val idSb = StringBuilder()
        confirmButton.setOnClickListener {
            this@NewVideoActivity.selectedSubjectNode.forEachIndexed { index, treeNode ->
                nameSb.append(treeNode.subjectName)
                idSb.append(treeNode.id)
                if (index != this@NewVideoActivity.selectedSubjectNode.lastIndex) {
                    nameSb.append(",")
                    idSb.append(",")
                }
                // As with columns, an empty selection leaves topic, typeTitle and typeIds as they
                // were.
                getBinding().topic.text = nameSb
                typeTitle = nameSb.toString()
                typeIds = idSb.toString()
            }
            alertDialog.dismiss()
        }
        recyclerView.adapter = adapter

        // 显示对话框
        alertDialog.show()
        alertDialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.95).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Keywords are shown in a 4-column grid. On confirm, the adapter's current selection is read
     * directly, and only the names reach the word field.
     */
    override fun getKeywordSuccess(data: KeyResponse) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dept_dialog, null)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
        val title = dialogView.findViewById<FontTextView>(R.id.title)
        title.text = "选择关键词"
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm)
        confirmButton.visibility = View.VISIBLE
        val addButton = dialogView.findViewById<Button>(R.id.add)
        addButton.visibility = View.VISIBLE
        recyclerView.layoutManager = GridLayoutManager(this, 4,GridLayoutManager.VERTICAL,false)
        builder.setView(dialogView)

        val alertDialog = builder.create()


        // 设置适配器
        val adapter = SimpleKeyNameMultiSelectAdapter(data.rows) { }
        recyclerView.adapter = adapter
        val nameSb = StringBuilder()
        val idSb = StringBuilder()
        confirmButton.setOnClickListener {
            // 处理选中的项目
            val selectedItems = adapter.getSelectedItems()
            selectedItems.forEachIndexed { index, treeNode ->
                nameSb.append(treeNode.keyName)
                idSb.append(treeNode.keyId)
                if (index != selectedItems.lastIndex) {
                    nameSb.append(",")
                    idSb.append(",")
                }
                // An empty selection leaves the word field unchanged.
                getBinding().word.setText(nameSb)
            }
            alertDialog.dismiss()
        }
        // Opens a second input dialog over the list. After a successful save both dialogs close.
        // After a failure a toast shows and the input dialog stays open.
        addButton.setOnClickListener {
            //添加自定义关键词
            val builder = AlertDialog.Builder(this)
            val dialogView = layoutInflater.inflate(R.layout.opinin_dialog, null)
            val title = dialogView.findViewById<TextView>(R.id.op_text)
            title.visibility = View.GONE
            val editText = dialogView.findViewById<EditText>(R.id.op_edi)
            editText.visibility = View.VISIBLE
            editText.hint = "请输入关键词"
            val confirmButton = dialogView.findViewById<Button>(R.id.btn_confirm)
            val cancelButton = dialogView.findViewById<Button>(R.id.btn_cancel)
            cancelButton.visibility = View.VISIBLE
            builder.setView(dialogView)
            val inputDialog = builder.create()
            confirmButton.setOnClickListener {
                // An empty entry is rejected before any request is sent.
                if (editText.text.isEmpty()) {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                mPresenter?.saveKeyword(
                    baseUrl,
                    cbToken,
                    appId,
                    editText.text.toString()
                ) { suc ->
                    if (suc.code == 0) {
                        Toast.makeText(
                            this@NewVideoActivity,
                            "添加成功",
                            Toast.LENGTH_SHORT
                        ).show()
                        inputDialog.dismiss()
                        alertDialog.dismiss()
                    } else {
                        Toast.makeText(
                            this@NewVideoActivity,
                            suc.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                        dissMissLoad()
                    }
                }
            }
            cancelButton.setOnClickListener {
                inputDialog.dismiss()
            }
            inputDialog.show()
        }

        // 显示对话框
        alertDialog.show()
        alertDialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.95).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    // 获取文件名：优先查询显示名，否则取路径最后一段
    private fun getFileName(uri: Uri): String {
        // For content uris, uses the first row's DISPLAY_NAME. Otherwise, or when no row is found,
        // it falls back to the last path segment; for example "/storage/x/clip.mp4" gives
        // "clip.mp4". If that value is also null, the trailing !! throws.
        var result: String? = null
        if (uri.scheme == "content") {
            val cursor = contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    result = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            }
        }
        return result ?: run {
            val path = uri.path
            val lastIndex = path?.lastIndexOf('/') ?: -1
            if (lastIndex != -1) path?.substring(lastIndex + 1) else path
        }!!
    }

    /**
     * Player state changes are not acted on here.
     */
    override fun onPlayerState(state: PlayerState, message: String) {
    }

    /**
     * Video size changes are not acted on here.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {

    }
}
