package com.brineno.guanhuaiclient.entity

/** The login answer: msg "success" with the token of the publishing API. */
data class LoginTokenApiResponse(val msg: String?, val token: String)
