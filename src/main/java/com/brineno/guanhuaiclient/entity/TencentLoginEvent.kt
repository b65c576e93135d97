package com.brineno.guanhuaiclient.entity

/** Posted on EventBus when a third-party sign-in answers: success, the auth code, and the login type ("3" is WeChat). */
data class TencentLoginEvent(val isSuccess: Boolean, val code: String?, val type: String)
