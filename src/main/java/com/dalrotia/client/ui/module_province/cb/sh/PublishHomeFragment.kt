/*
 * Shows a publishing home with the user's profile header, buttons that open creation, draft and
 * full-list screens, and a list of published items. onCreate reads the token, base URL and app ID
 * from the arguments. loadData asks the presenter for the current user, and
 * getCurrentUserInfoSuccess then fills officialId and username. onResume asks the presenter for
 * the content list, which returns through getApproveListSuccess and is rendered by
 * TopicArticleListAdapter. Screens opened before the user info arrives receive officialId 0 and an
 * empty username. Tapping a row opens a review screen chosen from the item's extLink or dataObjId.
 */
package com.dalrotia.client.ui.module_province.cb.sh

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.brineno.guanhuaiclient.entity.BaseWidgetData
import com.brineno.guanhuaiclient.entity.CurrentUserInfoResponse
import com.dalrotia.client.R
import com.dalrotia.client.base.BaseFragment
import com.dalrotia.client.databinding.FragmentPublishHomeBinding
import com.dalrotia.client.databinding.ItemReviewNewsBinding
import com.dalrotia.client.other.GlideEngine
import com.dalrotia.client.ui.UiWidgetFactory
import com.dalrotia.client.ui.widgets.DataObjectId
import com.dalrotia.client.ui.widgets.NewsNormalTitleVideoWidget
import com.dalrotia.client.ui.widgets.RecommendVideoWidget
import com.dalrotia.client.widget.recyclerview.BindingQuickAdapter

class PublishHomeFragment : BaseFragment<PublishHomePresenter, FragmentPublishHomeBinding>(),
    PublishHomeView {

    /**
     * officialId and username stay at 0 and "" until getCurrentUserInfoSuccess receives a
     * "success" response.
     */
    private var officialId = 0
    /**
     * These three come only from the fragment arguments in onCreate and are forwarded unchanged to
     * the presenter and to every screen this fragment opens.
     */
    private var cbToken: String = ""
    private var baseUrl: String = ""
    private var appId: String = ""
    private var username: String = ""

    /**
     * Created with the fragment and attached to rvPublished in initView; getApproveListSuccess
     * replaces its rows on each load.
     */
    private val mTopicAdapter = TopicArticleListAdapter()

    /**
     * Lazy, so the context is read at first use in initView rather than at construction, when the
     * fragment may not be attached yet.
     */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // A missing key becomes an empty string, and null arguments leave all three fields
            // empty.
            cbToken = getString("cbToken") ?: ""
            baseUrl = getString("baseUrl") ?: ""
            appId = getString("appId") ?: ""
        }
    }

    override fun loadData() {
        // The result arrives in getCurrentUserInfoSuccess, which supplies officialId and username
        // for later navigation.
        mPresenter?.getCurrentUserInfo(cbToken)
    }

    override fun initView() {
        // getCurrentUserInfoSuccess also writes tvUserName, so this line only shows whatever
        // username holds when initView runs.
        binding.tvUserName.text = username

        binding.imgBack.setOnClickListener {
            activity?.finish()
        }

        // The lambdas read the fields when tapped, not when registered, so a tap after the user
        // info loads passes the real officialId and username.
        binding.clNewMedia.setOnClickListener {
            ARouter
                .getInstance()
                .build("/MODULE_PROVINCE/NewMediaActivity")
                .withString("baseUrl", baseUrl)
                .withString("cbToken", cbToken)
                .withString("appId", appId)
                .withInt("officialId", officialId)
                .withString("username", username)
                .navigation()
        }
        binding.clVideo.setOnClickListener {
            ARouter
                .getInstance()
                .build("/MODULE_PROVINCE/NewVideoActivity")
                .withString("baseUrl", baseUrl)
                .withString("cbToken", cbToken)
                .withString("appId", appId)
                .withInt("officialId", officialId)
                .withString("username", username)
                .navigation()
        }
        binding.clAlbum.setOnClickListener {
            ARouter
                .getInstance()
                .build("/MODULE_PROVINCE/NewImagsActivity")
                .withString("baseUrl", baseUrl)
                .withString("cbToken", cbToken)
                .withString("appId", appId)
                .withInt("officialId", officialId)
                .withString("username", username)
                .navigation()
        }

        binding.tvDraft.setOnClickListener {
            ARouter
                .getInstance()
                .build("/MODULE_PROVINCE/MineDraftActivity")
                .withString("baseUrl", baseUrl)
                .withString("cbToken", cbToken)
                .withString("appId", appId)
                .withInt("officialId", officialId)
                .withString("username", username)
                .navigation()
        }

        // Unlike the routed screens above, this explicit Intent does not pass username.
        binding.tvAll.setOnClickListener {
            val intent = Intent(requireContext(), AllPublishActivity::class.java)
            intent.putExtra("cbToken", cbToken)
            intent.putExtra("baseUrl", baseUrl)
            intent.putExtra("appId", appId)
            intent.putExtra("officialId", officialId)
            startActivity(intent)
        }

        val rvList = binding.rvPublished
        rvList.layoutManager = linearLayoutManager
        rvList.adapter = mTopicAdapter
        rvList.isNestedScrollingEnabled = false
        rvList.setHasFixedSize(true)
    }

    override fun initVariable() {

    }

    /**
     * 当前用户信息
     */
    override fun getCurrentUserInfoSuccess(data: CurrentUserInfoResponse) {
        // Anything other than msg "success" leaves the fields and header unchanged; a "success"
        // with null data throws at the first !!.
        if (data.msg == "success") {
            officialId = data.data!!.userId
            username = data.data!!.userName
            binding.tvUserName.text = data.data!!.userName
            val avatar = data.data!!.avatar
            // A null or empty avatar leaves the image view untouched, so no placeholder is loaded
            // here.
            if (!avatar.isNullOrEmpty()) {
                GlideEngine.getInstance()
                    .loadPhoto(
                        requireActivity(),
                        avatar,
                        binding.ivAvatar
                    )
            }
        }
    }

    /**
     * 已发布 列表数据
     */
    override fun getApproveListSuccess(
        data: ArrayList<BaseWidgetData>,
        isLoadMore: Boolean
    ) {
        // The empty view is set only for an empty first-page result; setList below still replaces
        // the rows in either case.
        if (!isLoadMore && data.isEmpty()) {
            mTopicAdapter.setEmptyView(R.layout._loading_store_help_layout_empty)
        }
        // The listener below pins the height to a fixed value, so it is reset to wrap content
        // first; otherwise the new rows would be measured against the old pinned height.
        binding.rvPublished.layoutParams = binding.rvPublished.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        mTopicAdapter.setList(data)

        // This listener removes itself on the first layout pass after the new rows are set. It
        // pins the list's height to what it measured then, until the next load releases it above.
        // Every call adds a fresh one-shot listener.
        binding.rvPublished.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.rvPublished.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val layoutParams = binding.rvPublished.layoutParams
                layoutParams.height = binding.rvPublished.measuredHeight
                binding.rvPublished.layoutParams = layoutParams
            }
        })

        mTopicAdapter.notifyDataSetChanged()
    }

    /**
     * An inner class, so row clicks can read the fragment's activity, baseUrl and other fields
     * directly.
     */
    inner class TopicArticleListAdapter :
        BindingQuickAdapter<BaseWidgetData, ItemReviewNewsBinding>(), LoadMoreModule {

        var videoWidget: NewsNormalTitleVideoWidget? = null
        var recommendVideo: RecommendVideoWidget? = null

        /**
         * Resets whichever of the two player widgets is set and skips any that are null.
         */
        public fun onVideoReset() {
            videoWidget?.videoReset()
            videoWidget?.resetPlayer()

            recommendVideo?.videoReset()
            recommendVideo?.resetPlayer()
        }

        override fun convert(
            holder: BindingQuickAdapter.BindingHolder<ItemReviewNewsBinding>,
            item: BaseWidgetData
        ) {
            holder.binding?.apply {
                // Rows are recycled, so the previous item's widget is removed before a new one is
                // added.
                viewItem.removeAllViews()
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.topMargin = 0
                // Only the last row gets a 15dp bottom margin: with 5 items, position 4 gets 15dp
                // and positions 0 to 3 get 0.
                params.bottomMargin =
                    if (holder.layoutPosition == data.size - 1) SizeUtils.dp2px(15f) else 0

                // If the factory returns null, the row stays empty and selectIcon keeps its
                // recycled visibility.
                val widget = UiWidgetFactory.getUiWidget(context, item, null) ?: return
                selectIcon.visibility = View.GONE
                // activity!! throws if the fragment is detached when the row is tapped.
                widget.setOnClickListener {
                    jumpToDetailsPageReview(
                        activity!!,
                        item,
                        baseUrl
                    )
                }
                viewItem.addView(widget, params)
            }
        }
    }

    /**
     * A non-empty extLink always wins and opens OutLinkActivity. Otherwise dataObjId selects the
     * screen: an article or picture set opens the common review, a video opens the video review,
     * and an audio item opens the audio review. Any other type opens nothing. Every route uses
     * request code 4097 and passes officialId as a string. The audio route passes no baseUrl.
     */
    fun jumpToDetailsPageReview(
        activity: Activity,
        item: BaseWidgetData,
        baseUrl: String
    ) {
        // Only null and "" are excluded, so a link made only of spaces still takes this route.
        if (item.extLink != null && item.extLink != "") {
            ARouter.getInstance()
                .build("/MODULE_MAIN/OutLinkActivity")
                .withString("contId", item.id.toString())
                .withString("dataObjId", item.dataObjId.toString())
                .withString("isReview", "true")
                .withString("proInsId", item.proInsId)
                .withString("statusFlag", item.statusFlag ?: "")
                .withString("title", item.concatTitle)
                .withString("linkUrl", item.extLink)
                .withBoolean("fromCb", true)
                .withString("cbToken", cbToken)
                .withString("appId", appId)
                .withString("baseUrl", baseUrl)
                .withString("officialId", "" + officialId)
                .navigation(context as Activity, 4097)

            return
        }
        val dataObjId = item.dataObjId
        if (dataObjId == DataObjectId.TYPE_ARTICLE.value || dataObjId == DataObjectId.TYPE_PIC_SET.value) {
            ARouter.getInstance()
                .build("/MODULE_NEWS/CommonNewsReviewActivity")
                .withString("contId", item.id.toString())
                .withString("dataObjId", item.dataObjId.toString())
                .withString("statusFlag", item.statusFlag)
                .withString("baseUrl", baseUrl)
                .withBoolean("fromCb", true)
                .withString("appId", appId)
                .withString("cbToken", cbToken)
                .withString("officialId", "" + officialId)
                .navigation(activity, 4097)
        } else if (dataObjId == DataObjectId.TYPE_VIDEO.value) {
            ARouter.getInstance()
                .build("/MODULE_VIDEO/OneNewsVideoReviewActivity")
                .withString("contId", item.id.toString())
                .withString("dataObjId", item.dataObjId.toString())
                .withString("statusFlag", item.statusFlag)
                .withString("baseUrl", baseUrl)
                .withBoolean("fromCb", true)
                .withString("cbToken", cbToken)
                .withString("appId", appId)
                .withString("officialId", "" + officialId)
                .navigation(activity, 4097)
        } else if (dataObjId == DataObjectId.TYPE_AUDIO.value) {
            ARouter.getInstance()
                .build("/MODULE_AUDIO/OneNewsAudioReviewActivity")
                .withString("contId", item.id.toString())
                .withString("dataObjId", item.dataObjId.toString())
                .withString("statusFlag", item.statusFlag)
                .withBoolean("fromCb", true)
                .withString("cbToken", cbToken)
                .withString("appId", appId)
                .withString("officialId", "" + officialId)
                .navigation(activity, 4097)
        }
    }

    /**
     * Runs on every resume, so the list is re-fetched when returning from a review or creation
     * screen. isLoadMore false makes getApproveListSuccess replace the whole list.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.appPageCmsContentList(
            cbToken, appId, "", false
        )
    }
}
