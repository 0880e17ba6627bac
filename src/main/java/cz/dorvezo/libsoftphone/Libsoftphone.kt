/*
 * Defines the public facade of Libsoftphone: a Jni handle, nested group interfaces that expose
 * repositories and controllers per area, the started flag and the start call. Callers obtain an
 * instance only through createLibsoftphone. It loads the implementation class by its name and
 * invokes that class's static createLibsoftphone by reflection, so this interface never refers to
 * the implementation type directly. The implementation accepts only an Application context and
 * allows one creation per process.
 */
package cz.dorvezo.libsoftphone

import android.content.Context

import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.contacts.ContactsRegistry
import cz.dorvezo.libsoftphone.device.DeviceCharacteristicsProvider
import cz.dorvezo.libsoftphone.dnd.DndUtil
import cz.dorvezo.libsoftphone.elevation.ElevationStateManagerKt
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesController
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.libsoftphone.runtime.RuntimeInfoRegistry
import cz.dorvezo.libsoftphone.support.AndroidSystemProperties
import cz.dorvezo.libsoftphone.support.InstanceHelpers
import cz.dorvezo.libsoftphone.telecom.AudioEndpointRepository
import cz.dorvezo.libsoftphone.telecom.ReportedCallRegistry
import cz.dorvezo.libsoftphone.telecom.TelecomStrategyController

/**
 * Public facade for Libsoftphone SDK.
 */
public interface Libsoftphone {
    /**
     * Libsoftphone JNI instance.
     */
    public val jni: Jni

    /**
     * Telecom related functionality.
     */
    public val telecom: LibsoftphoneTelecom

    /**
     * Preferences related functionality.
     */
    public val preferences: LibsoftphonePreferences

    /**
     * Contacts related functionality.
     */
    public val contacts: LibsoftphoneContacts

    /**
     * Audio related functionality.
     */
    public val audio: LibsoftphoneAudio

    /**
     * Runtime components
     */
    public val runtime: LibsoftphoneRuntime

    /**
     * Call related functionality.
     */
    public val calls: LibsoftphoneCalls

    /**
     * DND related functionality.
     */
    public val dnd: LibsoftphoneDnd

    /**
     * Account related functionality.
     */
    public val accounts: LibsoftphoneAccounts

    /**
     * Support related functionality.
     */
    public val support: LibsoftphoneSupport

    /**
     * Returns true if Libsoftphone has been started
     */
    public val isLibsoftphoneStarted: Boolean

    /**
     * Starts all Libsoftphone side components.
     */
    public fun startLibsoftphone()

    /**
     * Each nested group declares only read-only properties and is reached through the matching
     * property of Libsoftphone, for example telecom for this one.
     */
    public interface LibsoftphoneTelecom {
        public val reportedCallRegistry: ReportedCallRegistry
        public val telecomStrategyController: TelecomStrategyController
    }

    public interface LibsoftphonePreferences {
        public val preferencesRepository: AndroidPreferencesRepository
        public val preferencesController: AndroidPreferencesController
    }

    public interface LibsoftphoneContacts {
        public val contactsRegistry: ContactsRegistry
    }

    public interface LibsoftphoneAudio {
        public val audioEndpointRepository: AudioEndpointRepository
    }

    /**
     * Runtime is the only group with three members, covering runtime info, elevation state and
     * device characteristics.
     */
    public interface LibsoftphoneRuntime {
        public val runtimeInfoRegistry: RuntimeInfoRegistry
        public val elevationStateManager: ElevationStateManagerKt
        public val deviceCharacteristicsProvider: DeviceCharacteristicsProvider
    }

    public interface LibsoftphoneCalls {
        public val callRepository: AndroidCallRepository
    }

    public interface LibsoftphoneDnd {
        public val dndUtil: DndUtil
    }

    public interface LibsoftphoneAccounts {
        public val accountRepository: AndroidAccountRepository
    }

    /**
     * Support exposes helper objects for system properties and instances.
     */
    public interface LibsoftphoneSupport {
        public val androidSystemProperties: AndroidSystemProperties
        public val instanceHelpers: InstanceHelpers
    }

    public companion object {
        /**
         * Creates a new instance of Libsoftphone
         * @param context Application context
         * @param componentsFactory Factory for Libsoftphone components necessary for its work
         * @return Instance of Libsoftphone
         * @throws ClassNotFoundException if libsoftphone classes are not present on classpath
         */
        @JvmStatic
        public fun createLibsoftphone(
            context: Context,
            componentsFactory: LibsoftphoneComponentsFactory
        ): Libsoftphone {
            // Uses the given context's class loader, so the lookup succeeds only when that loader
            // can see the implementation class.
            val clazz =
                context.classLoader.loadClass("cz.dorvezo.libsoftphone.LibsoftphoneInstanceFactoryImpl")
            // The parameter types must match the implementation's declaration exactly and in
            // order, Context then LibsoftphoneComponentsFactory; otherwise getDeclaredMethod
            // throws NoSuchMethodException.
            val method = clazz.getDeclaredMethod(
                "createLibsoftphone",
                Context::class.java,
                LibsoftphoneComponentsFactory::class.java,
            )
            // The receiver is null because a @JvmStatic companion function is also compiled as a
            // static method on the class. Any exception thrown inside the target reaches the
            // caller wrapped in InvocationTargetException. For example, a second call in one
            // process fails the compareAndSet guard, and its IllegalStateException arrives wrapped
            // in that way.
            return method.invoke(null, context, componentsFactory) as Libsoftphone
        }
    }
}
