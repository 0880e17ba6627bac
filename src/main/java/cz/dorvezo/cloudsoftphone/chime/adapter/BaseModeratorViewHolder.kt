/*
 * Wraps any view binding in a RecyclerView holder whose item view is the binding's root.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BaseModeratorViewHolder(val viewBinding: ViewBinding) :
    RecyclerView.ViewHolder(viewBinding.root)
