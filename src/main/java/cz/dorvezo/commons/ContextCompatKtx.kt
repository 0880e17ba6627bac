/*
 * Context helpers that turn a missing drawable or system service into an exception instead of
 * null, check permissions at runtime and in the manifest, and convert dp to pixels. Runtime checks
 * go through an Api24 or Api30 object that is chosen by SDK level on every call.
 */
package cz.dorvezo.commons

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import kotlin.reflect.KProperty

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable {
    return ContextCompat.getDrawable(this, id) ?: throw Resources.NotFoundException("Cannot find drawable $id")
}

fun Context.checkSelfPermissionCompat(vararg id: String): Boolean {
    return api.checkSelfPermission(this, *id)
}

fun Context.checkPermissionInManifest(vararg id: String): Boolean {
    val permissionInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
    // True only when the manifest requests every given id, and false when it requests none.
    return permissionInfo.requestedPermissions?.toSet()?.containsAll(id.asList()) ?: false
}

inline fun <reified T : Any> Context.getValue(thisRef: Void?, property: KProperty<*>): T {
    return checkNotNull(ContextCompat.getSystemService(this, T::class.java)) {
        "Tries to get unknown service ${T::class.java.simpleName}"
    }
}

fun Context.toPx(dp: Int): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
}

/**
 * A new instance is built on each access: Api30 from Android R upward, otherwise Api24.
 */
private val api: Api24
    get() = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Api30()
        else -> Api24()
    }
