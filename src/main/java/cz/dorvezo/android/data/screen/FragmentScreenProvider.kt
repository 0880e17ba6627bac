package cz.dorvezo.android.data.screen

import androidx.fragment.app.Fragment

/**
 * Throws if the fragment is detached or its host isn't a screen.
 */
internal class FragmentScreenProvider(private val fragment: Fragment) : () -> AbstractScreen<*> {
    // The fragment's host is expected to be the screen that owns it
    override fun invoke(): AbstractScreen<*> = fragment.requireHost() as AbstractScreen<*>
}
