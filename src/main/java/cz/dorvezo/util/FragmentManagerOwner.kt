package cz.dorvezo.util

import androidx.fragment.app.FragmentManager

/**
 * Provides access to a [FragmentManager].
 */
interface FragmentManagerOwner {
    /**
     * Non-null; implementers must return a manager whenever this is read.
     */
    val supportFragmentManager: FragmentManager
}
