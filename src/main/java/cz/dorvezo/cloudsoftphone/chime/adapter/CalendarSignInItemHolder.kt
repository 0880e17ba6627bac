/*
 * Holds one calendar sign-in row and keeps its binding, so the adapter can set the row's logo and
 * text.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.cloudsoftphone.databinding.ChimeCalendarSignInItemBinding

class CalendarSignInItemHolder(val binding : ChimeCalendarSignInItemBinding) : RecyclerView.ViewHolder(binding.root)
