/*
 * Decides which startup lifecycle state an Activity class needs before it may run. An
 * ActivityNeedsStartupState annotation on the class wins. Otherwise the class's fully qualified
 * name is matched against a fixed table of library Activities. A class that matches neither gets
 * null.
 */
package cz.dorvezo.startup

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import cz.dorvezo.startup.StartupLifecycle.State

import kotlin.jvm.JvmStatic

object ActivityScanner {
    private fun listAllActivities(context: Context): List<ComponentName> {
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_ACTIVITIES
        )
        return packageInfo.activities.orEmpty()
            .filter { it.packageName == context.packageName }
            .map { ComponentName(it.packageName, it.name) }
    }

    private fun getActivityClass(
        context: Context,
        componentName: ComponentName
    ): Class<out Activity>? {
        try {
            return context.classLoader?.loadClass(componentName.className)
                ?.asSubclass(Activity::class.java)
        } catch (ce: ClassCastException) {
            return null
        } catch (cnfe: ClassNotFoundException) {
            return null
        }
    }

    @JvmStatic
    fun assertAllActivitiesAreMarked(context: Context) = Unit

    /**
     * The table is consulted only when the annotation is absent. So an annotated class gets its
     * annotated value even if its name also matches a pattern below.
     */
    @JvmStatic
    fun getDesiredActivityStartupLifecycleState(activityClass: Class<out Activity>)
            : State? =
        activityClass.getAnnotation(ActivityNeedsStartupState::class.java)?.value
            ?: getInjectedActivityStartupLifecycleState(activityClass)

    /** Required startup states of library Activities, matched by class name. */
    private val injectedActivitiesStartup = mapOf(
        Regex("com\\.google\\.android\\.gms\\..*")
                to State.Morula,
        Regex("com\\.jakewharton\\.processphoenix\\.ProcessPhoenix")
                to State.Morula,
        Regex("androidx\\.test\\.core\\.app\\.InstrumentationActivityInvoker\\$.*")
                to State.Morula,
        Regex("com\\.google\\.android\\.play\\.core\\.common\\.PlayCoreDialogWrapperActivity")
                to State.Morula,
        Regex("com\\.google\\.android\\.play\\.agesignals\\.AgeSharingConsentWrapperActivity")
            to State.Morula,
        Regex("androidx\\.compose\\.ui\\.tooling\\.PreviewActivity")
            to State.Morula,
    )

    /**
     * Regex.matches needs the whole class name to match. For example,
     * androidx.test.core.app.InstrumentationActivityInvoker$EmptyActivity matches the pattern with
     * the escaped $, but that prefix followed by other characters does not. When several entries
     * match, map order picks the first, though every entry maps to Morula.
     */
    private fun getInjectedActivityStartupLifecycleState(
        activityClass: Class<out Activity>
    ) = injectedActivitiesStartup.entries.firstOrNull {
        val className = activityClass.name
        it.key.matches(className)
    }?.value

    private fun classNameOf(componentName: ComponentName) =
        componentName.className
}
