/*
 * Creates each row's holder by reflection: it finds the binding class among the subclass's type
 * arguments and calls that class's static inflate.
 */
package com.dalrotia.client.widget.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

/** A BaseQuickAdapter whose rows are the view binding named by the second type argument. */
abstract class BindingQuickAdapter<T, VB : ViewBinding> : BaseQuickAdapter<T, BindingQuickAdapter.BindingHolder<VB>>(0) {

    class BindingHolder<VB : ViewBinding>(val binding: VB) : BaseViewHolder(binding.root)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BindingHolder<VB> {
        var type: Class<*> = javaClass
        /**
         * Climbs to the class that extends BindingQuickAdapter directly, because only its generic
         * superclass names VB.
         */
        while (type.superclass != BindingQuickAdapter::class.java) type = type.superclass
        /**
         * VB must be a concrete class there; a type variable would fail this cast.
         */
        val bindingClass = (type.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        val inflate = bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        /**
         * attachToParent is false because the RecyclerView adds the row itself.
         */
        return BindingHolder(inflate.invoke(null, LayoutInflater.from(parent.context), parent, false) as VB)
    }
}
