package com.dalrotia.client.ui.module_province.cb.tree

import com.brineno.guanhuaiclient.entity.SubjectTreeNode

/** The topic tree, every topic with a check box. */
class SubjectTreesAdapter(nodes: List<SubjectTreeNode>, onSelectionChanged: (List<SubjectTreeNode>) -> Unit) :
    CheckListAdapter<SubjectTreeNode>(flatten(nodes, { it.children }), { it.subjectName }, onSelectionChanged)
