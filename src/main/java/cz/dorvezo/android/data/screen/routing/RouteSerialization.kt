/*
 * Writes navigation targets, saved screen state and navigation options into Bundles and Intent
 * extras, and reads them back. A route is stored as its class name plus a Bundlizer-serialized
 * data bundle. Reading loads that class through the given class loader, then either takes its
 * Kotlin object instance or unbundles the data with the class's serializer. An intent's navigation
 * request holds a list of such target bundles plus serialized options, and reading rejects it when
 * it is empty, unreadable or spans more than one task. The file also builds a byte payload from an
 * intent and activity options from a request's transition.
 */
package cz.dorvezo.android.data.screen.routing

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import androidx.core.os.BundleCompat
import androidx.navigation.NavDestination
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationOptions
import cz.dorvezo.android.routing.NavigationRequest
import cz.dorvezo.android.routing.NavigationTarget
import cz.dorvezo.android.routing.SerializableActivityOption
import dev.milalio.bundlizer.Bundlizer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.kotlin
import kotlinx.serialization.serializer

/**
 * Keys used inside the bundle of a single navigation target.
 */
private const val KEY_EXTRA_ROUTE = "dorvezo:screen:argument:route"
private const val KEY_EXTRA_ROUTE_DATA = "dorvezo:screen:argument:route_data"
private const val KEY_EXTRA_SCREEN_SAVED_STATE = "dorvezo:screen:argument:screen_saved_state"
private const val KEY_EXTRA_ADDITIONAL = "dorvezo:screen:argument:additional"

/**
 * Keys for Intent extras; the navigation request key holds a bundle that carries the destinations
 * and nav options keys.
 */
private const val KEY_INTENT_EXTRAS_NAVIGATION_REQUEST = "dorvezo:screen:intent:navigation_request"
private const val KEY_INTENT_EXTRAS_DESTINATIONS = "dorvezo:screen:intent:destinations"
private const val KEY_INTENT_EXTRAS_NAV_OPTIONS = "dorvezo:screen:intent:nav_options"
private const val KEY_INTENT_EXTRA_CALL_SITE = "dorvezo:screen:intent:call_site"
private const val KEY_INTENT_EXTRA_ID = "dorvezo:screen:intent:id"

/**
 * The saved state is added only when it is non-null, so getScreenSavedState returns null for a
 * bundle built without it.
 */
fun buildBundleForNavigation(
    destination: NavDestination,
    target: NavigationTarget,
    savedState: Bundle?,
): Bundle {
    return Bundle().apply {
        if (savedState != null) {
            putBundle(KEY_EXTRA_SCREEN_SAVED_STATE, savedState)
        }

        putNavigationTarget(target)
    }
}

/**
 * The class name is stored so that getNavigationTarget can find the concrete serializer. The data
 * bundle is written for object routes too, even though reading does not use it for them.
 */
private fun Bundle.putNavigationTarget(target: NavigationTarget) {
    val data = Bundlizer.bundle(
        serializer(target.route::class.java),
        target.route
    )
    putString(KEY_EXTRA_ROUTE, target.route::class.java.name)
    putBundle(KEY_EXTRA_ROUTE_DATA, data)
    putBundle(KEY_EXTRA_ADDITIONAL, target.extras)
}

fun getScreenSavedState(
    bundle: Bundle,
): Bundle? {
    return bundle.getBundle(KEY_EXTRA_SCREEN_SAVED_STATE)
}

fun getRouteName(
    bundle: Bundle,
): String? {
    return bundle.getString(KEY_EXTRA_ROUTE)
}

fun getRouteExtras(
    bundle: Bundle,
): Bundle {
    return bundle.getBundle(KEY_EXTRA_ADDITIONAL) ?: Bundle()
}

/**
 * Returns null when the route name is missing, when the class cannot be loaded or is not a Routes
 * subtype, when the data bundle is missing, or when unbundling fails. The first two failures are
 * thrown exceptions that runCatching turns into null.
 */
fun getNavigationTarget(
    bundle: Bundle,
    classLoader: ClassLoader,
): NavigationTarget? {
    val routeName = getRouteName(bundle) ?: return null
    val routeExtras = getRouteExtras(bundle)

    val routeClazz = runCatching {
        Class.forName(routeName, true, classLoader).asSubclass(Routes::class.java)
    }.getOrNull() ?: return null

    // Kotlin object routes come back as their single instance and skip the data bundle entirely.
    routeClazz.kotlin.objectInstance?.let {
        return NavigationTarget(it, routeExtras)
    }

    val data = bundle.getBundle(KEY_EXTRA_ROUTE_DATA) ?: return null
    val routes = runCatching {
        Bundlizer.unbundle(
            serializer(routeClazz),
            data
        ) as Routes
    }.getOrNull() ?: return null
    return NavigationTarget(routes, routeExtras)
}

private fun Bundle.putNavigationTargets(destinations: List<NavigationTarget>) {
    putParcelableArrayList(
        KEY_INTENT_EXTRAS_DESTINATIONS,
        ArrayList(
            destinations.map { destination ->
                Bundle().apply {
                    putNavigationTarget(destination)
                }
            }
        ),
    )
}

/**
 * The return inside map exits getNavigationTargets itself. For example, with three targets where
 * the second cannot be read, the result is null rather than a list of two.
 */
private fun Bundle.getNavigationTargets(
    classLoader: ClassLoader,
): List<NavigationTarget>? {
    val destination =
        BundleCompat.getParcelableArrayList(this, KEY_INTENT_EXTRAS_DESTINATIONS, Bundle::class.java) ?: return null
    return destination.map {
        getNavigationTarget(it, classLoader) ?: return null
    }
}

private fun Bundle.setNavigationOptions(navigationOptions: NavigationOptions) {
    putBundle(
        KEY_INTENT_EXTRAS_NAV_OPTIONS,
        Bundlizer.bundle(
            SerialNavOptions.serializer(),
            SerialNavOptions.fromNavigationOptions(navigationOptions)
        )
    )
}

/**
 * When no options bundle is present, this falls back to the options from a default
 * NavigationOptions.Builder.
 */
private fun Bundle.getNavigationOptions(): NavigationOptions {
    return getBundle(KEY_INTENT_EXTRAS_NAV_OPTIONS)?.let {
        Bundlizer.unbundle(
            SerialNavOptions.serializer(),
            it,
        ).toNavigationOptions()
    } ?: NavigationOptions.Builder().build()
}

fun Intent.setNavigationRequest(navigationRequest: NavigationRequest) {
    val bundle = Bundle()
    bundle.putNavigationTargets(navigationRequest.destinations)
    bundle.setNavigationOptions(navigationRequest.navOptions)
    putExtra(KEY_INTENT_EXTRAS_NAVIGATION_REQUEST, bundle)
}

fun Intent.setCallSiteName(callSiteName: String) {
    putExtra(KEY_INTENT_EXTRA_CALL_SITE, callSiteName)
}

@Suppress("unused")
fun Intent.setGlobalId() {
    putExtra(KEY_INTENT_EXTRA_ID, nextGlobalIntentId.getAndIncrement())
}

fun Intent.getCallSiteName(): String? {
    return getStringExtra(KEY_INTENT_EXTRA_CALL_SITE)
}

/**
 * Returns null unless the request bundle is present, every destination can be read, at least one
 * destination exists and all of them share the first route's task. For example, tasks A, A, B give
 * null.
 */
fun Intent.getNavigationRequest(
    classLoader: ClassLoader,
): NavigationRequest? {
    val navigationRequestBundle = getBundleExtra(KEY_INTENT_EXTRAS_NAVIGATION_REQUEST) ?: return null
    val destinations = navigationRequestBundle.getNavigationTargets(classLoader) ?: return null
    val navOptions = navigationRequestBundle.getNavigationOptions() ?: return null

    if (destinations.isEmpty()) {
        return null
    }

    val taskId = destinations.first().route.task
    for (destination in destinations) {
        if (destination.route.task != taskId) {
            return null
        }
    }

    return NavigationRequest(
        destinations = destinations,
        navOptions = navOptions,
    )
}

/**
 * Marshals the bundle through a Parcel. The parcel is recycled in the finally block, even when
 * writing throws.
 */
private fun Bundle.toByteArray(): ByteArray {
    val parcel = Parcel.obtain()
    try {
        this.writeToParcel(parcel, 0)
        return parcel.marshall()
    } finally {
        parcel.recycle()
    }
}

// Payload built from the intent's data URI, navigation request and id, meant to be signed
@Suppress("unused")
fun Intent.getSingablePayload(): ByteArray {
    // The bytes come in a fixed order: the data URI text, then the marshalled request bundle, then
    // the id as decimal text. A missing URI or bundle adds no bytes, and a missing id becomes
    // "-1".
    val destinations = this.getBundleExtra(KEY_INTENT_EXTRAS_NAVIGATION_REQUEST)?.toByteArray() ?: ByteArray(0)
    val data = this.data?.toString()?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
    val id = this.getIntExtra(KEY_INTENT_EXTRA_ID, -1).toString().toByteArray(Charsets.UTF_8)
    return data + destinations + id
}

@SuppressLint("InlinedApi")
fun NavigationRequest.toActivityOptions(): SerializableActivityOption {
    val optionsBuilder = SerializableActivityOption.SerializableActivityOptionFlags()

    // The solid-color splash style is set only on API 33 and above. Lower versions keep the
    // default flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        optionsBuilder.splashScreenStyle = android.window.SplashScreen.SPLASH_SCREEN_STYLE_SOLID_COLOR
    }

    return makeActivityOptions(optionsBuilder)
}

@SuppressLint("InlinedApi")
private fun NavigationRequest.makeActivityOptions(
    flags: SerializableActivityOption.SerializableActivityOptionFlags,
): SerializableActivityOption {
    // A transition marked none gives Basic options. Any other transition passes its enter and exit
    // resources to CustomAnimation.
    if (navOptions.transition.isNone) {
        return SerializableActivityOption.Basic(
            flags = flags,
        )
    }

    return navOptions.transition.run {
        SerializableActivityOption.CustomAnimation(
            enterResId = enter,
            exitResId = exit,
            flags = flags,
        )
    }
}

/**
 * Counter shared by every setGlobalId call, starting at 0. Its value ends up in the id part of
 * getSingablePayload.
 */
private val nextGlobalIntentId = AtomicInteger(0)
