/*
 * Maps each ResetMode one to one onto the Reset.ResetKind of the same name.
 */
package cz.dorvezo.cloudsoftphone.reset

import cz.dorvezo.android.routes.forms.Reset
import cz.dorvezo.reset.ResetMode

internal fun ResetMode.toResetKind(): Reset.ResetKind = when (this) {
    ResetMode.Logout -> Reset.ResetKind.Logout
    ResetMode.Reset -> Reset.ResetKind.Reset
}
