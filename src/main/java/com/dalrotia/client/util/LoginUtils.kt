package com.dalrotia.client.util

import com.blankj.utilcode.util.SPUtils

/**
 * The app's signed-in user: the login stores the user's token, and requests made for the user carry it.
 */
object LoginUtils {
    private const val TOKEN = "login_token"

    fun isLogin(): Boolean = getToken().isNotEmpty()

    fun getToken(): String = SPUtils.getInstance().getString(TOKEN)

    /** What the login stores; an empty token signs the user out. */
    fun login(token: String) = SPUtils.getInstance().put(TOKEN, token)
}
