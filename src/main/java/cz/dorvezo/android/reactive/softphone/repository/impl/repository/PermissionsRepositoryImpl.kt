/*
 * Publishes a state flow of permission resolvers that is replaced each time the app process is
 * resumed. Each resolver yields a fresh Query. The Query builds permissions from the injected
 * factories, either one class at a time or as the whole catalogue, and iterates over what it
 * built.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository
import cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions.PermissionFactory
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@Singleton
class PermissionsRepositoryImpl @Inject constructor(
    private val factories: Set<@JvmSuppressWildcards PermissionFactory>,
    scope: CoroutineScope,
) : PermissionsRepository {
    /**
     * A fresh resolver is emitted each time the process reaches the resumed state.
     */
    override val permissions: StateFlow<PermissionsRepository.PermissionResolver> = ProcessLifecycleOwner.get().lifecycle
        .currentStateFlow
        .filter { it.isAtLeast(Lifecycle.State.RESUMED) }
        .map { createResolver() }
        .stateIn(
            scope = scope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = createResolver(),
        )

    /**
     * Each call of the resolver builds a new Query with an empty resolved set, so snapshots never
     * share state.
     */
    internal fun createResolver(): PermissionsRepository.PermissionResolver = PermissionsRepository.PermissionResolver {
        Query(factories)
    }

    private class Query(private val factories: Set<PermissionFactory>) :
        PermissionsRepository.PermissionQuery {

        /**
         * Every permission this snapshot has resolved, in resolution order.
         *
         * [all] adds the whole catalogue sorted by descending priority weight.
         */
        private val resolved = LinkedHashSet<AndroidPermission>()

        override fun <T : AndroidPermission> of(cls: KClass<T>): T {
            @Suppress("UNCHECKED_CAST")
            val permission = factories.firstNotNullOfOrNull { it.create(cls) } as T?
                ?: error("No factory produces $cls")
            // Because this is a set, resolving the same permission twice keeps its first position.
            resolved += permission
            return permission
        }

        override fun iterator(): Iterator<AndroidPermission> = resolved.iterator()

        override fun all(): PermissionsRepository.PermissionQuery {
            check(resolved.isEmpty()) {
                "all() lists the catalogue, so nothing may be resolved before it"
            }

            // Sorted by descending weight, with ties keeping flatMap order; for example, weights
            // 1, 3, 2 iterate as 3, 2, 1. The set drops repeated permissions.
            resolved += factories.flatMap { it.createAll() }
                .sortedByDescending { it.priority.weight }

            return this
        }
    }
}
