package com.dalrotia.client.ext

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.dalrotia.client.util.LoginUtils

/** The app's login screen. */
const val LOGIN_PATH = "/MODULE_MAIN/LoginActivity"

/** A route that needs a signed-in user: it goes through for one, otherwise the login screen opens instead. */
fun Postcard.withLogin(): Postcard = if (LoginUtils.isLogin()) this else ARouter.getInstance().build(LOGIN_PATH)
