/*
 * Lists calendar sign-in choices as clickable rows, each with a provider logo and a sign-in or
 * sign-out label. refreshData stores a filtered copy of the given data, binding reads that copy by
 * position, and a tap passes the row's data item to the callback given at construction.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeSettingsFragmentViewMvx
import cz.dorvezo.cloudsoftphone.databinding.ChimeCalendarSignInItemBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.contact.CalendarType

class CalendarsSignInAdapter(private val context : Context, private val callback : (ChimeSettingsFragmentViewMvx.CalendarSingInData) -> Unit) : RecyclerView.Adapter<CalendarSignInItemHolder>() {

    private val items = mutableListOf<ChimeSettingsFragmentViewMvx.CalendarSingInData>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarSignInItemHolder {
        val binding = ChimeCalendarSignInItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val result = CalendarSignInItemHolder(binding)
        // The position is read when the row is tapped rather than captured here, because this
        // holder is reused for whichever row it is later bound to.
        binding.root.setOnClickListener {
            callback(items[result.adapterPosition])
        }
        return result
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CalendarSignInItemHolder, position: Int) {
        val data = items[position]
        when (data.calendarType) {
            // No logo is set for this type, so the image stays as the layout or an earlier binding
            // left it.
            CalendarType.None -> {

            }
            CalendarType.Google -> {
                holder.binding.signInLogo.setImageResource(R.drawable.ic_google_logo)
            }
            CalendarType.Office365 -> {
                holder.binding.signInLogo.setImageResource(R.drawable.ic_ms_logo)
            }
        }
        holder.binding.signInText.text = when (data.isSignedIn) {
            true -> AndroidUtil.getResources().getString(R.string.chime_calendar_sign_out)
            false -> AndroidUtil.getResources().getString(R.string.chime_calendar_sign_in)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshData(data : Collection<ChimeSettingsFragmentViewMvx.CalendarSingInData>) {
        items.clear()
        // Signed-in Google entries are dropped: given Google signed in and Office365 signed out,
        // only the Office365 row appears, labelled sign in.
        items.addAll(data.filterNot { it.calendarType == CalendarType.Google && it.isSignedIn })
        notifyDataSetChanged()
    }

}
