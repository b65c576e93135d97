package com.dalrotia.client.ui.module_province.cb.tree

import com.brineno.guanhuaiclient.entity.KeyInfo

/** The keywords, any number of them checked. */
class SimpleKeyNameMultiSelectAdapter(rows: List<KeyInfo>, onSelectionChanged: (List<KeyInfo>) -> Unit) :
    CheckListAdapter<KeyInfo>(rows.map { it to 0 }, { it.keyName }, onSelectionChanged)
