/*
 * Drives a form for creating or editing an article. Picker dialogs fill in columns, topics and
 * keywords, a rich-text editor holds the body, and switches set comments, likes, scheduling, audit
 * and an external link. Images are picked, cropped and uploaded through the presenter with a type
 * code, and obsUploadFile sends each returned URL to the editor body (0), the cover list (1) or
 * the share image (2). Submitting collects the form into a ContentRequest for saveOrUpdate.
 * saveOrUpdateSuccess then calls addSaveall and updateZt, and addSaveallSuccess finishes, deletes
 * the draft cache, starts an approval process or self-approves, depending on the onlySave, isDraft
 * and audit flags. Edit mode first loads the existing article and routes its save button through
 * the same submit path.
 */
package com.dalrotia.client.ui.module_province.cb

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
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
import com.dalrotia.client.databinding.NewMediaLayoutBinding
import com.dalrotia.client.other.GlideEngine
import com.dalrotia.client.ui.module_province.cb.tree.SimpleKeyNameMultiSelectAdapter
import com.dalrotia.client.ui.module_province.cb.tree.SubjectTreesAdapter
import com.dalrotia.client.ui.module_province.cb.tree.TreesAdapter
import com.dalrotia.client.util.GetFilePathFromUri
import com.dalrotia.client.widget.FontTextView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Reachable through this ARouter path; callers pass cbToken, baseUrl, appId, officialId and
 * username as extras, plus editMode and id when editing.
 */
@Route(path = "/MODULE_PROVINCE/NewMediaActivity")
class NewMediaActivity : BaseActivity<NewMediaPresenter,NewMediaLayoutBinding>(),NewMediaView {
    /**
     * Picks an image for the editor body; the result is uploaded uncropped with type 0 and
     * inserted once the URL comes back.
     */
    private val REQUEST_CONTENT_IMAGE = 100
    /**
     * Picks the share image; the result is sent to CropImageActivity with a fixed 1:1 ratio before
     * any upload.
     */
    private val REQUEST_WX_IMAGE = 300
    /**
     * Gallery and camera results feed the cover-image flow, where each image is cropped with
     * currentRatio before it is added to the dialog.
     */
    private val REQUEST_GALLERY = 101  // 相册请求码
    private val REQUEST_CAMERA = 102   // 拍照请求码

    companion object {
        /**
         * Result code of a cropped cover image; the handler adds a preview to threeImagesContainer
         * and appends its Uri to coverImgUrlUri.
         */
        const val REQUEST_CROP_IMAGE = 200

        /**
         * Result code of the cropped share image; its preview replaces selectWxImage and the file
         * is uploaded with type 2.
         */
        const val REQUEST_CROP_WX_IMAGE = 201
    }

    /**
     * Recreated each time the cover dialog opens; it is also consulted in
     * onRequestPermissionsResult to decide whether to open the image source chooser.
     */
    private var imagePickerUtils = ImagePickerUtils(this)

    /**
     * Cropped cover Uris, kept in the same order as the child views of threeImagesContainer,
     * because the confirm loop and the delete buttons address both by the same index.
     */
    private val coverImgUrlUri = mutableListOf<Uri>()
    /**
     * URLs returned by cover uploads, in arrival order; obsUploadFile rebuilds coverImgUrlStr from
     * this list after each one.
     */
    private val coverImgUrlList = mutableListOf<String>()
    /**
     * Layout type reported by RadioGroupManager and sent as the request's coverType string; only
     * the value 5 lets the cover dialog confirm with no images.
     */
    var coverType:Int = 5
    /**
     * Comma-joined cover URLs sent with the request; cleared whenever the cover dialog opens and
     * seeded from the article in edit mode.
     */
    private var coverImgUrlStr = ""

    /**
     * Auth token, app id and base URL from the intent, passed into every presenter call.
     */
    var cbToken = ""
    var appId = ""
    var baseUrl = ""

    /**
     * Latest selections pushed by the tree adapters; the confirm buttons of the column and topic
     * dialogs read them.
     */
    private var selectedNode:List<TreeNode> = emptyList()
    private var selectedSubjectNode:List<SubjectTreeNode> = emptyList()

    /**
     * Comma-joined section type, id and name lists from the column dialog, sent to addSaveall in
     * ContentInfo after a successful save.
     */
    private var contentsectionType = ""
    private var contentsectionId = ""
    private var contentsectionName = ""

    /**
     * Comma-joined topic names and ids; typeTitle goes into both the request and UpdateZt, while
     * typeIds goes only into UpdateZt.
     */
    private var typeTitle = ""
    private var typeIds = ""

    /**
     * draftClick is true only while btnSave's synchronous performClick runs. The submit handler
     * copies it into isDraft, and addSaveallSuccess reads isDraft later, after the asynchronous
     * responses.
     */
    private var isDraft = false
    private var draftClick = false

    /**
     * Defaults to 0 when the extra is absent; sent as processBusinessId when an approval process
     * is created.
     */
    private var officialId = 0
    /**
     * Set only by the edit-mode save button; addSaveallSuccess checks it first, clears it and
     * finishes without any approval step.
     */
    private var onlySave = false
    /**
     * URL of the uploaded share image (type 2), or the article's shareUrl in edit mode; sent as
     * shareUrl.
     */
    private var shareImage = ""
    /**
     * Editor HTML, kept current by the text-change listener and sent as articleDetails.
     */
    private var htmlContent = ""

    /**
     * Server id returned by saveOrUpdate, used by every follow-up call. It is separate from the
     * local contentId in the submit handler, which carries the string id from the intent.
     */
    private var contentId = 0

    //前端界面: 0文字 1图文 2三图 3图集 4视频 5无图
    var frontType = "1"

    private var username = ""

    /**
     * Read from the intent only in edit mode and otherwise stays empty; passed as contentId in the
     * save request.
     */
    private var id = ""

    /**
     * Reads the intent extras. In edit mode it also requests the article detail and, in the
     * callback, fills every form field and reconfigures the buttons.
     */
    override fun initVariable() {
        cbToken = intent.getStringExtra("cbToken").toString()
        baseUrl = intent.getStringExtra("baseUrl").toString()
        appId = intent.getStringExtra("appId").toString()
        officialId = intent.getIntExtra("officialId",0)
        username = intent.getStringExtra("username").toString()

        editMode = intent.getBooleanExtra("editMode",false)
        if(editMode){
            id = intent.getStringExtra("id").toString()
            mPresenter?.getArticleDetailForEdit(id,cbToken,appId){
                // Only a msg of "success" fills the form; any other response leaves the fields as
                // initView set them.
                if(it.msg == "success"){
                    binding.titleEt.setText(it.cmsContentArticleVO!!.title)
                    binding.columnText.setText(it.cmsContentArticleVO!!.relateSectionName)
                    binding.topic.setText(it.cmsContentArticleVO!!.typeTitle)
                    binding.word.setText(it.cmsContentArticleVO!!.keywords)
                    binding.shortInfo.setText(it.cmsContentArticleVO!!.summary)
                    GlideEngine.getInstance().loadPhoto(this,it.cmsContentArticleVO.shareUrl,binding.selectWxImage)
                    binding.editorEt.setText(it.cmsContentArticleVO!!.editor)
                    binding.sourceEt.setText(it.cmsContentArticleVO!!.origin)
                    binding.showDate.setText(it.cmsContentArticleVO!!.displayTimeForString)
                    binding.commentSwitch.isChecked = it.cmsContentArticleVO!!.commentSwitch == 1
                    binding.commentCheckSwitch.isChecked = it.cmsContentArticleVO!!.commentApproveSwitch == 1
                    binding.zanSwitch.isChecked = it.cmsContentArticleVO!!.likeNum == 1
                    binding.radioNormal.isChecked = it.cmsContentArticleVO!!.articleLikeNumDisplay == 1
                    binding.scheduleSwitch.isChecked = it.cmsContentArticleVO!!.isDelivery
                    binding.sendTime.setText(it.cmsContentArticleVO!!.deliveryTime)
                    binding.auditSwitch.isChecked = it.cmsContentArticleVO!!.approveSwitch == 1
                    binding.linkSwitch.isChecked = it.cmsContentArticleVO!!.extLinkState == "1"
                    binding.urlEdit.setText(it.cmsContentArticleVO!!.extLink)
                    binding.editor.setEditorFontSize(18)
                    binding.editor.setPadding(10, 10, 10, 10)
                    binding.editor.setHtml(it.cmsContentArticleVO!!.articleDetails)
                    // The hidden fields are copied along with the visible ones, so saving without
                    // further edits resends the loaded body, section, topic, cover and share
                    // values.
                    htmlContent = it.cmsContentArticleVO.articleDetails.orEmpty()
                    contentsectionName = it.cmsContentArticleVO.relateSectionName.orEmpty()
                    contentsectionId = it.cmsContentArticleVO.sectionIds.orEmpty()
                    typeTitle = it.cmsContentArticleVO.typeTitle.orEmpty()
                    coverImgUrlStr = it.cmsContentArticleVO.coverImgUrl.orEmpty()
                    shareImage = it.cmsContentArticleVO.shareUrl.orEmpty()
                    // In edit mode the submit button is hidden and save is rebound: it sets
                    // onlySave and clicks submit, so the same validation and request run and the
                    // flow ends in addSaveallSuccess's first branch.
                    binding.btnSubmit.visibility = View.GONE
                    binding.btnSave.text = "保存"
                    binding.btnSave.setOnClickListener {
                        onlySave = true
                        binding.btnSubmit.performClick()
                    }

                }
            }
        }

    }

    /**
     * Number of cover images now in threeImagesContainer: incremented on each crop result,
     * decremented on delete, reset to 0 when the cover dialog opens, and compared against maxImgs.
     */
    var imgs = 0

    /**
     * Assigned from each new cover dialog view in addImageBg; the crop-result and delete handlers
     * add to and remove from whichever container was bound last.
     */
    private lateinit var threeImagesContainer: LinearLayout
    /**
     * Created in addImageBg after the select button's listener is set; that listener only runs
     * after the dialog is shown, by which point this has been assigned.
     */
    private lateinit var radioGroupManager: RadioGroupManager

    /**
     * Set from the intent in initVariable; true makes that method load the article and rebind the
     * save button.
     */
    private var editMode = false

    override fun loadData() {

    }

    /**
     * Sets up all static listeners. Submit is the single path to saveOrUpdate, and the save button
     * reaches it by calling performClick rather than duplicating the request code.
     */
    @SuppressLint("MissingInflatedId", "InflateParams", "SetTextI18n")
    override fun initView() {
        binding.topTitle.title.text = "新增新媒体稿"
        binding.topTitle.imgBack.setOnClickListener {
            finish()
        }

        binding.editor.setEditorFontSize(18)
        binding.editor.setPadding(10, 10, 10, 10)
        binding.editor.setPlaceholder("输入内容...")


        // 初始化按钮状态管理器
        initButtonStates()


        // 栏目点击事件
        binding.columnText.setOnClickListener {
            // The response arrives in getUserPlateScopeSuccess, which builds and shows the column
            // picker.
            mPresenter?.getUserPlateScopeTreeList(baseUrl,cbToken,appId)
        }

        // 专题点击事件
        binding.topic.setOnClickListener {
            // The response arrives in getSubjectListSuccess, which shows the topic picker.
            mPresenter?.getSubjectListType(baseUrl,cbToken,appId)
        }

        // 关键词点击事件
        binding.word.setOnClickListener {
            // The response arrives in getKeywordSuccess, which shows the keyword grid.
            mPresenter?.getKeyword(baseUrl,cbToken,appId)
        }

        // 添加图片点击事件
        binding.addPicBg.setOnClickListener {
            // addImageBg discards any earlier cover selection before it shows the dialog.
            addImageBg()
        }

        // 编辑时间Event
        binding.showDate.text = getFormattedDateTimeLegacy()
        binding.showDate.setOnClickListener {
            showDatePicker(binding.showDate)
        }

        binding.sendTime.text = getFormattedDateTimeLegacy()
        binding.sendTime.setOnClickListener {
            showDatePicker(binding.sendTime)
        }

        // 选择微信分享图 Event
        binding.selectWxImage.setOnClickListener {
            // Picking starts only when the permission check returns true; the result then goes
            // through a 1:1 crop in onActivityResult.
            val hasPermission = ImagePickerUtils(this).checkAndRequestPermissions()
            if (hasPermission) {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                    type = "image/*"
                }
                startActivityForResult(intent, REQUEST_WX_IMAGE)
            }
        }

        binding.zanSwitch.setOnClickListener {
            if(binding.zanSwitch.isChecked){
                binding.zanLayout.visibility = View.VISIBLE
            }else{
                binding.zanLayout.visibility = View.GONE
            }
        }

        // With the link switch on, the URL field is shown and the editor is disabled; the request
        // then sends extLinkState "1", otherwise "2".
        binding.linkSwitch.setOnClickListener {
            if(binding.linkSwitch.isChecked){
                binding.urlEdit.visibility = View.VISIBLE
                binding.editor.isEnabled = false
            }else{
                binding.urlEdit.visibility = View.GONE
                binding.editor.isEnabled = true
            }
        }

        binding.scheduleSwitch.setOnClickListener {
            if(binding.scheduleSwitch.isChecked){
                binding.scheduleLayout.visibility = View.VISIBLE
            }else{
                binding.scheduleLayout.visibility = View.GONE
            }
        }

        // Keeps htmlContent in step with the editor, so submit does not have to read the editor
        // back.
        binding.editor.setOnTextChangeListener {
            htmlContent = it

        }





        // A checked-change listener, unlike the click listeners above, so it also reacts when edit
        // mode sets isChecked from code.
        binding.commentSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                binding.commentCheckLayout.visibility = View.VISIBLE
            }else{
                binding.commentCheckLayout.visibility = View.GONE
            }
        }







        // 保存事件
        binding.btnSave.setOnClickListener {
            // performClick runs the submit listener synchronously, so draftClick is true for
            // exactly that one run; resetting it means a direct submit tap is not treated as a
            // draft.
            draftClick = true
            binding.btnSubmit.performClick()
            draftClick = false
        }


        // 提交事件
        binding.btnSubmit.setOnClickListener{
            // Needs a column or a topic (either one is enough), then both a title and keywords;
            // each failure shows a toast and returns before the loading dialog appears.
            if(binding.columnText.text.isEmpty() && binding.topic.text.isEmpty()){
                Toast.makeText(this,"请至少选择一个推送栏目或专题",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }else if(binding.titleEt.text.isEmpty() || binding.word.text.isEmpty()){
                Toast.makeText(this,"请输入标题和关键词",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }else {
                // The loading dialog stays up through the whole response chain and is dismissed in
                // dissMissLoad on failures or at the end of the chosen success path.
                getAsLoading().show()
                isDraft = draftClick
                // The string id from the intent, which is empty for a new article; it shadows the
                // contentId field inside this block.
                val contentId = id
                val interactionStyle = coverType.toString()
                val title = binding.titleEt.text.toString()
                val summary = binding.shortInfo.text.toString()
                val articleKey = binding.word.text.toString()
                val approveSwitch = if(binding.auditSwitch.isChecked) 1 else 0
                val showTime = binding.showDate.text.toString()
                val isDelivery = binding.scheduleSwitch.isChecked
                val deliveryTime = binding.sendTime.text.toString()
                val editor = binding.editorEt.text.toString()
                val origin = binding.sourceEt.text.toString()
                val commentApproveSwitch = if(binding.commentCheckSwitch.isChecked) 1 else 0
                val commentSwitch = if(binding.commentSwitch.isChecked) 1 else 0
                val shareUrl = shareImage
                val likeNum = if(binding.zanSwitch.isChecked) 1 else 0
                val articleLikeNumDisplay = if(binding.radioNormal.isChecked) 1 else 0
                val extLink = binding.urlEdit.text.toString()
                val extLinkState = if(binding.linkSwitch.isChecked) "1" else "2"

                // Like settings and mediaType are serialised by Gson into one JSON string and sent
                // as the attribute field, alongside the same values as plain fields.
                val contentAttr = ContentAttr(mediaType = frontType,
                    isLike = likeNum,
                    articleLikeNumDisplay = articleLikeNumDisplay)
                val attributeJson = Gson().toJson(contentAttr)


                val contentRequest = ContentRequest(
                    appId = appId,
                    appmsgState = "1",
                    summary = summary,
                    shareUrl = shareUrl,
                    extLink = extLink,
                    extLinkState = extLinkState,
                    origin = origin,
                    deliveryTime = deliveryTime,
                    isDelivery = isDelivery,
                    contentId = contentId,
                    showTime = showTime,
                    attribute = attributeJson,
                    coverImgUrlStr = coverImgUrlStr,
                    coverType = interactionStyle,
                    approveSwitch = approveSwitch,
                    commentSwitch = commentSwitch,
                    commentApproveSwitch = commentApproveSwitch,
                    likeNum = likeNum,
                    typeTitle = typeTitle,
                    frontType = frontType,
                    articleLikeNumDisplay = articleLikeNumDisplay,
                    title = title,
                    editor = editor,
                    articleDetails = htmlContent,
                    articleKey = articleKey
                )
                // The endpoint path is passed in explicitly; the response comes back through
                // saveOrUpdateSuccess.
                mPresenter?.saveOrUpdate(cbToken,this.appId,contentRequest,baseUrl,"/api/product/cmsContentArticle/saveOrUpdate")
            }

        }

    }

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss" in the default locale, the same pattern showTimePicker
     * writes.
     */
    @SuppressLint("SimpleDateFormat")
    fun getFormattedDateTimeLegacy() =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())



    // 添加一个Calendar实例来存储用户选择的日期和时间
    private val calendar: Calendar = Calendar.getInstance()

    // 显示日期选择器
    private fun showDatePicker(textView: TextView) {
        // A single calendar serves both showDate and sendTime, so each picker opens at whatever
        // was last chosen in either field rather than at that field's own text.
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The date and time steps are chained: a chosen date is stored in the calendar and then
        // the time picker opens. Cancelling the time step keeps the new date in the calendar but
        // leaves the text unchanged.
        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, day ->
                // 保存用户选择的日期
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)

                // 显示时间选择器
                showTimePicker(textView)
            },
            year, month, day
        )

        datePickerDialog.show()
    }

    /**
     * Seconds are forced to 0 before formatting, so choosing 9 and 5 on the 24-hour dial ends the
     * text with "09:05:00".
     */
    private fun showTimePicker(textView: TextView) {
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val timePickerDialog = TimePickerDialog(
            this,
            { _, hourOfDay, minuteOfHour ->
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minuteOfHour)
                calendar.set(Calendar.SECOND, 0)

                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val dateTime = dateFormat.format(calendar.time)
                textView.text = dateTime
            },
            hour, minute, true // 24小时制
        )

        timePickerDialog.show()
    }

    /**
     * Recomputed on every tap of the select button from the chosen layout: 0 for rbNone (after
     * which the tap returns at once), 3 for rbThreeImages, and 1 for any other layout.
     */
    private var maxImgs = 1

    @SuppressLint("MissingInflatedId", "InflateParams")
    private fun addImageBg(){
        imgs = 0
        coverImgUrlUri.clear()
        coverImgUrlList.clear()
        coverImgUrlStr = ""
        binding.imgBg.removeAllViews()
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.cb_chose_pics, null)

        val primaryGridLayout = dialogView.findViewById<GridLayout>(R.id.primaryGridLayout)
        val secondaryGridLayout = dialogView.findViewById<GridLayout>(R.id.secondaryGridLayout)
        val secondaryTitle = dialogView.findViewById<TextView>(R.id.secondaryTitle)
        threeImagesContainer = dialogView.findViewById(R.id.threeImagesContainer)
        val selectImageButton = dialogView.findViewById<ImageView>(R.id.selectImageButton)

        imagePickerUtils = ImagePickerUtils(this)

        selectImageButton.setOnClickListener {
            // Picking is refused until a layout other than rbNone is selected.
            if(radioGroupManager.getSelectedPrimaryId() == R.id.rbNone) {
                maxImgs = 0
                Toast.makeText(this, "请先选择非无图的布局类型", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }else if(radioGroupManager.getSelectedPrimaryId() == R.id.rbThreeImages){
                maxImgs = 3
            }else{
                maxImgs = 1
            }
            // 使用工具类处理点击
            if (imgs >= maxImgs){
                Toast.makeText(this, "选图数量达到上限", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }else {
                // When the permission is not yet granted, onRequestPermissionsResult opens the
                // source chooser if the utility later reports success.
                if (imagePickerUtils.checkAndRequestPermissions())
                    showImageSourceDialog()
            }
        }

        var selectedCoverType = 0
        builder.setView(dialogView)
            .setPositiveButton("确定") { dialog, _ ->
                if(coverType != 5 && threeImagesContainer.childCount == 0){
                    Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show()
                    addImageBg()
                }else{
                    // 上传到obs
                    val childCnt = threeImagesContainer.childCount
                    for (i in 0 until childCnt){
                        val childView = threeImagesContainer.getChildAt(0)
                        threeImagesContainer.removeView(childView)
                        // The delete icon is hidden once a preview moves into the form, since its
                        // handler only works on the dialog container.
                        val deleteView = childView.findViewById<ImageView>(R.id.deleteView)
                        deleteView.visibility = View.GONE
                        binding.imgBg.addView(childView)

                        val fileName = getFileName(coverImgUrlUri[i])
                        val path = GetFilePathFromUri.getFileAbsolutePath(this, coverImgUrlUri[i])
                        // A Uri with no resolvable file path is skipped without an upload, so its
                        // URL never reaches coverImgUrlStr.
                        if (path != null) {
                            mPresenter?.obsUploadFile(1,fileName,File(path))
                        }
                    }
                    dialog.dismiss()

                }
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }

        val dialog = builder.create()
        val displayMetrics = DisplayMetrics()
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
        // 获取屏幕宽度的99%
        val dialogWidth = (displayMetrics.widthPixels * 0.99).toInt()

        // imgs is passed by value, which is 0 right after the reset. The callback stores the cover
        // type and the crop ratio that later crops use, then re-applies the dialog width after
        // each layout switch.
        radioGroupManager = RadioGroupManager(primaryGridLayout, secondaryGridLayout,secondaryTitle,
            threeImagesContainer,imgs,0,this
        ){ type, ratio ->
            // 切换布局类型时记录封面类型和裁剪比例
            selectedCoverType = type
            coverType = type
            currentRatio = ratio
            dialog.window?.setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        }


        // Width is applied after show(), using the 99% of screen width computed above.
        dialog.show()
        // 设置对话框的宽度
        val window: Window? = dialog.window
        window?.setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Item 0 launches the gallery and item 1 the camera; both results return to onActivityResult
     * under their request codes.
     */
    private fun showImageSourceDialog() {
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



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If the utility reports success the source chooser opens; otherwise a toast explains that
        // permission is needed.
        if (imagePickerUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            showImageSourceDialog()
        } else {
            Toast.makeText(this, "需要权限才能选择图片", Toast.LENGTH_SHORT).show()
        }
    }

    //点击效果
    private fun initButtonStates() {


        // 为按钮注册状态
        ButtonStateManager.registerButton(R.id.btn_B, R.drawable.cb_b_sel, R.drawable.cb_b)
        ButtonStateManager.registerButton(R.id.btn_I, R.drawable.cb_i_sel, R.drawable.cb_i)
        ButtonStateManager.registerButton(R.id.btn_U, R.drawable.cb_u_sel, R.drawable.cb_u)
        ButtonStateManager.registerButton(R.id.btn_S, R.drawable.cb_s_sel, R.drawable.cb_s)
        // Here and for L, M, R, P, D and X the same drawable is registered for both states, so
        // toggling leaves the icon unchanged; only B, I, U, S and C have a distinct selected
        // image.
        ButtonStateManager.registerButton(R.id.btn_A, R.drawable.cb_a, R.drawable.cb_a)
        ButtonStateManager.registerButton(R.id.btn_C, R.drawable.cb_c_sel, R.drawable.cb_c)
        ButtonStateManager.registerButton(R.id.btn_L, R.drawable.cb_l, R.drawable.cb_l)
        ButtonStateManager.registerButton(R.id.btn_M, R.drawable.cb_m, R.drawable.cb_m)
        ButtonStateManager.registerButton(R.id.btn_R, R.drawable.cb_r, R.drawable.cb_r)
        ButtonStateManager.registerButton(R.id.btn_P, R.drawable.cb_p, R.drawable.cb_p)
        ButtonStateManager.registerButton(R.id.btn_D, R.drawable.cb_d, R.drawable.cb_d)
        ButtonStateManager.registerButton(R.id.btn_X, R.drawable.cb_x, R.drawable.cb_x)



        // 设置按钮初始状态
        ButtonStateManager.setupButtons(
            binding.btnB, binding.btnI, binding.btnU, binding.btnS,
            binding.btnA, binding.btnC, binding.btnL,binding.btnM,binding.btnR,
            binding.btnP,binding.btnD,binding.btnX
        )

        // 粗体按钮
        binding.btnB.setOnClickListener {
            binding.editor.setBold()
            ButtonStateManager.toggleButtonState(binding.btnB)
        }

        // 斜体按钮
        binding.btnI.setOnClickListener {
            binding.editor.setItalic()
            ButtonStateManager.toggleButtonState(binding.btnI)
        }

        // 下划线按钮
        binding.btnU.setOnClickListener {
            binding.editor.setUnderline()
            ButtonStateManager.toggleButtonState(binding.btnU)
        }

        // 删除线按钮
        binding.btnS.setOnClickListener {
            binding.editor.setStrikeThrough()
            ButtonStateManager.toggleButtonState(binding.btnS)
        }

        // 字体大小按钮
        binding.btnA.setOnClickListener {
            showFontSizeDialog()
            ButtonStateManager.toggleButtonState(binding.btnA)
        }

        // 文字颜色按钮
        binding.btnC.setOnClickListener {
            showColorPickerDialog()
            ButtonStateManager.toggleButtonState(binding.btnC)
        }

        // 左对齐
        binding.btnL.setOnClickListener {
            // The alignment buttons call the editor only and do not toggle any button state.
            binding.editor.setAlignLeft()
        }

        // 居中对齐
        binding.btnM.setOnClickListener {
            binding.editor.setAlignCenter()
        }

        // 右对齐
        binding.btnR.setOnClickListener {
            binding.editor.setAlignRight()
        }

        // 添加图片按钮
        binding.btnP.setOnClickListener {
            // The picked image is uploaded and inserted through the type 0 path rather than
            // inserted directly.
            selectImage()
            ButtonStateManager.toggleButtonState(binding.btnP)
        }

        // 撤销按钮
        binding.btnD.setOnClickListener {
            binding.editor.undo()
            ButtonStateManager.toggleButtonState(binding.btnD)
        }

        // 清除所有格式
        binding.btnX.setOnClickListener {
            binding.editor.removeFormat()
            ButtonStateManager.toggleButtonState(binding.btnX)
        }

        // 设置默认字体大小为标准大小
        binding.editor.setFontSize(4)
    }







    /**
     * The three arrays are matched by position; for example position 2, "大号", sets editor level 5
     * and previews at 18sp. Level 4 matches the default set in initButtonStates.
     */
    private fun showFontSizeDialog() {
        val fontSizeOptions = arrayOf("小号", "标准", "大号", "标题", "大标题")
        val fontSizeLevels = arrayOf(3, 4, 5, 6, 7) // 编辑器字体大小级别
        val fontSizeValues = arrayOf(14f, 16f, 18f, 22f, 26f) // 对应的文字大小

        // 按对应大小显示各选项
        val adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fontSizeOptions) {
            // Each row is drawn at its own text size, so the list previews the size it applies.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val itemView = super.getView(position, convertView, parent) as TextView
                itemView.textSize = fontSizeValues[position]
                return itemView
            }
        }

        val dialog = AlertDialog.Builder(this)
            .setTitle("选择字体大小")
            .setAdapter(adapter) { _, position ->
                val selectedLevel = fontSizeLevels[position]
                binding.editor.setFontSize(selectedLevel)
                Toast.makeText(this, "已选择: ${fontSizeOptions[position]}", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("取消", null)
            .create()

        dialog.show()

        // 设置对话框宽度
        val window = dialog.window
        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.8).toInt()
        window?.setLayout(dialogWidth, android.view.WindowManager.LayoutParams.WRAP_CONTENT)
    }

    // 颜色选择方法
    private fun showColorPickerDialog() {
        // 颜色数组
        val colors = intArrayOf(
            // 基础颜色
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY,
            Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA,

            // 扩展颜色
            Color.parseColor("#FF5722"), // 深橙色
            Color.parseColor("#9C27B0"), // 紫色
            Color.parseColor("#2196F3"), // 蓝色
            Color.parseColor("#4CAF50"), // 绿色
            Color.parseColor("#795548") // 棕色
        )

        // 颜色名称
        val colorNames = arrayOf(
            "黑色", "深灰", "灰色", "浅灰", "红色", "绿色", "蓝色", "黄色", "青色", "品红",
            "橙色", "紫色", "亮蓝", "绿色", "棕色"
        )

        // 使用自定义适配器
        val colorAdapter = object : BaseAdapter() {
            // The count comes from colors; colorNames has the same 15 entries, so getItem and
            // getView read matching positions.
            override fun getCount(): Int = colors.size

            override fun getItem(position: Int): Any = colorNames[position]

            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled TextView is reused; otherwise a new one is created for that row.
                val textView = convertView as? TextView ?: TextView(parent.context)
                textView.text = colorNames[position]
                textView.setTextColor(colors[position])
                return textView
            }
        }

        val dialog = AlertDialog.Builder(this)
            .setTitle("选择文字颜色")
            .setAdapter(colorAdapter) { _, which ->
                binding.editor.setTextColor(colors[which])
                Toast.makeText(this, "已选择: ${colorNames[which]}", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("取消", null)
            .create()

        dialog.show()

        // 设置对话框宽度
        val window = dialog.window
        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.95).toInt()
        window?.setLayout(dialogWidth, android.view.WindowManager.LayoutParams.WRAP_CONTENT)
    }

    // 选择并插入图片
    private fun selectImage() {
        // ACTION_GET_CONTENT with an image type; this result skips cropping and is uploaded
        // directly.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CONTENT_IMAGE)
    }

    /**
     * Routes each result by request code. Editor images upload with type 0. The share image is
     * cropped at 1:1 and then uploaded with type 2. Gallery and camera images are cropped with
     * currentRatio and become cover previews, which upload only when the cover dialog is
     * confirmed. Non-OK results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CONTENT_IMAGE && resultCode == RESULT_OK){
            data!!.data?.let {
                // 处理选中的图片
                // 上传到obs 且根据返回的url加进input-area
                val fileName = getFileName(it)
                val path = GetFilePathFromUri.getFileAbsolutePath(this, it)
                if (path != null) {
                    mPresenter?.obsUploadFile(0,fileName,File(path))
                }
            }
        }
        // The picked share image first goes to the crop screen; its upload starts only when the
        // crop returns.
        if(requestCode == REQUEST_WX_IMAGE && resultCode == RESULT_OK){
            val intent = Intent(this, CropImageActivity::class.java).apply {
                setData(data!!.data)
                putExtra("RATIO", "1:1")
            }
            startActivityForResult(intent, REQUEST_CROP_WX_IMAGE)
        }else if(requestCode == REQUEST_CROP_WX_IMAGE && resultCode == RESULT_OK){
            // The preview appears at once, while the URL reaches shareImage only when the upload
            // callback arrives.
            binding.selectWxImage.setImageURI(data!!.data)
            data.data?.let {
                val fileName = getFileName(it)
                val path = GetFilePathFromUri.getFileAbsolutePath(this, it)
                if (path != null) {
                    mPresenter?.obsUploadFile(2,fileName,File(path))
                }
            }
        }
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Gallery picks are cropped with the ratio chosen in the cover dialog.
                REQUEST_GALLERY -> {
                    data?.data?.let { startCropActivity(it) }
                }

                REQUEST_CAMERA -> {
                    // 通过工具类处理拍照结果
                    val cameraImageUri = imagePickerUtils.takeFromCamera(REQUEST_CAMERA)
                    cameraImageUri?.let { startCropActivity(it) }
                }

                // Each crop adds a preview and a Uri at the same position. The delete button looks
                // up the preview's current index and removes that index from both; for example,
                // deleting the middle of three removes index 1 from the container and the list.
                REQUEST_CROP_IMAGE -> {
                    data?.data?.let { croppedImageUri ->
                        // 处理裁剪后的图片
                        val itemView = layoutInflater.inflate(R.layout.image_item, null)
                        val imageView = itemView.findViewById<ImageView>(R.id.imageView)
                        val deleteButton = itemView.findViewById<ImageView>(R.id.deleteView)

                        imageView.setImageURI(croppedImageUri)
                        deleteButton.setOnClickListener {
                            val index = threeImagesContainer.indexOfChild(itemView)
                            threeImagesContainer.removeViewAt(index)
                            imgs--
                            coverImgUrlUri.removeAt(index)
                        }

                        threeImagesContainer.addView(itemView)
                        coverImgUrlUri.add(croppedImageUri)
                        imgs++
                    }
                }
            }
        }
    }

    /**
     * For content Uris it reads DISPLAY_NAME from the resolver. For other schemes, or when the
     * query finds nothing, it falls back to the last path segment. If neither gives a name, the
     * final !! throws.
     */
    private fun getFileName(uri: Uri): String {
        return (when (uri.scheme) {
            "content" -> {  // 内容提供者scheme
                contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // 获取文件名所在列的索引
                        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    } else {
                        null
                    }
                }
            }
            else -> null
        } ?: run {  // 兜底处理
            uri.path?.let { path ->
                val index = path.lastIndexOf('/')
                // For example, a path ending "/pics/a.jpg" gives "a.jpg", and a path without '/'
                // is returned whole.
                if (index != -1) path.substring(index + 1)
                else path
            }
        })!!
    }

    /**
     * Upload callback. The response JSON's url field is read with optString, which gives an empty
     * string when the field is absent, and the type code chosen at upload time decides where the
     * URL goes.
     */
    override fun obsUploadFile(type:Int,name: String, data: String) {
        val jsonObject = JSONObject(data)
        val url = jsonObject.optString("url")
        when(type){
            0 ->{
                //内容插入
                val displayMetrics = DisplayMetrics()
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
                // The inserted image is 30% of the screen width. The insert is posted through
                // runOnUiThread, so the editor is touched on the main thread whichever thread
                // delivers the callback.
                val dialogWidth = (displayMetrics.widthPixels * 0.3).toInt()
                runOnUiThread {
                    binding.editor.insertImage(url, "图片",dialogWidth)
                }
            }
            1 ->{
                //封面图
                coverImgUrlList.add(url)
                val coverUrlJoin = StringBuilder()
                coverImgUrlList.forEachIndexed{
                    i,e ->
                    coverUrlJoin.append(e)
                    if(i != coverImgUrlList.lastIndex) coverUrlJoin.append(",")
                }
                coverImgUrlStr = coverUrlJoin.toString()
            }
            // Type 2 simply replaces shareImage, so only the latest share upload is sent.
            2 ->{
                //微信分享图
                shareImage = url
            }
        }

    }

    //保存成功 添加来稿
    override fun saveOrUpdateSuccess(data: SaveOrUpdateResponse) {
        // On code 0 it stores the new id and fires addSaveall, which continues in
        // addSaveallSuccess, and updateZt with the topic names and ids; neither call waits for the
        // other. Any other code shows the message and ends loading.
        if (data.code == 0){
            contentId = data.id
            // ContentInfo links the article to the chosen sections with fixed type 1, sticky 0 and
            // recordTop "0"; author and publish time come from the save response.
            val contentInfo = ContentInfo(
                contentsectionType,
                contentsectionId,
                contentsectionName,
                contentId = contentId,
                type = 1,
                author = data.createBy,
                publishTime = data.cmsContentArticleVO.createTime,
                sticky = 0,
                contentName = data.cmsContentArticleVO.title,
                recordTop = "0",
                recordTopLayout = binding.urlEdit.text.toString()
            )
            mPresenter?.addSaveall(cbToken,appId,listOf(contentInfo),baseUrl)

            mPresenter?.updateZt(cbToken, UpdateZt(contentId,typeTitle,typeIds),baseUrl)

        }else{
            Toast.makeText(this,data.msg,Toast.LENGTH_SHORT).show()
            dissMissLoad()
        }

    }

    //添加来稿成功
    override fun addSaveallSuccess(data: SuccessData) {
        // Branches in order: onlySave finishes; a draft deletes its cache entry, toasts and
        // finishes; otherwise an audited article starts an approval process and any other is
        // self-approved. The last two end in createProInsSuccess or the selfApprove callback.
        if (data.code == 0){
            // Built before the branches but used only by the audit branch.
            val createProIns = CreateProIns(processBusinessId = officialId.toString(), documentHeadId = contentId.toString(), tempFlag = "1")
            if(onlySave) {
                onlySave = false
                finish()
            }else if(isDraft){
                mPresenter?.deleteRedis(baseUrl,cbToken,appId,contentId.toString())
                Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show()
                finish()
                return
            }else{
                if(binding.auditSwitch.isChecked){
                    mPresenter?.createProIns(cbToken,appId,createProIns,baseUrl)
                }else{
                    mPresenter?.selfApprove(baseUrl,cbToken,contentId.toString()){
                        if(it.code == 0){
                            dissMissLoad()
                            finish()
                            Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this,it.msg,Toast.LENGTH_SHORT).show()
                            dissMissLoad()
                        }
                    }
                }
            }

        }else{
            Toast.makeText(this,data.msg,Toast.LENGTH_SHORT).show()
            dissMissLoad()
        }
    }

    //成功
    override fun createProInsSuccess(data: SuccessData) {
        // Final step of the audited path: on code 0 it ends loading, finishes and toasts;
        // otherwise it shows the server message.
        if(data.code == 0){
            dissMissLoad()
            finish()
            Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this,data.msg,Toast.LENGTH_SHORT).show()
            dissMissLoad()
        }

    }

    /**
     * Dismisses the loading dialog shown when submit passed validation.
     */
    override fun dissMissLoad() {
        getAsLoading().dismiss()
    }

    /**
     * Crop ratio chosen by the cover layout callback, defaulting to "1:1" until a layout is
     * picked; startCropActivity passes it as the "RATIO" extra.
     */
    var currentRatio = "1:1"

    /**
     * Sends the image to CropImageActivity; the result comes back as REQUEST_CROP_IMAGE.
     */
    private fun startCropActivity(uri: Uri) {
        val intent = Intent(this, CropImageActivity::class.java).apply {
            setData(uri)
            putExtra("RATIO", currentRatio)  // 传递可变比例
        }
        // 直接传递包含所有信息的Intent
        startActivityForResult(intent, REQUEST_CROP_IMAGE)
    }

    /**
     * Builds the column picker from the tree JSON in data.data. The adapter callback keeps
     * selectedNode current, and confirm joins names, types and ids with commas; for example, nodes
     * A (id 1) and B (id 2) give "A,B" and "1,2". With no selection the loop does nothing, the
     * earlier values stay, and the dialog just closes.
     */
    override fun getUserPlateScopeSuccess(data: SuccessData) {
        val builder = AlertDialog.Builder(this)
        val mInflater = layoutInflater
        val view = mInflater.inflate(R.layout.dept_dialog, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val titleTxt = view.findViewById<FontTextView>(R.id.title)
        val confirm = view.findViewById<Button>(R.id.confirm)
        confirm.visibility = View.VISIBLE
        titleTxt.text = "选择推送栏目"
        builder.setView(view)
        val dialog = builder.create()
        // The tree is parsed from the JSON string in data.data as an array of root nodes.
        val rootNodes = Gson().fromJson(data.data, Array<TreeNode>::class.java).toList()

        // 创建适配器并处理回调
        val adapter = TreesAdapter(rootNodes) { selectedNodeList ->
            // 在这里处理选中的节点
            println("selectedNodeList==$selectedNodeList")
            selectedNode = selectedNodeList
        }
        val resultNames = StringBuilder()
        val resultTypes = StringBuilder()
        val resultIds = StringBuilder()
        confirm.setOnClickListener {
            selectedNode.forEachIndexed { i, treeNode ->
                resultNames.append(treeNode.name)
                resultTypes.append(treeNode.type)
                resultIds.append(treeNode.id)
                if (i != selectedNode.lastIndex) {
                    resultNames.append(",")
                    resultTypes.append(",")
                    resultIds.append(",")
                }
                binding.columnText.text = resultNames
                contentsectionName = resultNames.toString()
                contentsectionType = resultTypes.toString()
                contentsectionId = resultIds.toString()
            }
            dialog.dismiss()
        }

        recyclerView.setAdapter(adapter)
        dialog.show()
        // 获取屏幕宽度的95%
        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.95).toInt()
        // 设置对话框的宽度
        val window: Window? = dialog.window
        window?.setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Topic picker over data.rows. Confirm joins subjectName and id values into typeTitle and
     * typeIds, which are shown and sent on save; an empty selection leaves the earlier topic
     * unchanged.
     */
    override fun getSubjectListSuccess(data: SubjectResponse) {
        val builder = AlertDialog.Builder(this)
        val mInflater = layoutInflater
        val view = mInflater.inflate(R.layout.dept_dialog, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val titleTxt = view.findViewById<FontTextView>(R.id.title)
        titleTxt.text = "选择专题"
        val confirm = view.findViewById<Button>(R.id.confirm)
        confirm.visibility = View.VISIBLE
        builder.setView(view)
        val dialog = builder.create()
        // 创建适配器并处理回调
        val adapter = SubjectTreesAdapter(data.rows) { selectedNodeList ->
            // 在这里处理选中的节点
            selectedSubjectNode = selectedNodeList
        }
        val nameSb = StringBuilder()
        val idSb = StringBuilder()
        confirm.setOnClickListener {
            selectedSubjectNode.forEachIndexed { i, treeNode ->
                nameSb.append(treeNode.subjectName)
                idSb.append(treeNode.id)
                if (i != selectedSubjectNode.lastIndex) {
                    nameSb.append(",")
                    idSb.append(",")
                }
                binding.topic.text = nameSb
                typeTitle = nameSb.toString()
                typeIds = idSb.toString()
            }
            dialog.dismiss()
        }
        recyclerView.setAdapter(adapter)
        dialog.show()
        // 获取屏幕宽度的95%
        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.95).toInt()
        // 设置对话框的宽度
        val window: Window? = dialog.window
        window?.setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Keyword picker with an extra add button. On confirm it reads the adapter's selected items
     * and writes the comma-joined names into the word field, which is what submit sends as
     * articleKey. Adding a keyword saves it, closes both dialogs and requests the list again,
     * which reopens this dialog with fresh data.
     */
    override fun getKeywordSuccess(data: KeyResponse) {
        val builder = AlertDialog.Builder(this)
        val mInflater = layoutInflater
        val view = mInflater.inflate(R.layout.dept_dialog, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val titleTxt = view.findViewById<FontTextView>(R.id.title)
        titleTxt.text = "选择关键词"
        val confirm = view.findViewById<Button>(R.id.confirm)
        confirm.visibility = View.VISIBLE
        val add = view.findViewById<Button>(R.id.add)
        add.visibility = View.VISIBLE

        // Keywords are laid out as a four-column vertical grid.
        val gridLayoutManager = GridLayoutManager(this,4, RecyclerView.VERTICAL,false)
        recyclerView.setLayoutManager(gridLayoutManager) //设置为一个4列的纵向网格布局
        builder.setView(view)
        val dialog = builder.create()
        // The callback is empty; the selection is read from adapter.selectedItems when confirm is
        // pressed.
        val adapter = SimpleKeyNameMultiSelectAdapter(data.rows) { }
        recyclerView.setAdapter(adapter)

        val nameSb = StringBuilder()
        val idSb = StringBuilder()
        confirm.setOnClickListener {
            val selectedItems = adapter.selectedItems
            selectedItems.forEachIndexed{
                    i,e ->
                nameSb.append(e.keyName)
                idSb.append(e.keyId)
                if (i != selectedItems.lastIndex) {
                    nameSb.append(",")
                    idSb.append(",")
                }
                binding.word.text = nameSb
            }
            dialog.dismiss()
        }

        add.setOnClickListener {
            val addBuilder = AlertDialog.Builder(this)
            val addView = layoutInflater.inflate(R.layout.opinin_dialog, null)
            val addTxtView = addView.findViewById<TextView>(R.id.op_text)
            addTxtView.visibility = View.GONE
            val addEditText = addView.findViewById<EditText>(R.id.op_edi)
            addEditText.visibility = View.VISIBLE
            addEditText.hint = "请输入关键词"
            val addConfirm = addView.findViewById<Button>(R.id.btn_confirm)
            val addCancelBtn = addView.findViewById<Button>(R.id.btn_cancel)
            addCancelBtn.visibility = View.VISIBLE
            addBuilder.setView(addView)
            val addDialog = addBuilder.create()

            addConfirm.setOnClickListener {
                // Empty input is rejected before any request is made.
                if (addEditText.text.isEmpty()) {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Both dialogs close only when the save callback runs; the refreshed list then
                // comes back through getKeywordSuccess.
                mPresenter?.saveKeyword(baseUrl,cbToken,appId, addEditText.text.toString()) {
                    // 保存后关闭对话框并重新加载关键词
                    addDialog.dismiss()
                    dialog.dismiss()
                    mPresenter?.getKeyword(baseUrl,cbToken,appId)
                }
            }

            addCancelBtn.setOnClickListener {
                addDialog.dismiss()
            }
            addDialog.show()
        }

        dialog.show()
        // 获取屏幕宽度的95%
        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.95).toInt()
        // 设置对话框的宽度
        val window: Window? = dialog.window
        window?.setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun obsUploadFileForBX(type: Int, name: String, data: String) {

    }

}
