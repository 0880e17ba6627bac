/*
 * Pairs a snack type with its factory and the snackbar currently shown from it.
 */
package cz.dorvezo.softphone.call.fragment

import com.google.android.material.snackbar.Snackbar

internal class SnackEntry(val type: SnackType, val snackBarFactory: () -> Snackbar?) {
    var snackBar: Snackbar? = null
}
