package com.dalrotia.client.ui.module_province.cb.tree

import com.brineno.guanhuaiclient.entity.TreeNode

/** The column tree, every column with a check box. */
class TreesAdapter(nodes: List<TreeNode>, onSelectionChanged: (List<TreeNode>) -> Unit) :
    CheckListAdapter<TreeNode>(flatten(nodes, { it.children }), { it.name }, onSelectionChanged)
