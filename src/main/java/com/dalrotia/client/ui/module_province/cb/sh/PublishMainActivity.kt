/*
 * Hosts two tabs, the publish home and an audit list, in one container. initView asks the
 * presenter for a login token. getLoginTokenSuccess then stores the token, app ID and server URL,
 * builds both fragments from them and shows the home fragment. Tab taps before that are ignored.
 * switchFragment hides the current fragment and adds or shows the target, so each fragment is
 * added once and then kept alive while hidden.
 */
package com.dalrotia.client.ui.module_province.cb.sh

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.brineno.guanhuaiclient.entity.LoginTokenApiResponse
import com.dalrotia.client.R
import com.dalrotia.client.base.BaseActivity
import com.dalrotia.client.databinding.ActivityPublishMainBinding
import com.dalrotia.client.ui.module_province.cb.CbFragment
import com.zenbefen.android.factory.base.BaseApplication

class PublishMainActivity : BaseActivity<PublishMainPresenter, ActivityPublishMainBinding>(),
    PublishMainView {

    /**
     * Both are assigned only after a successful token response. Until then the tab listeners do
     * nothing.
     */
    private lateinit var homeFragment: PublishHomeFragment
    private lateinit var auditListFragment: CbFragment

    /**
     * Null until the first switch, so the first switchFragment call hides nothing.
     */
    private var currentFragment: Fragment? = null

    private var officialId = 0
    private var cbToken: String = ""
    private var baseUrl: String = ""
    private var appId: String = ""
    private var username: String = ""

    override fun loadData() {

    }

    override fun initView() {
        mPresenter?.getLoginToken()

        binding.tabHome.setOnClickListener {
            if (!::homeFragment.isInitialized) return@setOnClickListener
            switchFragment(homeFragment)
            setTabSelect(true)
        }

        binding.tabAudit.setOnClickListener {
            if (!::auditListFragment.isInitialized) return@setOnClickListener
            switchFragment(auditListFragment)
            setTabSelect(false)
        }
    }

    private fun switchFragment(target: Fragment) {
        // Tapping the already visible tab creates no transaction.
        if (currentFragment === target) return

        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null && currentFragment!!.isAdded) {
            transaction.hide(currentFragment!!)
        }
        if (!target.isAdded) {
            transaction.add(R.id.fl_container, target)
        } else {
            transaction.show(target)
        }
        currentFragment = target
        // Allowing state loss lets a switch still go through after the activity has saved its
        // state, but that change may not be restored.
        transaction.commitAllowingStateLoss()
    }


    /**
     * true highlights the home tab in green and resets the audit tab; false does the reverse.
     */
    private fun setTabSelect(isHome: Boolean) {
        binding.ivHome.setImageResource(if (isHome) R.drawable.ic_home_selected else R.drawable.ic_home_normal)
        binding.tvHome.setTextColor(if (isHome) getColor(R.color.cb_sh_green) else getColor(R.color.text_color_primary))

        binding.ivAudit.setImageResource(if (isHome) R.drawable.ic_audit_normal else R.drawable.ic_audit_selected)
        binding.tvAudit.setTextColor(if (isHome) getColor(R.color.text_color_primary) else getColor(R.color.cb_sh_green))
    }

    override fun getLoginTokenSuccess(data: LoginTokenApiResponse) {
        // Any other msg leaves both fragments uninitialized, so the tab listeners stay inert.
        if (data.msg == "success") {
            cbToken = data.token
            appId = "APP_ID_PLACEHOLDER"
            baseUrl = BaseApplication.getServerUrl()

            // If this runs again, new fragments replace the fields while the earlier ones remain
            // in the container, hidden.
            homeFragment = PublishHomeFragment()
            auditListFragment = CbFragment.newInstance(cbToken, false)

            val bundle = Bundle().apply {
                putString("cbToken", cbToken)
                putString("baseUrl", baseUrl)
                putString("appId", appId)
            }
            // These keys match the ones PublishHomeFragment.onCreate reads.
            homeFragment.arguments = bundle

            // setTabSelect is not called here, so the tab icons keep their layout state until a
            // tab is tapped.
            switchFragment(homeFragment)
        }
    }

    override fun initVariable() {

    }
}
