package cz.dorvezo.android.data.screen.backgesture

import androidx.fragment.app.Fragment

/**
 * Property form of [getViewLifecycleAwareOnBackPressDispatcher] for Kotlin callers. Kept in its own
 * file because its JVM getter has the same name and signature as that function.
 */
val Fragment.viewLifecycleAwareOnBackPressDispatcher: LifecycleAwareOnBackPressDispatcher
    get() = getViewLifecycleAwareOnBackPressDispatcher()
