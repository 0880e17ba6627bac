/*
 * Reads manifest meta-data bundles through PackageManager with GET_META_DATA, with one subclass
 * for the application and one for an activity. Subclasses supply loadMetaData, and the base class
 * runs it at most once per instance through a lazy property, so later reads return the same
 * Bundle.
 */
package cz.dorvezo.startup.meta

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

abstract class MetaDataOwner(protected val context: Context) {
    protected val packageManager: PackageManager = context.packageManager

    val metaData: Bundle by lazy { loadMetaData() }

    protected abstract fun loadMetaData(): Bundle

    /**
     * Loader of the attributes from the application manifest
     */
    class ApplicationMetaDataOwner(context: Context) : MetaDataOwner(context) {
        override fun loadMetaData(): Bundle {
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            // A manifest without meta-data gives null here, so callers still get a Bundle, which
            // may be empty.
            return applicationInfo.metaData ?: Bundle()
        }
    }

    /**
     * Loader of the attributes from the activity manifest
     *
     * Loads also attributes from the target activity, if defined
     */
    class ResolvingActivityMetaDataOwner(context: Context, private val componentName: ComponentName) : MetaDataOwner(context) {
        override fun loadMetaData(): Bundle = loadActivityMetaData(componentName)

        private fun loadActivityMetaData(componentName: ComponentName): Bundle {
            val activityInfo = packageManager.getActivityInfo(
                componentName, PackageManager.GET_META_DATA
            )
            val metaData = activityInfo.metaData ?: Bundle()

            // For an activity-alias the target's entries are merged in last, so the target wins on
            // a shared key: alias a=1 and target a=2 give a=2.
            if (activityInfo.targetActivity != null) {
                metaData.putAll(loadActivityMetaData(ComponentName(context, activityInfo.targetActivity!!)))
            }
            return metaData
        }
    }
}
