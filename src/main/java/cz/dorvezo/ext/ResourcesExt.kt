package cz.dorvezo.ext

import android.annotation.SuppressLint
import android.content.res.Resources
import androidx.annotation.AnyRes

/**
 * [Resources.getIdentifier] that gives null instead of 0 when no resource of that name and type
 * exists (or the name is empty).
 */
@SuppressLint("DiscouragedApi")
@AnyRes
fun Resources.tryGetIdentifier(name: String?, defType: String?, defPackage: String?): Int? {
    if (name.isNullOrEmpty()) return null
    return getIdentifier(name, defType, defPackage).takeIf { it != 0 }
}
