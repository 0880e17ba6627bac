/*
 * Publishes the current permission resolver as a StateFlow, and each resolve() call produces a
 * query that can be iterated over AndroidPermission values or asked for one permission by its
 * class.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.StateFlow

interface PermissionsRepository {
    val permissions: StateFlow<PermissionResolver>

    fun interface PermissionResolver {
        fun resolve(): PermissionQuery
    }

    interface PermissionQuery : Iterable<AndroidPermission> {
        /**
         * The reified of<T>() helper discards the permission it looks up and returns the query
         * itself, so lookups can be chained.
         */
        companion object {
            // Queries the permission of type T and returns this query
            inline fun <reified T : AndroidPermission> PermissionQuery.of(): PermissionQuery {
                of(T::class)
                return this
            }
        }
        fun all(): PermissionQuery
        /**
         * Returns the permission already typed as T, so callers need no cast.
         */
        fun <T : AndroidPermission> of(cls: KClass<T>): T
    }
}
