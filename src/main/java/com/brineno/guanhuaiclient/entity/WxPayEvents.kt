package com.brineno.guanhuaiclient.entity

/** Posted on EventBus by WXPayEntryActivity: the payment went through. */
class WxPaySuccess

/** Posted on EventBus by WXPayEntryActivity: the user cancelled the payment. */
class WxPayCancel

/** Posted on EventBus by WXPayEntryActivity: the payment failed. */
class WxPayFail
