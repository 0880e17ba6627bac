/*
 * Checks runtime permissions through ContextCompat, and subclasses may override the
 * single-permission check.
 */
package cz.dorvezo.commons

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

internal open class Api24 {

    fun checkSelfPermission(context: Context, vararg id: String): Boolean {
        // Returns true only if every id is granted, so an empty id list gives true.
        return id.all { checkSelfPermission(context, it) }
    }

    protected open fun checkSelfPermission(context: Context, id: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            id
        ) == PackageManager.PERMISSION_GRANTED
    }
}
