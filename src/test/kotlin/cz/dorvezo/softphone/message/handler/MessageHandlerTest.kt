package cz.dorvezo.softphone.message.handler

import android.content.res.Configuration
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.startup.ApplicationServices
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.function.Consumer

/** A message the engine hands over as soon as the handler has registered its listeners is taken in, not thrown away. */
@RunWith(RobolectricTestRunner::class)
class MessageHandlerTest {
    @Test
    fun aMessageRightAfterRegistrationIsTakenIn() {
        // The app starts (the SDK's services with it); then a handler starts as the app's own does.
        Robolectric.buildActivity(GuiScreenActivity::class.java, HomeScreens.context.packageManager.getLaunchIntentForPackage(HomeScreens.context.packageName)).setup()
        HomeScreens.idle()
        val listeners = object : SDKListenersService {
            override fun register(listener: Listeners.Any): Disposable {
                (listener as Listeners.OnNewMessage).onNewMessage(MessageEvent())
                return Disposable.disposed()
            }
            override fun invokeEvent(actor: Consumer<Listeners>) {}
            override fun onConfigurationChanged(newConfig: Configuration) {}
        }
        val handler = MessageHandler()
        handler.acquireDependencies(object : ServiceResolver<ApplicationServices.Service> {
            override fun <T : ApplicationServices.Service> getService(serviceClass: Class<T>): T = serviceClass.cast(listeners)
        })
        handler.onServiceStarted()
    }
}
