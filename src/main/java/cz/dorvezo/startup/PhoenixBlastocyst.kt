/*
 * Blastocyst for a process started by ProcessPhoenix: it still builds a lifecycle registry and an
 * application services registry from the inherited context and componentFactory, but its embryo
 * and upgrade hooks are empty.
 */
package cz.dorvezo.startup

import android.content.ComponentName
import android.content.Context

import java.lang.reflect.InvocationTargetException

/**
 * Blastocyst used in the ProcessPhoenix process. It neither initializes anything on the Embryo nor
 * upgrades the lifecycle.
 */
internal class PhoenixBlastocyst @Throws(
    ClassNotFoundException::class,
    IllegalAccessException::class,
    InstantiationException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class,
) constructor(
    context: Context,
) : StartupBlastocyst(context) {
    override fun onEmbryoInitialized(embryo: Embryo) {
    }

    /**
     * Upgrade requests for any target state or component are dropped, so nothing in this class
     * advances the registry.
     */
    override fun tryLifecycleUpgrade(
        targetState: StartupLifecycle.State,
        componentName: ComponentName,
    ) {
    }

    /**
     * Built at construction and exposed only through the read-only StartupLifecycle view below.
     */
    private val lifecycleRegistry = StartupLifecycleRegistry(context, componentFactory)
    override val lifecycle: StartupLifecycle
        get() = lifecycleRegistry

    private val applicationServicesRegistry =
        ApplicationServicesRegistry(
            context,
            componentFactory,
        )
    override val applicationServices: ApplicationServices
        get() = applicationServicesRegistry
}
