package com.brineno.guanhuaiclient.entity

/** The current user of a login token. */
data class CurrentUserInfoResponse(val msg: String?, val data: CurrentUser?) {
    data class CurrentUser(val userId: Int, val userName: String, val avatar: String?)
}
