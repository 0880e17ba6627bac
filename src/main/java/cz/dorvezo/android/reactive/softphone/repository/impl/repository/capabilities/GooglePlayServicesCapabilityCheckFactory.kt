/*
 * Supplies Google Play Services checks by treating every nested class as a check and calling its
 * first constructor with the factory's context. Each check tests general Play Services
 * availability first, then reports any exception from its library singleton as the failure.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.capabilities

import android.content.Context

import com.google.firebase.FirebaseApp
import com.google.mlkit.common.sdkinternal.MlKitContext

import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck
import cz.dorvezo.android.reactive.softphone.repository.capabilities.GooglePlayServices
import cz.dorvezo.util.isGooglePlayServicesAvailable

import kotlin.reflect.KClass

/**
 * Concrete implementation creating Google Play Services capability checks.
 */
internal class GooglePlayServicesCapabilityCheckFactory(
    private val context: Context,
) : CapabilityCheckReflectionFactory() {

    /**
     * Recomputed on each access. Any nested class added here joins the list unchecked and needs a
     * constructor taking a single Context.
     */
    override val implementations: List<KClass<out CapabilityCheck>>
        get() = this::class.nestedClasses.map {
            @Suppress("UNCHECKED_CAST")
            it as KClass<out CapabilityCheck>
        }

    /**
     * Only the first constructor is called, with the context as its sole argument.
     */
    override fun createInstance(cls: KClass<out CapabilityCheck>): CapabilityCheck =
        cls.constructors.first().call(context)

    class FirebaseImpl(private val context: Context) : GooglePlayServices.Firebase {
        override suspend fun run(): CapabilityCheck.Result {
            // First check if GMS would be available in general
            if (!isGooglePlayServicesAvailable()) {
                return CapabilityCheck.Result.Failure(reason = GooglePlayServices.GooglePlayServicesUnavailable)
            }

            // A throw from getInstance becomes the failure reason; a normal return gives Success.
            return runCatching { FirebaseApp.getInstance() }
                .exceptionOrNull()
                ?.let {
                    CapabilityCheck.Result.Failure(reason = GooglePlayServices.FirebaseUnavailable(it))
                } ?: CapabilityCheck.Result.Success
        }
    }

    class MLKitImpl(private val context: Context) : GooglePlayServices.MlKit {
        /**
         * Same order as the Firebase check, so a device without Play Services reports
         * GooglePlayServicesUnavailable rather than MLKitUnavailable.
         */
        override suspend fun run(): CapabilityCheck.Result {
            // First check if GMS would be available in general
            if (!isGooglePlayServicesAvailable()) {
                return CapabilityCheck.Result.Failure(reason = GooglePlayServices.GooglePlayServicesUnavailable)
            }

            return runCatching { MlKitContext.getInstance() }
                .exceptionOrNull()
                ?.let {
                    CapabilityCheck.Result.Failure(reason = GooglePlayServices.MLKitUnavailable(it))
                } ?: CapabilityCheck.Result.Success
        }
    }
}
