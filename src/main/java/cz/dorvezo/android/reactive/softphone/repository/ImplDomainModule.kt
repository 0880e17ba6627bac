/*
 * Wires concrete repository and logger implementations to their interfaces in the application-wide
 * Hilt component, and supplies Android system services obtained from the application context. Each
 * @Binds method carries the @Impl qualifier, so an injection site must request that qualifier to
 * receive these implementations. Every binding and provider is @Singleton-scoped, so each type is
 * created once and shared for the component's lifetime. Because @Provides methods need a concrete
 * body, they sit in the nested object rather than in this interface, and that object is annotated
 * and installed as a module of its own.
 */
package cz.dorvezo.android.reactive.softphone.repository

import android.app.AlarmManager
import android.app.role.RoleManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import cz.dorvezo.android.log.LoggerFactory
import cz.dorvezo.android.reactive.softphone.Impl
import cz.dorvezo.android.reactive.softphone.repository.impl.log.IncidentLoggerFactory
import cz.dorvezo.android.reactive.softphone.repository.impl.repository.BarcodeRepositoryImpl
import cz.dorvezo.android.reactive.softphone.repository.impl.repository.CameraRepositoryImpl
import cz.dorvezo.android.reactive.softphone.repository.impl.repository.ClipboardRepositoryImpl
import cz.dorvezo.android.reactive.softphone.repository.impl.repository.DeviceFeatureRepositoryImpl
import cz.dorvezo.android.reactive.softphone.repository.impl.repository.PdfRendererRepositoryImpl
import cz.dorvezo.android.reactive.softphone.repository.impl.repository.PermissionsRepositoryImpl
import cz.dorvezo.android.reactive.softphone.repository.impl.repository.RuntimeInfoRepositoryImpl
import cz.dorvezo.android.reactive.softphone.repository.impl.repository.ThemeRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
interface ImplDomainModule {
    @Singleton
    @Binds
    @Impl
    fun bindLoggerFactory(impl: IncidentLoggerFactory): LoggerFactory

    @Singleton
    @Binds
    @Impl
    fun bindPermissionsRepository(impl: PermissionsRepositoryImpl): PermissionsRepository

    @Singleton
    @Binds
    @Impl
    fun bindThemeRepository(impl: ThemeRepositoryImpl): ThemeRepository

    @Singleton
    @Binds
    @Impl
    fun bindCameraRepository(impl: CameraRepositoryImpl): CameraRepository

    @Singleton
    @Binds
    @Impl
    fun bindClipboardRepository(impl: ClipboardRepositoryImpl): ClipboardRepository

    @Singleton
    @Binds
    @Impl
    fun bindDeviceFeatureRepository(impl: DeviceFeatureRepositoryImpl): DeviceFeatureRepository

    @Singleton
    @Binds
    @Impl
    fun bindRuntimeInfoRepository(impl: RuntimeInfoRepositoryImpl): RuntimeInfoRepository

    @Singleton
    @Binds
    @Impl
    fun bindBarcodeRepository(impl: BarcodeRepositoryImpl): BarcodeRepository

    @Singleton
    @Binds
    @Impl
    fun bindPdfRendererRepository(impl: PdfRendererRepositoryImpl): PdfRendererRepository

    @Module
    @InstallIn(SingletonComponent::class)
    object SystemServices {
        @Singleton
        @Provides
        fun provideAlarmManager(@ApplicationContext context: Context): AlarmManager {
            // requireNotNull turns a missing service into an IllegalArgumentException when the
            // graph first builds this value, instead of handing null to a non-null type.
            return requireNotNull(context.getSystemService(AlarmManager::class.java))
        }

        @Singleton
        @Provides
        fun providePowerManager(@ApplicationContext context: Context): PowerManager {
            return requireNotNull(context.getSystemService(PowerManager::class.java))
        }

        @Singleton
        @Provides
        fun providePackageManager(@ApplicationContext context: Context): PackageManager {
            // No null check is needed here, since packageManager is read as a non-null property of
            // the application context.
            return context.packageManager
        }

        @Singleton
        @Provides
        fun provideNotificationManager(@ApplicationContext context: Context): NotificationManagerCompat {
            // The compat wrapper is built from the application context, so the shared singleton
            // does not hold on to any activity.
            return NotificationManagerCompat.from(context)
        }

        @Singleton
        @Provides
        fun provideRoleManager(@ApplicationContext context: Context): Optional<RoleManager> {
            // RoleManager is only available from API 29 (Q), so on older devices this skips the
            // lookup and consumers get an empty Optional that they must check before use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // ofNullable keeps a null lookup result as an empty Optional rather than throwing.
                return Optional.ofNullable(context.getSystemService(RoleManager::class.java))
            }

            return Optional.empty()
        }
    }
}
