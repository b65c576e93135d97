package com.dalrotia.client.ui.module_province.cb.tree

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of check boxes, one per item, indented by depth; every change hands the checked items, in row order,
 * to onSelectionChanged.
 */
open class CheckListAdapter<T>(
    private val rows: List<Pair<T, Int>>,
    private val label: (T) -> String?,
    private val onSelectionChanged: (List<T>) -> Unit
) : RecyclerView.Adapter<CheckListAdapter.Holder>() {
    private val checked = BooleanArray(rows.size)

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    /** The checked items, in row order. */
    val selectedItems: List<T>
        @JvmName("selectedItemList") get() = rows.filterIndexed { i, _ -> checked[i] }.map { it.first }

    fun getSelectedItems(): List<T> = selectedItems

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(CheckBox(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (item, depth) = rows[position]
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = label(item)
        holder.box.isChecked = checked[position]
        holder.box.setPadding(depth * 48, 8, 8, 8)
        holder.box.setOnCheckedChangeListener { _, isChecked ->
            checked[holder.bindingAdapterPosition] = isChecked
            onSelectionChanged(selectedItems)
        }
    }

    companion object {
        /** The nodes of a tree, each after its parent, with its depth. */
        fun <T> flatten(nodes: List<T>?, children: (T) -> List<T>?, depth: Int = 0): List<Pair<T, Int>> =
            nodes.orEmpty().flatMap { listOf(it to depth) + flatten(children(it), children, depth + 1) }
    }
}
