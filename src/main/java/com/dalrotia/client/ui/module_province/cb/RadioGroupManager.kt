package com.dalrotia.client.ui.module_province.cb

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrotia.client.R

/**
 * The cover dialog's choices (cb_chose_pics): one cover layout of the primary grid, and for the one-image and
 * big-image layouts one crop ratio of the secondary grid. Every choice hands (cover type, ratio) to onChange:
 * none 5, one image 1, three images 2 (ratio 4:3), big image 3. type is the screen: 0 for an article (the layout
 * starts at none), else the first layout the screen left in the grid is chosen.
 */
class RadioGroupManager(
    private val primaryGrid: GridLayout,
    private val secondaryGrid: GridLayout,
    private val secondaryTitle: TextView,
    imagesContainer: LinearLayout,
    imgs: Int,
    type: Int,
    context: Context,
    private val onChange: (type: Int, ratio: String) -> Unit
) {
    private var primaryId = View.NO_ID
    private var ratio = "4:3"

    init {
        buttons(primaryGrid).forEach { button -> button.setOnClickListener { selectPrimary(button.id) } }
        buttons(secondaryGrid).forEach { button ->
            button.setOnClickListener {
                ratio = button.text.toString()
                check(secondaryGrid, button.id)
                report()
            }
        }
        check(secondaryGrid, buttons(secondaryGrid).firstOrNull { it.text == ratio }?.id ?: View.NO_ID)
        val first = if (type == 0) R.id.rbNone else buttons(primaryGrid).firstOrNull { it.visibility == View.VISIBLE }?.id
        first?.let { selectPrimary(it) }
    }

    fun getSelectedPrimaryId(): Int = primaryId

    private fun selectPrimary(id: Int) {
        primaryId = id
        check(primaryGrid, id)
        val withRatio = id == R.id.rbOneImage || id == R.id.rbBigImage
        secondaryTitle.visibility = if (withRatio) View.VISIBLE else View.GONE
        secondaryGrid.visibility = secondaryTitle.visibility
        report()
    }

    private fun report() = when (primaryId) {
        R.id.rbNone -> onChange(5, "1:1")
        R.id.rbThreeImages -> onChange(2, "4:3")
        R.id.rbBigImage -> onChange(3, ratio)
        else -> onChange(1, ratio)
    }

    private fun check(grid: GridLayout, id: Int) = buttons(grid).forEach { it.isChecked = it.id == id }

    private fun buttons(grid: GridLayout) = (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<CompoundButton>()
}
