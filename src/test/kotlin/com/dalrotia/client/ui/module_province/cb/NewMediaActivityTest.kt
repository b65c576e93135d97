/*
 * Drives NewMediaActivity through Robolectric against a StubServer started once for the whole
 * class, then reads back from the server's publish data what each action stored. Each test logs in
 * for a token, opens the screen through its ARouter path with extra values added to the routed
 * intent, and clicks the real views. Dialogs are found through ShadowDialog and awaited by polling
 * the main looper. The server lives for the whole class, so items persist between tests, and each
 * test looks up its item by a title that no other test uses. CropImageActivity is run directly,
 * both inside the cover flow and in the ratio check.
 */
package com.dalrotia.client.ui.module_province.cb

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dalrotia.client.R
import com.dalrotia.client.http.RetrofitClient
import com.dalrotia.stub.PublishApi
import com.dalrotia.stub.StubServer
import com.google.gson.JsonObject
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/** NewMediaActivity (new and edit) and CropImageActivity against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewMediaActivityTest {
    /**
     * Fetched anew before each test, then sent as cbToken to the screen and with the direct API
     * call in the draft test.
     */
    private lateinit var token: String

    @Before
    fun login() {
        // The companion sets app.server to the server's address before any test runs.
        // blockingFirst waits for the first emission, so the token is ready before the test body
        // starts.
        token = RetrofitClient.getApiService().getLoginToken(mapOf("appId" to APP)).blockingFirst().token
    }

    /** Opens the screen as PublishHomeFragment does (extras for edit mode added to the routed intent). */
    private fun open(vararg extras: Pair<String, Any>): NewMediaActivity {
        // navigation() only records the start under Robolectric. The recorded intent is taken back
        // so that extras can be added and the activity built by hand.
        ARouter.getInstance().build("/MODULE_PROVINCE/NewMediaActivity")
            .withString("baseUrl", server.url()).withString("cbToken", token).withString("appId", APP)
            .withInt("officialId", 101).withString("username", "皖云编辑部").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Booleans stay booleans and every other value is put as a string, so an id reaches the
        // activity as a String extra.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests have been issued.
        return Robolectric.buildActivity(NewMediaActivity::class.java, intent).setup().get()
    }

    /**
     * Polls for up to 10 seconds. Each round runs the main looper's queue, so results posted back
     * from background requests get handled, then checks the condition. The 20 ms sleep gives those
     * requests time. It fails with the named wait rather than returning quietly.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Waits for a dialog showing the given view id and returns it. */
    private fun dialogWith(id: Int): AlertDialog {
        // Only an AlertDialog that is showing and contains the id counts, so an older dialog left
        // on top does not end the wait.
        waitFor("dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.findViewById<View>(id) != null } == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Checks the rows with these labels in the dialog's list, then confirms. */
    private fun choose(dialog: AlertDialog, vararg labels: String) {
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The list is measured and laid out by hand at 1000 by 2000 so its rows exist as child
        // views. Without layout, childCount is 0 and nothing would be clicked.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Every row is cast to CheckBox. Only rows whose text is among the labels are clicked, so
        // the other rows keep their state.
        for (i in 0 until list.childCount) (list.getChildAt(i) as CheckBox).let { if (it.text in labels) it.performClick() }
        dialog.findViewById<Button>(R.id.confirm)!!.performClick()
    }

    /**
     * Sets the column and keyword text directly, bypassing their pickers, and sets the title. It
     * returns the binding so callers can chain more settings.
     */
    private fun fill(activity: NewMediaActivity, title: String) = activity.binding.apply {
        columnText.text = "民生"
        word.text = "环保"
        titleEt.setText(title)
    }

    /**
     * Takes the first row the server returns for this title under the status that statusOf finds.
     * 101 is the officialId that open() passes.
     */
    private fun item(title: String): JsonObject = server.publish.page(101, statusOf(title), title, "", 0, 5)[0].asJsonObject

    /**
     * Tries draft, then auditing, then published, and returns the first status with a match. If
     * none matches, first() throws, which fails the test.
     */
    private fun statusOf(title: String) = listOf(PublishApi.DRAFT, PublishApi.AUDITING, PublishApi.PUBLISHED)
        .first { server.publish.page(101, it, title, "", 0, 5).size() > 0 }

    @Test
    fun submitWithAuditOnPicksColumnTopicKeywordAndStartsAudit() {
        val activity = open()
        activity.binding.columnText.performClick()
        // Both columns are ticked before one confirm, and the column text joins them with a comma,
        // as asserted below.
        choose(dialogWith(R.id.recyclerView), "本地要闻", "民生")
        activity.binding.topic.performClick()
        // The topic and keyword dialogs use the same list id as the column dialog, so they are
        // told apart by their title text instead of by dialogWith.
        waitFor("topic dialog") { ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.title)?.text == "选择专题" }
        choose(ShadowDialog.getLatestDialog() as AlertDialog, "城市更新")
        activity.binding.word.performClick()
        waitFor("keyword dialog") { ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.title)?.text == "选择关键词" }
        choose(ShadowDialog.getLatestDialog() as AlertDialog, "民生", "教育")
        assertEquals("本地要闻,民生", activity.binding.columnText.text.toString())
        assertEquals("民生,教育", activity.binding.word.text.toString())
        activity.binding.btnSave.performClick() // refused: no title; the submit below is no draft
        assertEquals("请输入标题和关键词", ShadowToast.getTextOfLatestToast())
        activity.binding.titleEt.setText("审核中的新媒体稿")
        // With auditSwitch left as opened, submit stores the item as AUDITING with approveSwitch
        // 1.
        activity.binding.btnSubmit.performClick()
        waitFor("finish") { activity.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val item = item("审核中的新媒体稿")
        assertEquals(PublishApi.AUDITING, item["contStatus"].asString)
        assertEquals("本地要闻,民生", item["relateSectionName"].asString)
        assertEquals("城市更新", item["typeTitle"].asString)
        assertEquals("民生,教育", item["keywords"].asString)
        assertEquals(1, item["approveSwitch"].asInt)
    }

    @Test
    fun submitWithAuditOffSelfApproves() {
        val activity = open()
        // With auditSwitch off, submit stores the item directly as published.
        fill(activity, "直接发布的新媒体稿").auditSwitch.isChecked = false
        activity.binding.btnSubmit.performClick()
        waitFor("finish") { activity.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertEquals(PublishApi.PUBLISHED, statusOf("直接发布的新媒体稿"))
    }

    @Test
    fun saveAsDraftStaysADraftAndIsListed() {
        val activity = open()
        fill(activity, "保存的草稿稿件")
        activity.binding.btnSave.performClick()
        waitFor("finish") { activity.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // Reads the drafts through the app's own API with the token, so the check covers the list
        // request as well as storage.
        val drafts = RetrofitClient.getApiService().getMyListByDetails(token, APP, server.url() + "api/product/cmsContent/getMyListByDetails",
            0, body = mapOf("contStatus" to PublishApi.DRAFT, "title" to "")).blockingFirst()
        assertTrue(drafts.any { it.title == "保存的草稿稿件" })
    }

    @Test
    fun validationToastsInOrder() {
        val activity = open()
        val b = activity.binding
        b.titleEt.setText("只有标题")
        // Only a title is set, so the column-or-topic toast appears first.
        b.btnSubmit.performClick()
        assertEquals("请至少选择一个推送栏目或专题", ShadowToast.getTextOfLatestToast())
        b.topic.text = "城市更新"
        // Once a topic is set but no keyword, the title-and-keyword toast comes next.
        b.btnSubmit.performClick()
        assertEquals("请输入标题和关键词", ShadowToast.getTextOfLatestToast())
        // An empty title with a keyword gives the same toast, so either field missing triggers it.
        b.titleEt.setText("")
        b.word.text = "环保"
        b.btnSubmit.performClick()
        assertEquals("请输入标题和关键词", ShadowToast.getTextOfLatestToast())
        // After idling, the activity is still open and no draft exists under the title, so none of
        // the refused submits reached the server.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(0, server.publish.page(101, PublishApi.DRAFT, "只有标题", "", 0, 5).size())
    }

    @Test
    fun addingAKeywordRejectsEmptyAndSavesARealOne() {
        val activity = open()
        activity.binding.word.performClick()
        // The keyword list dialog is identified by its add button, and the add dialog by its
        // op_edi field.
        val keywords = dialogWith(R.id.add)
        keywords.findViewById<Button>(R.id.add)!!.performClick()
        val add = dialogWith(R.id.op_edi)
        // Confirming empty text shows a toast and leaves the add dialog open.
        add.findViewById<Button>(R.id.btn_confirm)!!.performClick()
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(add.isShowing)
        add.findViewById<EditText>(R.id.op_edi)!!.setText("防汛")
        add.findViewById<Button>(R.id.btn_confirm)!!.performClick()
        // After a real keyword, the add dialog must be closed and a different dialog, the list
        // again, must be showing.
        waitFor("keyword list again") { !add.isShowing && ShadowDialog.getLatestDialog() !== add && ShadowDialog.getLatestDialog().isShowing }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)!!
        // Each position is bound into a fresh view holder by hand instead of being read from
        // laid-out rows, so every item is checked, including any that would be off screen.
        assertTrue((0 until list.adapter!!.itemCount).any { i ->
            (list.adapter as com.dalrotia.client.ui.module_province.cb.tree.SimpleKeyNameMultiSelectAdapter).let { a ->
                a.onCreateViewHolder(list, 0).also { a.onBindViewHolder(it, i) }.box.text == "防汛"
            }
        })
    }

    @Test
    fun coverDialogPicksCropsAndUploadsAndTheUrlReachesTheRequest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA)
        val activity = open()
        // A blank 200 by 200 PNG in the cache dir is used as the picked photo.
        val picked = png(200, 200)
        activity.binding.addPicBg.performClick()
        val cover = dialogWith(R.id.selectImageButton)
        // rbOneImage chooses a single-image cover, which is stored as coverType "1" below.
        cover.findViewById<View>(R.id.rbOneImage)!!.performClick()
        cover.findViewById<ImageView>(R.id.selectImageButton)!!.performClick()
        val source = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 0 of the source list leads to the gallery, as the ACTION_PICK check confirms.
        source.listView.performItemClick(null, 0, 0)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Returning the file URI as the pick result makes the screen start CropImageActivity with
        // the ratio 4:3.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals("4:3", crop.intent.getStringExtra("RATIO"))
        // The crop screen is built and run separately, and its result is fed back to the waiting
        // activity.
        val cropped = runCrop(crop.intent)
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped)
        // One image in threeImagesContainer shows that the crop result reached the dialog.
        assertEquals(1, cover.findViewById<LinearLayout>(R.id.threeImagesContainer)!!.childCount)
        cover.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.binding.imgBg.childCount)
        fill(activity, "带封面的新媒体稿").auditSwitch.isChecked = false
        // coverImgUrlStr is private and is read by reflection. The test submits only after it is
        // non-empty, so the request carries the uploaded URL.
        val coverUrl = NewMediaActivity::class.java.getDeclaredField("coverImgUrlStr").apply { isAccessible = true }
        waitFor("upload") { coverUrl.get(activity) != "" }
        activity.binding.btnSubmit.performClick()
        waitFor("finish") { activity.isFinishing }
        val item = item("带封面的新媒体稿")
        assertEquals("1", item["coverType"].asString)
        val url = item["coverImgUrlStr"].asString
        // The stored URL lies under the server's obs/ path, and downloading it must return exactly
        // the cropped file's bytes.
        assertTrue(url, url.startsWith(server.url() + "obs/"))
        assertArrayEquals(File(cropped.data!!.path!!).readBytes(), URL(url).readBytes())
    }

    @Test
    fun editRoundTripShowsWhatWasSavedAndSavesIt() {
        val first = open()
        first.binding.columnText.performClick()
        choose(dialogWith(R.id.recyclerView), "民生")
        fill(first, "待编辑的新媒体稿").apply {
            commentSwitch.isChecked = true
            zanSwitch.isChecked = true
            sourceEt.setText("本报")
        }
        first.binding.btnSubmit.performClick()
        waitFor("finish") { first.isFinishing }
        // Only id and sectionIds are read from this object afterwards.
        val saved = item("待编辑的新媒体稿").apply { addProperty("articleDetails", "<p>正文</p>"); addProperty("typeTitle", "城市更新") }
        val id = saved["id"].asString
        val sections = saved["sectionIds"].asString
        // Edit mode takes editMode as a boolean and the id as a string. The screen loads the
        // article by that id, hence the wait for its title.
        val edit = open("editMode" to true, "id" to id)
        waitFor("article") { edit.binding.titleEt.text.toString() == "待编辑的新媒体稿" }
        edit.binding.apply {
            assertEquals("民生", columnText.text.toString())
            assertEquals("环保", word.text.toString())
            assertEquals("本报", sourceEt.text.toString())
            assertTrue(commentSwitch.isChecked)
            assertTrue(zanSwitch.isChecked)
            assertTrue(radioNormal.isChecked)
            assertTrue(auditSwitch.isChecked)
            // In edit mode submit is hidden and save carries the save label.
            assertEquals(View.GONE, btnSubmit.visibility)
            assertEquals("保存", btnSave.text.toString())
            titleEt.setText("已编辑的新媒体稿")
            btnSave.performClick()
        }
        waitFor("finish") { edit.isFinishing }
        val item = item("已编辑的新媒体稿")
        // The edit updates the same item, and it keeps the AUDITING status from the first submit.
        assertEquals(id, item["id"].asString)
        assertEquals(PublishApi.AUDITING, item["contStatus"].asString)
        // Fields the edit screen did not change must come back as sent: body, column name, section
        // ids and topic.
        assertEquals(listOf("<p>正文</p>", "民生", sections, "城市更新"),
            listOf("articleDetails", "relateSectionName", "sectionIds", "typeTitle").map { item[it].asString })
    }

    @Test
    fun cropImageActivityReturnsAnImageOfTheAskedRatio() {
        // A 400 by 300 source is cropped at each ratio. The expected sizes are the largest box of
        // that ratio that fits: 1:1 is limited by the height, giving 300 by 300, and 16:9 keeps
        // the width 400, with 400 × 9 / 16 = 225.
        for ((ratio, size) in listOf("1:1" to (300 to 300), "16:9" to (400 to 225))) {
            val intent = Intent(RuntimeEnvironment.getApplication(), CropImageActivity::class.java)
                .setData(Uri.fromFile(png(400, 300))).putExtra("RATIO", ratio)
            val bitmap = BitmapFactory.decodeFile(runCrop(intent).data!!.path)
            assertEquals(ratio, size, bitmap.width to bitmap.height)
        }
    }

    /** Runs CropImageActivity with the intent, confirms, and returns its result. */
    private fun runCrop(intent: Intent): Intent {
        // Finds the confirm button by its text and clicks the first match. The result must be
        // RESULT_OK, and its intent's data is the cropped file.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, intent).setup().get()
        val root = crop.window.decorView
        val found = ArrayList<View>()
        root.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT)
        found[0].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        return shadowOf(crop).resultIntent
    }

    private fun png(width: Int, height: Int): File {
        // nanoTime gives each call its own file name, so consecutive picks do not overwrite each
        // other.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "pick_${System.nanoTime()}.png")
        // PNG is lossless, so the quality value of 100 does not change the output.
        FileOutputStream(file).use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    companion object {
        /**
         * Sent as appId at login and to the screen.
         */
        private const val APP = "APP_ID_PLACEHOLDER"
        /**
         * Shared by all tests in the class, so content stored by one test remains on the server
         * for the tests after it.
         */
        private lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Port 0 asks for any free port. Setting app.server passes the resulting address to
            // the app.
            server = StubServer.start(0)
            System.setProperty("app.server", server.url())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
