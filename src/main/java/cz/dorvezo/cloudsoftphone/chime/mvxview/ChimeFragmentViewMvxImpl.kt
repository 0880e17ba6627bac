/*
 * Builds the main Chime screen on a shared base view, adding bottom navigation and a container for
 * child fragments. Navigation selections are forwarded to every registered listener, and
 * registering any listener at once reports the home item to all of them. The container is shown
 * when a child view is added to it and hidden when any child is removed.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import cz.dorvezo.cloudsoftphone.databinding.ChimeFragmentBinding
import cz.dorvezo.gui.softphone.R

class ChimeFragmentViewMvxImpl(inflater: LayoutInflater, container: ViewGroup?) :
    ChimeBaseFragmentViewMvxImp<ChimeFragmentViewMvx.Listener>(
        ChimeFragmentBinding.inflate(inflater, container, false)
    ),
    ChimeFragmentViewMvx, ViewGroup.OnHierarchyChangeListener {
    private val chimeFragmentBinding = viewBinding as ChimeFragmentBinding

    init {
        with(chimeFragmentBinding) {
            navigationView.setOnNavigationItemSelectedListener { item -> onNavigationItemChanged(item.itemId) }
            navigationView.itemBackground = getItemBackground()
            fragmentView.setOnHierarchyChangeListener(this@ChimeFragmentViewMvxImpl)
        }
    }

    override fun setNavigationItemSelected(itemId: Int) {
        chimeFragmentBinding.navigationView.selectedItemId = itemId
    }

    override fun registerListener(listener: ChimeFragmentViewMvx.Listener) {
        super.registerListener(listener)
        // Each registration re-sends home to all current listeners, not only to the new one.
        onNavigationItemChanged(R.id.home)
    }

    override fun onChildViewAdded(parent: View, child: View) {
        chimeFragmentBinding.fragmentView.visibility = View.VISIBLE
    }

    /**
     * Hides the container on any removal, even if other children remain.
     */
    override fun onChildViewRemoved(parent: View, child: View) {
        chimeFragmentBinding.fragmentView.visibility = View.GONE
    }

    private fun getItemBackground(): Drawable {
        val states = StateListDrawable()
        states.addState(
            intArrayOf(android.R.attr.state_checked),
            AppCompatResources.getDrawable(
                context, R.drawable.ic_chime_home_item_bg
            )
        )
        // The empty state set matches every state, so it must come after the checked state,
        // because StateListDrawable uses the first matching entry.
        states.addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
        return states
    }

    private fun onNavigationItemChanged(itemId: Int): Boolean {
        listeners.forEach { it.onNavigationItemSelected(itemId) }
        // Returning true marks the item as selected in the navigation view.
        return true
    }
}
