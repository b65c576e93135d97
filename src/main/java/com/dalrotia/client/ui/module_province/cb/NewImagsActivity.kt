/*
 * Builds a screen for composing a photo-gallery post: a cover, gallery items with captions, an
 * optional share image and background audio, and section, topic and keyword choices, all submitted
 * through mPresenter. Each chosen file is uploaded through mPresenter. Upload replies are handled
 * in obsUploadFile or obsUploadFileForBX, which store the returned url in a field or in an
 * ImgListItem, so uploads must finish before submit reads those fields. Submitting sends
 * saveOrUpdate. Its success handler starts addSaveall and updateZt, and addSaveallSuccess then
 * either closes a draft or starts approval through createProIns or selfApprove. Cover selection
 * goes through a dialog, a picker, CropImageActivity and onActivityResult, and coverImgUrlUri is
 * kept index-aligned with the views in threeImagesContainer.
 */
package com.dalrotia.client.ui.module_province.cb

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.brineno.guanhuaiclient.entity.ContentAttr
import com.brineno.guanhuaiclient.entity.ContentInfo
import com.brineno.guanhuaiclient.entity.ContentRequest
import com.brineno.guanhuaiclient.entity.CreateProIns
import com.brineno.guanhuaiclient.entity.ImgListItem
import com.brineno.guanhuaiclient.entity.KeyResponse
import com.brineno.guanhuaiclient.entity.SaveOrUpdateResponse
import com.brineno.guanhuaiclient.entity.SelectImageEntity
import com.brineno.guanhuaiclient.entity.SubjectResponse
import com.brineno.guanhuaiclient.entity.SubjectTreeNode
import com.brineno.guanhuaiclient.entity.SuccessData
import com.brineno.guanhuaiclient.entity.TreeNode
import com.brineno.guanhuaiclient.entity.UpdateZt
import com.dalrotia.client.R
import com.dalrotia.client.base.BaseActivity
import com.dalrotia.client.databinding.NewImagsLayoutBinding
import com.dalrotia.client.ui.module_province.cb.tree.SimpleKeyNameMultiSelectAdapter
import com.dalrotia.client.ui.module_province.cb.tree.SubjectTreesAdapter
import com.dalrotia.client.ui.module_province.cb.tree.TreesAdapter
import com.dalrotia.client.util.GetFilePathFromUri
import com.dalrotia.client.widget.FontTextView
import com.dalrotia.client.widget.SelectImageLayoutNoUCropNew

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Reached through this router path. initVariable reads cbToken, baseUrl, appId and officialId from
 * the launching intent, and the presenter requests made below pass them on.
 */
@Route(path = "/MODULE_PROVINCE/NewImagsActivity")
class NewImagsActivity : BaseActivity<NewMediaPresenter, NewImagsLayoutBinding>(), NewMediaView {

    /**
     * Request codes given to startActivityForResult or the picker helper and matched in
     * onActivityResult. REQUEST_CONTENT_IMAGE, REQUEST_WX_IMAGE and REQUEST_CROP_WX_IMAGE are
     * tested before the generic branch that handles gallery, camera and cover crop results.
     */
    private val REQUEST_CONTENT_IMAGE = 100 //内容图片
    private val REQUEST_GALLERY = 101
    private val REQUEST_CAMERA = 102
    private val REQUEST_VIDEO_CAMERA = 103
    private val REQUEST_VIDEO_GALLERY = 104
    private val REQUEST_WX_IMAGE = 300
    /**
     * Local Uris of the cropped cover images, in the same order as the views in
     * threeImagesContainer; the dialog's positive button uploads them by index.
     */
    private var coverImgUrlUri : MutableList<Uri> = mutableListOf()
    /**
     * Cover URLs from type 1 upload replies, appended in the order the replies arrive;
     * obsUploadFile joins them into coverImgUrlStr.
     */
    private var coverImgUrlList : MutableList<String> = mutableListOf()
    /**
     * Set by the RadioGroupManager callback. When it is 5, the cover dialog may be confirmed with
     * no image. It is sent in the request as a string.
     */
    var coverType : Int = 5
    /**
     * Comma-joined cover URLs. Submit refuses to run while this is empty, so at least one cover
     * upload must have returned first.
     */
    private var coverImgUrlStr : String=""
    /**
     * Filled by initVariable from intent extras.
     */
    var cbToken : String = ""
    var appId : String = ""
    var baseUrl : String = ""
    /**
     * Comma-joined type, id and name lists of the chosen push sections, filled by the section
     * dialog's confirm button and used in saveOrUpdateSuccess.
     */
    private var contentsectionType : String = ""
    private var contentsectionId :String = ""
    private var contentsectionName : String=""
    /**
     * Comma-joined names and ids of the chosen topics. typeTitle goes into the request, and both
     * go into updateZt.
     */
    private var typeTitle : String=""
    private var typeIds : String=""
    /**
     * URL from the type 2 upload of the cropped share image; sent as shareUrl.
     */
    private var shareImage : String = ""
    /**
     * Sent both inside the attribute JSON and as its own request field.
     */
    var frontType  : String = "1"
    /**
     * Set by a type 3 upload reply and sent as the request's videoUrl; it stays empty until such a
     * reply is handled.
     */
    private var videoUrl : String = ""
    /**
     * Set by the type 4 upload of the chosen audio and cleared by the delete button; it is sent
     * inside attribute.
     */
    private var bgAudio : String = ""

    /**
     * Id returned by saveOrUpdate. addSaveall, updateZt, createProIns, selfApprove and deleteRedis
     * all use it afterwards.
     */
    private var contentId : Int =0
    /**
     * Number of cover images currently in threeImagesContainer. It goes up on each cover crop
     * result and down on each delete tap, and the image button compares it with maxImgs.
     */
    var imgs  : Int = 0

    /**
     * Read from the intent with a default of 0 and sent to createProIns as a string.
     */
    private var officialId : Int = 0

    //图片内容
    private lateinit var threeImagesContainer: LinearLayout

    /**
     * Tells onRequestPermissionsResult which source dialog to reopen once permission is granted.
     */
    private var choseImgOrVid : Int =0 // 0 图片，1 视频

    /**
     * isDraft is copied from draftClick only when submit passes its checks, and addSaveallSuccess
     * reads it later. draftClick is true only while btnSave's performClick is running.
     */
    private var isDraft : Boolean = false
    private var draftClick : Boolean = false

    /**
     * Copies the content behind uri into temp_audio.mp3 in the external cache dir, or in the
     * internal cache dir when that is null, and returns the file's path. Every call overwrites the
     * same file. If openInputStream returns null, nothing is copied and the path is still
     * returned.
     */
    private fun getAudioRealPath(uri: Uri): String {
        // 1. 创建目标文件
        val outputFile = File(externalCacheDir ?: cacheDir, "temp_audio.mp3")

        // 2. 使用 use 语句自动管理资源
        contentResolver.openInputStream(uri)?.use { inputStream ->
            FileOutputStream(outputFile).use { outputStream ->
                // 3. 直接复制流数据
                inputStream.copyTo(outputStream)
            }
        }
        return outputFile.absolutePath
    }


    /**
     * GetContent delivers null when the user backs out without choosing, so the launcher stops
     * there. Otherwise the audio is copied locally and uploaded, the player is reset and pointed
     * at the chosen Uri, and the delete button is shown.
     */
    private val audioSelectLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult

        // 可选：获取文件路径（仅用作显示或日志）
        val filePath = getAudioRealPath(uri)
        Log.e("选择音频","URI = $uri")
        Log.e("选择音频", "真实路径 = $filePath")

        // The upload comes back as type 4 and sets bgAudio, which is sent inside
        // attribute.
        mPresenter?.obsUploadFile(4,"bgMusic",File(getAudioRealPath(uri)))

        binding.audioPlayer.reset()
        binding.audioPlayer.setAudioUri(uri)
        binding.deleteMusic.isVisible = true
    }

    /**
     * Crop request codes: REQUEST_CROP_IMAGE serves cover images and REQUEST_CROP_WX_IMAGE serves
     * the image behind selectWxImage.
     */
    companion object {
        const val REQUEST_CROP_IMAGE = 200// 裁剪请求码
        const val REQUEST_CROP_WX_IMAGE = 201
    }

    /**
     * The string extras go through toString(), so a missing extra becomes the text "null" rather
     * than an empty string.
     */
    override fun initVariable() {
        cbToken = intent.getStringExtra("cbToken").toString()
        baseUrl =intent.getStringExtra("baseUrl").toString()
        appId =intent.getStringExtra("appId").toString()
        officialId =intent.getIntExtra("officialId",0)
    }

    /**
     * Releases the audio player after the base class has handled destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.audioPlayer.release()
    }


    /**
     * itemCounter gives each gallery item a tag that upload replies use to find their ImgListItem.
     * It only grows, so tags stay unique after items are removed. imgItems is the list sent as
     * cmsContentPhotoList.
     */
    private var itemCounter = 0
    private val imgItems = mutableListOf<ImgListItem>()
    /**
     * Wires every control, then adds one empty gallery item, so the list starts with a slot for
     * the first image.
     */
    override fun initView() {
        binding.topTitle.title.text = "新增图集稿"
        binding.topTitle.imgBack.setOnClickListener {
            finish()
        }

        binding.btnChooseAudio.setOnClickListener {
            audioSelectLauncher.launch("audio/*")
        }

        binding.deleteMusic.setOnClickListener {
            bgAudio = ""
            binding.audioPlayer.reset()
        }

        // The section, topic and keyword buttons only fetch data. The dialogs are built in
        // getUserPlateScopeSuccess, getSubjectListSuccess and getKeywordSuccess when those replies
        // are handled.
        binding.columnText.setOnClickListener {
            mPresenter?.getUserPlateScopeTreeList(baseUrl,cbToken,appId)
        }

        binding.topic.setOnClickListener {
            mPresenter?.getSubjectListType(baseUrl,cbToken,appId)
        }

        binding.word.setOnClickListener {
            mPresenter?.getKeyword(baseUrl,cbToken,appId)
        }
        binding.addPicBg.setOnClickListener {
            addImageBg()
        }

        // Both time fields start at the current time in yyyy-MM-dd HH:mm:ss form, the same form
        // showTimePicker writes. They are sent as showTime and deliveryTime.
        binding.showDate.text = getFormattedDateTimeLegacy()
        binding.showDate.setOnClickListener {
            showDatePicker(binding.showDate)
        }

        binding.sendTime.text = getFormattedDateTimeLegacy()
        binding.sendTime.setOnClickListener {
            showDatePicker(binding.sendTime)
        }

        // The image is picked from the gallery only once permission checks pass. onActivityResult
        // then crops it 1:1 and uploads it as type 2.
        binding.selectWxImage.setOnClickListener {
            if (ImagePickerUtils(this).checkAndRequestPermissions()) {
                val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                pickIntent.type = "image/*"
                startActivityForResult(pickIntent, REQUEST_WX_IMAGE)
            }
        }

        // Each of these switches shows or hides its section to match its checked state; submit
        // reads the same checked states.
        binding.zanSwitch.setOnClickListener {
            if (binding.zanSwitch.isChecked){
                binding.zanLayout.isVisible = true
            }else{
                binding.zanLayout.isVisible = false
            }
        }
        binding.scheduleSwitch.setOnClickListener {
            if (binding.scheduleSwitch.isChecked){
                binding.scheduleLayout.isVisible = true
            }else{
                binding.scheduleLayout.isVisible = false
            }
        }

        // This listener reacts to checked changes rather than clicks, so it also follows changes
        // made in code.
        binding.commentSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.commentCheckLayout.isVisible = true
            } else {
                binding.commentCheckLayout.isVisible = false
            }
        }

        binding.linkSwitch.setOnClickListener {
            if (binding.linkSwitch.isChecked){
                binding.urlEdit.isVisible = true
            }else{
                binding.urlEdit.isVisible = false
            }
        }

        //保存和提交
        binding.btnSave.setOnClickListener {
            // Draft save runs the submit handler, so it passes the same checks; isDraft, set
            // from draftClick once they pass, then decides the branch taken in addSaveallSuccess.
            draftClick = true
            // performClick runs the submit handler synchronously, so draftClick can be reset right
            // after and is true only for that one pass.
            binding.btnSubmit.performClick()
            draftClick = false
        }
        binding.btnSubmit.setOnClickListener {
            // The checks run in order, and each failure shows one message and stops: cover URL
            // present, at least one section or topic, title and keywords, then gallery images.
            if (coverImgUrlStr.isEmpty()){
                Toast.makeText(this,"请选择封面图", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (binding.columnText.text.isEmpty() && binding.topic.text.isEmpty()){
                Toast.makeText(this,"请至少选择一个推送栏目或专题", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (binding.titleEt.text.isEmpty() || binding.word.text.isEmpty()){
                Toast.makeText(this,"请输入标题和关键词", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }


            // Only the first gallery item is checked for a URL, and that check is waived when the
            // external link switch is on.
            if (imgItems.size ==0 || (imgItems[0].imgUrl.isEmpty() && !binding.linkSwitch.isChecked) ){
                Toast.makeText(this,"请选择上传图集", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The loading dialog stays up until a success path finishes the screen or a failure
            // reply calls dissMissLoad.
            asLoading.show()
            isDraft = draftClick

            var approveSwitch : Int=0
            var isComments : Int=0

            if (binding.auditSwitch.isChecked){
                approveSwitch=1
            }else{
                approveSwitch=0
            }

            if (binding.commentSwitch.isChecked){
                isComments=1
            }else{
                isComments=0
            }

            // Most switches map to 1 or 0, but extLinkState uses the strings "1" (link switch on)
            // and "2", and isDelivery is a Boolean.
            val request = ContentRequest(
                appId = appId,
                appmsgState = "1",
                editor = binding.editorEt.text.toString(),
                summary = binding.shortInfo.text.toString(),
                shareUrl = shareImage,
                extLink = binding.urlEdit.text.toString(),
                commentSwitch = isComments,
                approveSwitch = approveSwitch,
                origin = binding.sourceEt.text.toString(),
                deliveryTime = binding.sendTime.text.toString(),
                showTime = binding.showDate.text.toString(),
                attribute = Gson().toJson(ContentAttr(frontType, if (binding.zanSwitch.isChecked) 1 else 0, null, null,null,null,null,if (binding.radioNormal.isChecked) 1 else 0, bgAudio, null, false)),
                coverImgUrlStr = coverImgUrlStr,
                likeNum = if (binding.zanSwitch.isChecked) 1 else 0,
                typeTitle = typeTitle,
                coverType = coverType.toString(),
                articleLikeNumDisplay =  if (binding.radioNormal.isChecked) 1 else 0,
                extLinkState = if (binding.linkSwitch.isChecked) "1" else "2",
                articleKey =binding.word.text.toString(),
                commentApproveSwitch = if (binding.commentCheckSwitch.isChecked) 1 else 0,
                title = binding.titleEt.text.toString(),
                isDelivery = binding.scheduleSwitch.isChecked,
                frontType = frontType,
                videoUrl = videoUrl,
                cmsContentPhotoList = imgItems
            )
            // saveOrUpdateSuccess handles the reply and continues the chain.
            mPresenter?.saveOrUpdate(cbToken,appId,request,baseUrl,"/api/product/cmsContentPhoto/eidtOrInsert")

        }

        // Adds another empty gallery item after the existing ones.
        binding.addExpenseDetailButton.setOnClickListener {
            addFormItem()
        }

        // 初始化加载默认一项
        addFormItem()
    }

    /**
     * Each form item pairs an inflated view with an ImgListItem in imgItems. The text watcher and
     * the upload result both write into that same object, which is what gets submitted.
     */
    private fun addFormItem() {
        // 动态加载布局
        val itemView = LayoutInflater.from(this).inflate(R.layout.cb_img_item, binding.imgList, false)


        // Post-increment: the first item gets tag 0, the next gets 1, and so on.
        val itemId = itemCounter++
        val formItem = ImgListItem(tag = itemId)

        // Added to imgItems here so the list order matches the order views are added to
        // binding.imgList.
        imgItems.add(formItem)

        // 初始化图片上传布局
        val etIntro = itemView.findViewById<EditText>(R.id.et_intro)
        val selectImageLayout = itemView.findViewById<SelectImageLayoutNoUCropNew>(R.id.select_image)
        val imgName = itemView.findViewById<TextView>(R.id.img_name)
        val deleteButton = itemView.findViewById<ImageView>(R.id.btnRemove)

        // 设置文本变化监听器
        etIntro.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Writes the caption straight into the shared ImgListItem, so submit sends the latest
            // text.
            override fun afterTextChanged(s: Editable?) {
                formItem.intro = s.toString()
            }
        })

        //设置同时最多能选几张图
        selectImageLayout.setMaxCount(1)

        // 设置图片选择回调
        selectImageLayout.setOnImageSelectListener(object : SelectImageLayoutNoUCropNew.OnImageSelectListener {
            // Each selected image is uploaded with this item's tag, which obsUploadFileForBX later
            // matches to fill imgUrl.
            override fun onImageSelected(imagePaths: List<String>, videoPaths: List<String>) {
                Log.d("ImageSelect", "图片: ${imagePaths.size}张, 视频: ${videoPaths.size}个")

                // 上传选中的图片
                for (i in imagePaths) {
                    mPresenter?.obsUploadFileForBX(itemId,"img",File(i))
                }
            }

            // Clearing imgUrl means the next upload reply, which obsUploadFileForBX appends,
            // starts from empty.
            override fun onItemRemoved(position: Int, removedItem: SelectImageEntity) {
                formItem.imgUrl = ""
            }

            override fun onSelectionChanged(totalCount: Int) {

            }
        })


        // 设置删除按钮事件
        deleteButton.setOnClickListener {
            removeFormItem(itemView, formItem)
        }

        // 将表单项添加到容器中
        binding.imgList.addView(itemView)
    }


    /**
     * The view and its data object are removed together so imgItems stays matched to what is on
     * screen.
     */
    private fun removeFormItem(itemView: View, imgItem: ImgListItem) {
        // 从容器中移除表单项
        binding.imgList.removeView(itemView)
        // 从列表中移除对应的数据
        imgItems.remove(imgItem)
    }


    /**
     * Current local time, used as the initial value of both time fields.
     */
    fun getFormattedDateTimeLegacy(): String {
        // 使用 SimpleDateFormat
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }
    /**
     * One calendar is shared by both pickers and both target fields, so each picker opens on the
     * last date and time chosen for either field.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Picking a date stores it in calendar and then opens the time picker for the same field; the
     * field text changes only after a time is set. Calendar and the dialog both use zero-based
     * months, so month passes through unchanged.
     */
    private fun showDatePicker(targetTextView: TextView) {
        val dateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            showTimePicker(targetTextView)
        }

        DatePickerDialog(
            this,
            dateListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * Opens in 24-hour mode. Seconds are forced to 0, so choosing hour 9 and minute 5 gives text
     * ending in 09:05:00.
     */
    private fun showTimePicker(targetTextView: TextView) {
        val timeListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, 0)

            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            targetTextView.text = formatter.format(calendar.time)
        }

        TimePickerDialog(
            this,
            timeListener,
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            true
        ).show()
    }

    /**
     * Built anew on every addImageBg call; the image button reads its selected primary layout id.
     */
    private lateinit var radioGroupManager: RadioGroupManager
    /**
     * Each call starts a new cover selection. The counter, the shown covers, both cover lists and
     * coverImgUrlStr are reset, and threeImagesContainer is pointed at the new dialog's container, which
     * onActivityResult fills.
     */
    private fun addImageBg(){
        imgs = 0
        binding.imgBg.removeAllViews()
        // 重新选择封面时清空上一次的选择
        coverImgUrlUri.clear()
        coverImgUrlList.clear()
        coverImgUrlStr = ""
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.cb_chose_pics, null)

        // 初始化视图组件
        val primaryGridLayout = dialogView.findViewById<GridLayout>(R.id.primaryGridLayout)
        val secondaryGridLayout = dialogView.findViewById<GridLayout>(R.id.secondaryGridLayout)
        val secondaryTitle = dialogView.findViewById<TextView>(R.id.secondaryTitle)
        threeImagesContainer = dialogView.findViewById(R.id.threeImagesContainer)
        val selectImageButton = dialogView.findViewById<ImageView>(R.id.selectImageButton)

        // Removing by index shifts the later children, so these calls remove the original children
        // 0, 2 and 3. From [a,b,c,d,...], the first call leaves [b,c,d,...], the second removes c
        // and the third removes d.
        primaryGridLayout.removeViewAt(0)
        primaryGridLayout.removeViewAt(1)
        primaryGridLayout.removeViewAt(1)

        // The limit follows the chosen layout: the rbNone layout blocks picking, the three-image
        // layout allows 3, and any other layout allows 1. With three images chosen and imgs
        // already 3, the toast shows and no picker opens. radioGroupManager is assigned below
        // before the dialog is shown, so it exists by the time this runs.
        selectImageButton.setOnClickListener {
            if (radioGroupManager.getSelectedPrimaryId() == R.id.rbNone) {
                maxImgs =0
                Toast.makeText(this, "请先选择非无图的布局类型", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }else if (radioGroupManager.getSelectedPrimaryId() == R.id.rbThreeImages) {
                maxImgs =3
            }else{
                maxImgs =1
            }
            if (imgs >= maxImgs){
                Toast.makeText(this, "选图数量达到上限", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Marks an image request, so a permission grant reopens the image source dialog.
            choseImgOrVid = 0
            if (imagePickerUtils.checkAndRequestPermissions()) {
                showImageSourceDialog()
            }
        }

        builder.setView(dialogView)
            .setPositiveButton("确定") { dialog, _ ->
                // 错误检测
                if (coverType != 5) { // 如果不是无图布局，需要检查三张图片容器是否为空
                    // An empty container under an image layout reopens the whole cover dialog, and
                    // that call clears all cover state again.
                    if (threeImagesContainer.childCount == 0){
                        Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show()
                        addImageBg()
                        return@setPositiveButton
                    }
                }

                // Each pass takes child 0, because removing it shifts the rest forward, while i
                // indexes coverImgUrlUri, which is in the same order. With two covers, pass 0
                // moves the first view and uploads Uri 0, and pass 1 moves the former second view
                // and uploads Uri 1.
                for (i in 0 until threeImagesContainer.childCount) {
                    val image = threeImagesContainer.getChildAt(0)
                    threeImagesContainer.removeView(image)

                    // The delete icon is hidden once the view sits on the main screen.
                    image.findViewById<ImageView>(R.id.deleteView).isVisible = false
                    binding.imgBg.addView(image)

                    val fileName = getFileName(coverImgUrlUri[i])
                    val filePath = GetFilePathFromUri.getFileAbsolutePath(this, coverImgUrlUri[i])
                    // A cover whose file path cannot be resolved is shown but not uploaded.
                    filePath?.let {
                        // Replies are handled in obsUploadFile as type 1 and joined into
                        // coverImgUrlStr.
                        mPresenter?.obsUploadFile(1,fileName,File(filePath))
                    }
                }

                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }

        val dialog = builder.create()
        // 设置对话框宽度为屏幕的99%
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val dialogWidth = (displayMetrics.widthPixels * 0.99).toInt()


        // Receives imgs, which is 0 after the reset above. Its callback records the layout's
        // coverType and the crop ratio that startCropActivity passes to CropImageActivity.
        radioGroupManager = RadioGroupManager(primaryGridLayout,secondaryGridLayout,secondaryTitle,threeImagesContainer, imgs, type = 2, context = this){ type, ratio->
            coverType = type
            currentRatio = ratio
        }
        dialog.show()
        // 重要：对话框显示后设置尺寸
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * Aspect ratio for cover crops, updated by the layout callback.
     */
    var currentRatio = "1:1"
    /**
     * Cover image limit, set in the image button listener from the chosen layout.
     */
    private var maxImgs = 1
    /**
     * Shared helper for permission checks and for launching gallery or camera pickers with the
     * request codes above.
     */
    private var imagePickerUtils = ImagePickerUtils(this)


    // 显示图片来源选择对话框
    private fun showImageSourceDialog() {
        // Item 0 opens the gallery and item 1 the camera; the result is handled in
        // onActivityResult under the request code passed here.
        AlertDialog.Builder(this)
            .setTitle("选择图片来源")
            .setItems(arrayOf("从相册选择", "拍照")) { dialog, which ->
                when (which) {
                    0 -> imagePickerUtils.pickFromGallery(REQUEST_GALLERY)
                    1 -> imagePickerUtils.takeFromCamera(REQUEST_CAMERA)
                }
            }
            .show()
    }

    /**
     * Same as the image dialog, but launches with the video request codes.
     */
    private fun showVideoSourceDialog() {
        AlertDialog.Builder(this)
            .setTitle("选择视频来源")
            .setItems(arrayOf("从相册选择", "拍摄")) { dialog, which ->
                when (which) {
                    0 -> imagePickerUtils.pickVideoFromGallery(REQUEST_VIDEO_GALLERY)
                    1 -> imagePickerUtils.takeVideoFromCamera(REQUEST_VIDEO_CAMERA)
                }
            }
            .show()
    }

    /**
     * When the helper reports a grant, choseImgOrVid picks the source dialog to reopen; any other
     * outcome shows the permission message.
     */
    override fun onRequestPermissionsResult(requestCode: Int,permissions: Array<out String>,grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (imagePickerUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
             if (choseImgOrVid ==0){
                 showImageSourceDialog()
             }else if (choseImgOrVid == 1){
                 showVideoSourceDialog()
             }
        } else {
            Toast.makeText(this, "需要权限才能选择图片", Toast.LENGTH_SHORT).show()
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Content image results are uploaded directly as type 0, with no cropping.
        if (requestCode == REQUEST_CONTENT_IMAGE && resultCode == RESULT_OK){
            data!!.data?.let { uri ->
                val fileName = getFileName(uri)
                val filePath = GetFilePathFromUri.getFileAbsolutePath(this, uri)

                filePath?.let {
                    mPresenter?.obsUploadFile(0,fileName,File(filePath))
                }
            }
        }else if (requestCode == REQUEST_WX_IMAGE && resultCode == RESULT_OK) {
            // The image is cropped at a fixed 1:1 ratio before upload.
            val intent = Intent(this, CropImageActivity::class.java)
            intent.data = data!!.data
            intent.putExtra("RATIO", "1:1")
            startActivityForResult(intent, REQUEST_CROP_WX_IMAGE)
        }else if (requestCode == REQUEST_CROP_WX_IMAGE && resultCode == RESULT_OK) {
            // The cropped image is shown right away and uploaded as type 2, whose reply sets
            // shareImage.
            binding.selectWxImage.setImageURI(data!!.data)
            data.data?.let { uri ->
                val fileName = getFileName(uri)
                val filePath = GetFilePathFromUri.getFileAbsolutePath(this, uri)

                filePath?.let {
                    mPresenter?.obsUploadFile(2,fileName,File(filePath))
                }
            }
        }else if (resultCode == RESULT_OK) {

            when (requestCode) {
                REQUEST_GALLERY -> {
                    data?.data?.let { uri ->
                        startCropActivity(uri)
                    }
                }

                REQUEST_CAMERA -> {
                    val uri = imagePickerUtils.takeFromCamera(requestCode)
                    uri?.let {
                        startCropActivity(uri)
                    }
                }

                REQUEST_CROP_IMAGE -> {
                    // Each cropped cover is added as a view with a delete icon, and its Uri is
                    // appended at the same index.
                    data?.data?.let { uri ->

                        val itemView = layoutInflater.inflate(R.layout.image_item, null)
                        val imageView = itemView.findViewById<ImageView>(R.id.imageView)
                        val deleteView = itemView.findViewById<ImageView>(R.id.deleteView)

                        // 设置图片
                        imageView.setImageURI(uri)

                        // 设置删除按钮的点击事件
                        deleteView.setOnClickListener {
                            // The index is looked up at tap time because earlier deletions shift
                            // positions; removing the same index from coverImgUrlUri keeps the two
                            // aligned.
                            val indexToRemove = threeImagesContainer.indexOfChild(itemView)

                            // 从容器中移除图片视图
                            threeImagesContainer.removeViewAt(indexToRemove)
                            imgs--
                            // 移除对应的 Uri
                            coverImgUrlUri.removeAt(indexToRemove)
                        }

                        // 将图片视图添加到容器中
                        threeImagesContainer.addView(itemView)
                        coverImgUrlUri.add(uri)
                        imgs++
                    }
                }
            }
        }
    }

    /**
     * Prefers the provider's display name for content Uris and otherwise falls back to the Uri
     * path.
     */
    private fun getFileName(uri: Uri): String {
        var result: String? = null
        if (uri.scheme == "content") {
            val cursor = contentResolver.query(uri, null, null,null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    result = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            }
        }
        // The fallback takes the last path segment: the path /a/b/pic.jpg gives pic.jpg, and a
        // path with no slash is returned whole. If both the name and the path are null, the !!
        // throws.
        return (result ?: uri.path?.let { path ->
            val cut = path.lastIndexOf('/')
            if (cut != -1) path.substring(cut + 1) else path
        })!!
    }

    /**
     * Receives the upload type and the raw JSON reply. Only the url field is read, and the type
     * decides which field receives it.
     */
    override fun obsUploadFile(type: Int, name: String, data: String) {
        val jsonObject = JSONObject(data)
        val realUrl = jsonObject.optString("url")
        when(type){
            0 ->{
                val metrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(metrics)
                val screenWidth = metrics.widthPixels

                runOnUiThread {

                }
            }

            1 ->{
                // The string is rebuilt from the whole list on every reply; replies u1 then u2
                // give coverImgUrlStr "u1,u2".
                coverImgUrlList.add(realUrl)
                val sb = StringBuilder()
                for(i in 0 until coverImgUrlList.size){
                    sb.append(coverImgUrlList[i])
                    if (i != coverImgUrlList.lastIndex){
                        sb.append(",")
                    }
                }
                coverImgUrlStr = sb.toString()
            }

            2 ->{
                shareImage=realUrl
            }

            3 -> {
                videoUrl = realUrl
            }

            4->{
                bgAudio = realUrl
            }
        }

    }

    /**
     * Finds the gallery item by the tag given at upload time and appends the URL to its imgUrl. A
     * tag whose item has already been removed matches nothing, so that URL is dropped.
     */
    override fun obsUploadFileForBX(tag : Int,name: String, data: String) {
        val jsonObject = JSONObject(data)
        val realUrl = jsonObject.optString("url")
        imgItems.forEach {
            if (it.tag == tag){
                it.imgUrl += realUrl
            }
        }
    }

    /**
     * On code 0, stores the new id and starts two requests: addSaveall links the content to the
     * chosen sections, and updateZt sends the topic titles and ids. A non-zero code shows msg and
     * hides the loading dialog.
     */
    override fun saveOrUpdateSuccess(data: SaveOrUpdateResponse) {
        if (data.code==0){

            contentId=data.id
            val contentInfo = ContentInfo(
                infoId = contentsectionType,
                cmsSectionType = contentsectionId,
                cmsSectionName =contentsectionName,
                contentId =contentId,
                type =2,
                author = data.createBy,
                publishTime = data.cmsContentPhotoVO.createTime,
                sticky = 0,
                contentName = data.cmsContentPhotoVO.title,
                recordTop = "0",
                recordTopLayout = ""
            )

            // addSaveallSuccess continues the chain from this reply.
            mPresenter?.addSaveall(cbToken,appId, listOf(contentInfo),baseUrl)


            val updateZt = UpdateZt(contentId,typeTitle,typeIds)
            mPresenter?.updateZt(cbToken, updateZt,baseUrl)
        }else{
            Toast.makeText(this,data.msg, Toast.LENGTH_SHORT).show()
            dissMissLoad()
        }

    }

    /**
     * A draft save calls deleteRedis with the content id, shows a message and closes. Otherwise,
     * the audit switch chooses between a workflow request through createProIns and an immediate
     * selfApprove.
     */
    override fun addSaveallSuccess(data: SuccessData) {
        if (data.code==0){
            val createProIns = CreateProIns(officialId.toString(),contentId.toString(),"2")
            if (isDraft){
                mPresenter?.deleteRedis(baseUrl, cbToken, appId,contentId.toString())
                Toast.makeText(this,"保存成功", Toast.LENGTH_SHORT).show()
                finish()
            }else{
                if (binding.auditSwitch.isChecked){
                    mPresenter?.createProIns(cbToken, appId,createProIns,baseUrl)
                }else{
                    // The screen closes only when the approval reply has code 0; any other code
                    // shows its msg and closes the loading dialog.
                    mPresenter?.selfApprove(baseUrl,cbToken,contentId.toString()){
                        if (it.code == 0){
                            dissMissLoad()
                            finish()
                            Toast.makeText(this,"提交成功", Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this,it.msg, Toast.LENGTH_SHORT).show()
                            dissMissLoad()
                        }
                    }
                }
            }
        }else{
            Toast.makeText(this,data.msg, Toast.LENGTH_SHORT).show()
            dissMissLoad()
        }
    }

    override fun loadData() {

    }

    /**
     * Reply to createProIns: code 0 closes the screen, and any other code shows msg and hides the
     * loading dialog.
     */
    override fun createProInsSuccess(data: SuccessData) {
        if (data.code==0){
            dissMissLoad()
            finish()
            Toast.makeText(this,"提交成功", Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this,data.msg, Toast.LENGTH_SHORT).show()
            dissMissLoad()
        }

    }

    override fun dissMissLoad() {
        asLoading.dismiss()
    }

    // 启动裁剪Activity
    private fun startCropActivity(sourceUri: Uri) {
        // Crops with the ratio chosen in the cover layout; the result comes back as
        // REQUEST_CROP_IMAGE.
        val intent = Intent(this, CropImageActivity::class.java)
        intent.data = sourceUri
        intent.putExtra("RATIO", currentRatio)
        startActivityForResult(intent, REQUEST_CROP_IMAGE)
    }





    //推送栏目
    override fun getUserPlateScopeSuccess(data: SuccessData) {
        // Builds the section dialog from data.data, a JSON array parsed into TreeNode objects. The
        // adapter callback replaces selectedNode with each new selection. Confirm joins names,
        // types and ids with commas, so two nodes named A and B give "A,B".
        val builder = AlertDialog.Builder(this)
        val layoutInflater = this@NewImagsActivity.layoutInflater
        val view = layoutInflater.inflate(R.layout.dept_dialog, null)
        // 获取对话框中的 RecyclerView
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val title = view.findViewById<FontTextView>(R.id.title)
        val confirm = view.findViewById<Button>(R.id.confirm)
        confirm.isVisible = true
        title.text = "选择推送栏目"
        builder.setView(view)
        val dialog = builder.create()

        val treeDataList = Gson().fromJson(data.data, Array<TreeNode>::class.java).toList()


        val adapter = TreesAdapter(
            treeDataList,
            onSelectionChanged = { selectedItems ->
                // 处理选中回调
                println("selectedNodeList==${selectedItems}")
                selectedNode = selectedItems
            }
        )

        val nameSb = StringBuilder()
        val typeSb = StringBuilder()
        val idSb = StringBuilder()

        confirm.setOnClickListener {
            for (i in selectedNode.indices){
                nameSb.append(selectedNode[i].getName())
                typeSb.append(selectedNode[i].getType())
                idSb.append(selectedNode[i].getId())
                if (i != selectedNode.lastIndex){
                    nameSb.append(",")
                    typeSb.append(",")
                    idSb.append(",")
                }
                // Written on every pass, so after the loop the field holds the full joined text.
                binding.columnText.text = nameSb
                contentsectionName = nameSb.toString()
                contentsectionType = typeSb.toString()
                contentsectionId = idSb.toString()

            }
            dialog.dismiss()
        }

        recyclerView.adapter = adapter

        // 显示对话框
        dialog.show()

        dialog.window?.let { window ->
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels

            val dialogWidth = (screenWidth * 0.95).toInt() // 95% 宽
            val dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT

            window.setLayout(dialogWidth, dialogHeight)
        }
    }

    /**
     * Latest selection reported by TreesAdapter; it is kept between openings of the dialog.
     */
    private var selectedNode: List<TreeNode> = emptyList()

    //专题
    override fun getSubjectListSuccess(data: SubjectResponse) {
        // Follows the same pattern as the section dialog, using data.rows and SubjectTreesAdapter;
        // confirm fills typeTitle and typeIds.
        val builder = AlertDialog.Builder(this)
        val layoutInflater = this@NewImagsActivity.layoutInflater
        val view = layoutInflater.inflate(R.layout.dept_dialog, null)
        // 获取对话框中的 RecyclerView
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val title = view.findViewById<FontTextView>(R.id.title)
        title.text = "选择专题"
        val confirm = view.findViewById<Button>(R.id.confirm)
        confirm.isVisible = true
        builder.setView(view)
        val dialog = builder.create()
        val adapter = SubjectTreesAdapter(
            data.rows,
            onSelectionChanged = { selectedItems ->
                selectedSubjectNode = selectedItems
            }
        )

        val nameSb = StringBuilder()
        val idSb = StringBuilder()
        confirm.setOnClickListener {
            for (i in selectedSubjectNode.indices){
                nameSb.append(selectedSubjectNode[i].getSubjectName())
                idSb.append(selectedSubjectNode[i].getId())
                if (i != selectedSubjectNode.lastIndex){
                    nameSb.append(",")
                    idSb.append(",")
                }
                binding.topic.text = nameSb
                typeTitle = nameSb.toString()
                typeIds = idSb.toString()
            }
            dialog.dismiss()
        }

        recyclerView.adapter = adapter

        // 显示对话框
        dialog.show()

        dialog.window?.let { window ->
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels

            val dialogWidth = (screenWidth * 0.95).toInt() // 95% 宽
            val dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT

            window.setLayout(dialogWidth, dialogHeight)
        }
    }
    private var selectedSubjectNode: List<SubjectTreeNode> = emptyList()


    //关键词
    override fun getKeywordSuccess(data: KeyResponse) {
        // Keywords are shown four per row. Confirm reads the adapter's selection directly, and the
        // joined names are written to binding.word, which submit sends as articleKey.
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dept_dialog, null)
        builder.setView(dialogView)


        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
        val title = dialogView.findViewById<FontTextView>(R.id.title)
        title.text = "选择关键词"
        val confirm = dialogView.findViewById<Button>(R.id.confirm)
        confirm.isVisible = true
        val add = dialogView.findViewById<Button>(R.id.add)
        add.isVisible = true
        // 设置 SpanCount 为 4，每行显示 4 个
        recyclerView.layoutManager = GridLayoutManager(this, 4,GridLayoutManager.VERTICAL,false)
        // 创建并显示对话框
        val dialog = builder.create()


        // The selection callback is empty because confirm asks the adapter for its selection
        // instead.
        val adapter = SimpleKeyNameMultiSelectAdapter(data.rows, onSelectionChanged = { })
        // 设置适配器
        recyclerView.adapter = adapter

        val nameSb = StringBuilder()
        val idSb = StringBuilder()

        confirm.setOnClickListener{
            // 获取所有选中的项
            val selectedItems = adapter.getSelectedItems()
            selectedItems.forEachIndexed { index, keyInfo ->
                nameSb.append(keyInfo.getKeyName())
                idSb.append(keyInfo.getKeyId())
                if (index != selectedItems.lastIndex){
                    nameSb.append(",")
                    idSb.append(",")
                }
                binding.word.text = nameSb
            }
            dialog.dismiss()
        }

        // Opens a second dialog for a new keyword. Empty input only shows a message; otherwise
        // saveKeyword runs, and its callback closes both dialogs, so the next tap on the keyword
        // field fetches the list again.
        add.setOnClickListener {
            val addBuilder = AlertDialog.Builder(this)
            val addInflater = this@NewImagsActivity.layoutInflater
            val addView = addInflater.inflate(R.layout.opinin_dialog, null)
            val addTitle = addView.findViewById<TextView>(R.id.op_text)
            addTitle.isVisible = false
            val text = addView.findViewById<EditText>(R.id.op_edi)
            text.isVisible = true
            text.hint = "请输入关键词"
            val confirmAddButton = addView.findViewById<Button>(R.id.btn_confirm)
            val cancel = addView.findViewById<Button>(R.id.btn_cancel)
            cancel.isVisible = true
            // 创建并显示对话框
            addBuilder.setView(addView)
            val addDialog = addBuilder.create()
            confirmAddButton.setOnClickListener{
                val word = text.text
                if (word.isEmpty()){
                    Toast.makeText(this,"不能为空", Toast.LENGTH_SHORT).show()
                }else{
                    mPresenter?.saveKeyword(baseUrl,cbToken,appId,text.text.toString()) {
                        addDialog.dismiss()
                        dialog.dismiss()
                    }
                }
            }

            cancel.setOnClickListener{
                addDialog.dismiss()
            }
            addDialog.show()
        }

        // 显示对话框
        dialog.show()

        dialog.window?.let { window ->
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels

            val dialogWidth = (screenWidth * 0.95).toInt() // 95% 宽
            val dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT

            window.setLayout(dialogWidth, dialogHeight)
        }
    }
}
