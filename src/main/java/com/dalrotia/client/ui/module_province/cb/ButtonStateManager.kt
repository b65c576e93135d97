package com.dalrotia.client.ui.module_province.cb

import android.widget.ImageView

/** The editor toolbar's buttons: each shows its selected image while selected, else its normal one. */
object ButtonStateManager {
    private val images = HashMap<Int, Pair<Int, Int>>()

    fun registerButton(buttonId: Int, selectedRes: Int, normalRes: Int) {
        images[buttonId] = selectedRes to normalRes
    }

    /** Starts every button unselected. */
    fun setupButtons(vararg buttons: ImageView) = buttons.forEach {
        it.isSelected = false
        show(it)
    }

    fun toggleButtonState(button: ImageView) {
        button.isSelected = !button.isSelected
        show(button)
    }

    private fun show(button: ImageView) {
        val (selected, normal) = images[button.id] ?: return
        button.setImageResource(if (button.isSelected) selected else normal)
    }
}
