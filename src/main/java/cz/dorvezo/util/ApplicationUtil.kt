package cz.dorvezo.util

import android.content.Context
import android.content.pm.PackageManager
import cz.dorvezo.startup.Embryo
import kotlin.jvm.JvmStatic

object ApplicationUtil {

    /**
     * Obtains the application name string for the given context.
     *
     * @param context context to obtain the application name for
     * @return [String] application name
     */
    @JvmStatic
    @JvmOverloads
    @JvmName("getApplicationName")
    fun getApplicationName(context: Context = Embryo.applicationCtx): String = context.run {
        val applicationInfo = applicationInfo
        val stringId: Int = applicationInfo.labelRes

        // A labelRes of 0 means no string resource, so the plain label is used instead.
        if (stringId == 0)
            applicationInfo.nonLocalizedLabel.toString()
        else getString(stringId)
    }

    /**
     * Obtains application's `versionName` or null on error.
     */
    @JvmName("getVersionName")
    @JvmStatic
    fun getVersionName(context: Context): String? {
        val packageManager = context.packageManager
        val packageName = context.packageName

        // Returns null when the package cannot be found. versionName itself may also be null.
        try {
            return packageManager.getPackageInfo(packageName, 0).versionName
        } catch (ignored: PackageManager.NameNotFoundException) {
            // ignored.
        }

        return null
    }
}
