/*
 * Binds the cloud-backed initial screen repository as the @Impl-qualified InitialScreenRepository
 * in the application-wide Hilt component, scoped so one instance is shared by all injection sites.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.Impl
import cz.dorvezo.android.reactive.softphone.repository.cloud.repository.InitialScreenRepositoryCloudImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
interface ImplDomainCloudModule {
    @Singleton
    @Binds
    @Impl
    fun bindInitialScreenRepository(impl: InitialScreenRepositoryCloudImpl): InitialScreenRepository
}
