/*
 * Gives the process one permission launcher that queues requests and forwards them to an available
 * UI owner, keeping them pending while there is none. Owners report availability, loss and results
 * through the notify methods. Each request remembers the owner it was sent to, is re-sent to
 * another owner if that one goes away, and is dropped once a matching result arrives.
 */
package cz.dorvezo.lifecycle

import android.app.Application
import android.content.Context
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import kotlin.jvm.JvmStatic

class ProcessPermissionRequestLauncherOwner private constructor(application: Application) :
    PermissionRequestLauncherOwner {

    private val deferredPermissionRequestLauncher = DeferredPermissionRequestLauncher(application)

    override fun getPermissionRequestLauncher(): PermissionRequestLauncher {
        return deferredPermissionRequestLauncher
    }

    fun notifyOwnerAvailable(owner: PermissionRequestLauncherOwner) {
        deferredPermissionRequestLauncher.notifyOwnerAvailable(owner)
    }

    fun notifyOwnerUnavailable(owner: PermissionRequestLauncherOwner) {
        deferredPermissionRequestLauncher.notifyOwnerUnavailable(owner)
    }

    fun notifyRequestPermissionResult(
        owner: PermissionRequestLauncherOwner,
        requestCode: Int,
        permissions: Array<out String>
    ) {
        deferredPermissionRequestLauncher.notifyRequestPermissionResult(
            owner, requestCode, permissions
        )
    }

    private class DeferredPermissionRequestLauncher(context: Context) :
        PermissionRequestLauncher(context) {

        /**
         * Kept in arrival order; the first entry receives all dispatches and rationale queries.
         */
        private val owners = mutableListOf<PermissionRequestLauncherOwner>()
        private val pendingRequests = mutableListOf<Request>()

        override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
            pendingRequests.add(Request(permissions, requestCode, dispatchingIn = null))
            tryDispatchPendingRequests()
        }

        override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
            // Without any owner the answer is false rather than waiting for one.
            return if (owners.isEmpty()) {
                false
            } else {
                owners.first().permissionRequestLauncher
                    .shouldShowRequestPermissionRationale(permission)
            }
        }

        fun notifyOwnerAvailable(owner: PermissionRequestLauncherOwner) {
            owners.add(owner)
            tryDispatchPendingRequests()
        }

        fun notifyOwnerUnavailable(owner: PermissionRequestLauncherOwner) {
            // Identity match, so an owner added twice is removed completely.
            owners.removeIf { it === owner }
            // With owners [A, B] and request R sent to A, removing A resets R, and the next call
            // sends it to B.
            pauseDispatchingRequestsForOwner(owner)
            tryDispatchPendingRequests()
        }

        fun notifyRequestPermissionResult(
            owner: PermissionRequestLauncherOwner,
            requestCode: Int,
            permissions: Array<out String>
        ) {
            pendingRequests.firstOrNull {
                // Matched by code and array contents, not identity; if two pending requests are
                // equal this way, one result removes only the first.
                it.requestCode == requestCode && it.permissions.contentEquals(permissions)
            }?.let { pendingRequests.remove(it) }
        }

        private fun pauseDispatchingRequestsForOwner(owner: PermissionRequestLauncherOwner) {
            pendingRequests.forEach { request ->
                if (request.dispatchingIn === owner) {
                    request.dispatchingIn = null
                }
            }
        }

        private fun tryDispatchPendingRequests() {
            // Requests stay queued with dispatchingIn null until notifyOwnerAvailable calls back
            // in.
            if (owners.isEmpty()) return

            val owner = owners.first()
            pendingRequests.forEach { request ->
                if (request.dispatchingIn == null) {
                    request.dispatchingIn = owner
                    owner.permissionRequestLauncher
                        .requestPermissions(request.permissions, request.requestCode)
                }
            }
        }

        private class Request(
            val permissions: Array<String>,
            val requestCode: Int,
            var dispatchingIn: PermissionRequestLauncherOwner?
        )
    }

    companion object {
        private lateinit var instance: ProcessPermissionRequestLauncherOwner

        @JvmStatic
        fun of(application: Application): ProcessPermissionRequestLauncherOwner {
            // The first application passed wins; later calls return the same instance and ignore
            // their argument.
            if (!this::instance.isInitialized) {
                instance = ProcessPermissionRequestLauncherOwner(application)
            }
            return instance
        }
    }
}
