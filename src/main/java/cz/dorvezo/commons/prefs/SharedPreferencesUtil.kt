package cz.dorvezo.commons.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Access to the app's SharedPreferences files.
 */
object SharedPreferencesUtil {

    /**
     * The private preferences file of the name, in the storage of the given context (e.g. a
     * device-protected storage context).
     */
    @JvmStatic
    fun container(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
