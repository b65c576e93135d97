/*
 * Plain user or media account record; only focus is mutable, defaulting to 0.
 */
package com.brineno.guanhuaiclient.entity

data class UserItem(
    val id: Int,
    val mediaType: Int,
    val classId: Int,
    val name: String,
    val logUrl: String,
    val appId: Int,
    val userId: Int,
    val uuid: String,
    val contact: String,
    var focus: Int = 0
)
