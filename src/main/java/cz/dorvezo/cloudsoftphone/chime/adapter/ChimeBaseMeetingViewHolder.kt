/*
 * Generic meeting-list row holder keeping the row's binding for subclasses to cast.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class ChimeBaseMeetingViewHolder(val viewBinding: ViewBinding): RecyclerView.ViewHolder(viewBinding.root)
