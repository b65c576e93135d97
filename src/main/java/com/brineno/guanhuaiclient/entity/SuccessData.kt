package com.brineno.guanhuaiclient.entity

import com.google.gson.JsonElement

/** A plain API answer: code 0 is success; data is whatever the call returns, as JSON. */
data class SuccessData(val code: Int, val msg: String?, val data: JsonElement?)
