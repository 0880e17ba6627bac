/*
 * Declares an empty Hilt module installed in the singleton component, contributing no bindings.
 */
package cz.dorvezo.android.reactive.softphone.repository

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object ImplDomainModuleProvides
