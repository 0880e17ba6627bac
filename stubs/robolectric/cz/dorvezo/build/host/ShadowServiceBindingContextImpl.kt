package cz.dorvezo.build.host

import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl

/**
 * Host stand-in (a Robolectric shadow): binding to one of the app's own services creates the service once and hands its
 * onBind binder to the connection, as the Android host does; Robolectric alone connects with a null binder.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
class ShadowServiceBindingContextImpl : ShadowContextImpl() {
    @Implementation
    override fun bindService(intent: Intent, conn: ServiceConnection, flags: Int): Boolean {
        val component = intent.component
        val app = RuntimeEnvironment.getApplication()
        if (component != null && component.packageName == app.packageName) {
            val binder = binders.getOrPut(component.className) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(component.className) as Class<out Service>
                Robolectric.buildService(type, intent).create().get().onBind(intent)
            }
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder)
        }
        return super.bindService(intent, conn, flags)
    }

    private companion object {
        val binders = HashMap<String, IBinder?>()
    }
}
