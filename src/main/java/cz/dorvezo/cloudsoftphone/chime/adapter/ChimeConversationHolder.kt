/*
 * Common row holder type for both message rows and the progress row.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ChimeConversationHolder(view: View) : RecyclerView.ViewHolder(view)
