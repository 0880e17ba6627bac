package cz.dorvezo.startup

import android.content.Context
import android.content.ContextWrapper

import cz.dorvezo.ali.Log
import cz.dorvezo.startup.meta.MetaDataHolder

/**
 * Base class responsible for handling essential startup lifecycle events and initializing key components.
 *
 * @property [metaDataHolder] The initialized [MetaDataHolder] will be available during the startup lifecycle for fetching meta-data.
 * @property [lifecycle] The current startup lifecycle state.
 * @property [applicationServices] Services are available for clients to access during startup.
 * @property [tryLifecycleUpgrade] The only interface through which one can progress through startup lifecycle state.
 *
 */
abstract class StartupBlastocyst protected constructor(
    context: Context
) : ContextWrapper(context), StartupHandler {
    companion object {
        const val COMPONENT_FACTORY_META_DATA = "cz.dorvezo.component_factory"
        private val LOG: Log = Embryo.createLog(StartupBlastocyst::class.java)
    }

    /**
     * Declared before componentFactory because initializers run in order and loadComponentFactory
     * reads the application meta-data.
     */
    final override val metaDataHolder: MetaDataHolder = MetaDataHolder(context)

    /**
     * Provides a component factory creating individual instances of requested services.
     *
     * Loads the factory based on the meta-data of "cz.dorvezo.component_factory" in AndroidManifest.xml.
     */
    protected val componentFactory: ComponentFactory = loadComponentFactory().apply(::logComponentFactory)

    /**
     * A missing key fails with IllegalStateException. The value must be a class name this
     * context's class loader can resolve, naming a ComponentFactory subtype with a public
     * no-argument constructor; otherwise constructing this object throws.
     */
    private fun loadComponentFactory(): ComponentFactory {
        val factoryName =
            metaDataHolder.applicationMetaData.getString(COMPONENT_FACTORY_META_DATA)
                ?: error("Meta-Data \"$COMPONENT_FACTORY_META_DATA\" not found in AndroidManifest.xml")
        return classLoader.loadClass(factoryName)
            .asSubclass(ComponentFactory::class.java)
            .getConstructor().newInstance()
    }

    private fun logComponentFactory(componentFactory: ComponentFactory) {
        LOG.info("Using component factory ${componentFactory::class.java.simpleName}")
    }

    /**
     * Event called as soon as the [Embryo] is initialized.
     */
    abstract fun onEmbryoInitialized(embryo: Embryo)
}
