/*
 * Gives access to manifest meta-data for the application and for single activities. Each Bundle is
 * read by a MetaDataOwner that loads it on first use, and activity owners are built per
 * ComponentName by the LazyMap factory lambda.
 */
package cz.dorvezo.startup.meta

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import cz.dorvezo.commons.collections.LazyMap

/**
 * Convenience holder for app metadata or Activity metadata
 */
class MetaDataHolder(context: Context) {
    private val applicationMetaDataOwner: MetaDataOwner = MetaDataOwner.ApplicationMetaDataOwner(context)

    private val activityMetaDataOwner: Map<ComponentName, MetaDataOwner> = LazyMap.empty<ComponentName, MetaDataOwner> {
        MetaDataOwner.ResolvingActivityMetaDataOwner(context, it)
    }

    /**
     * Attributes from the application manifest
     */
    val applicationMetaData: Bundle
        get() = applicationMetaDataOwner.metaData

    /**
     * For an activity-alias the result also holds the target activity's entries, as merged by
     * ResolvingActivityMetaDataOwner.
     */
    fun getActivityMetaData(componentName: ComponentName): Bundle =
        activityMetaDataOwner[componentName]!!.metaData


    fun getActivityMetaData(activity: Activity): Bundle =
        getActivityMetaData(activity.componentName)
}
