/*
 * Builds HomeScreenAccountDisplayUseCase directly from the services Embryo holds after a real
 * login, without going through the screen, and checks two outputs. The first is the label flow,
 * read once per account id with first() inside runBlocking. The second is the DND snapshot that
 * getCurrentDndState returns. Accounts and DND flags are set through the EngineAccounts and
 * ShadowNativeDnDService doubles. No looper idling happens between a DND change and
 * getCurrentDndState, so that call must reflect engine state at the moment it is made.
 */
package cz.dorvezo.softphone.app.usecase

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.ali.Xml
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EnginePreferenceStore
import cz.dorvezo.build.engine.ShadowNativeDnDService
import cz.dorvezo.libsoftphone.dnd.DnDService
import cz.dorvezo.placeholder.service.PlaceholderService
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.provisioning.PreferenceKeyService
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallControlFeaturesService
import cz.dorvezo.startup.Embryo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home bar's account data: the oval's label by the provisioned label source (the no-account text without an
 * account, else the account's title), and DND on any account shown, but as the default account's only when it is on
 * there.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenAccountDisplayUseCaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun useCase(): HomeScreenAccountDisplayUseCase {
        // The login has to come first: the services fetched from Embryo below are taken after it
        // has run.
        HomeScreens.openDefaultRoute(mapOf("tabOrder" to "keypad"))
        // A bare lifecycle owner; createUnsafe skips LifecycleRegistry's main-thread check, and
        // this test never moves the registry past its initial state.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry.createUnsafe(this) }
        return HomeScreenAccountDisplayUseCase(context, owner, Embryo.getService(SDKListenersService::class.java),
            Embryo.getService(PreferenceKeyService::class.java), Embryo.getService(PlaceholderService::class.java),
            Embryo.getService(ProvisioningService::class.java), Embryo.getService(DnDService::class.java),
            Embryo.getService(CallControlFeaturesService::class.java), GuiSoftphonePreferences.instance())
    }

    /** One test: the app starts once per JVM. */
    @Test
    fun labelSourceAndDefaultAccountDnd() {
        val useCase = useCase()
        // The login made the default account (the first); the test's accounts follow it.
        val default = EngineAccounts.ids().single()
        // This account has a title that differs from its username, so the label check can tell the
        // two sources apart.
        val titled = EngineAccounts.add(Xml.toXml("account", mapOf("username" to "dora", "title" to "Dora's line")))
        val other = EngineAccounts.add(Xml.toXml("account", mapOf("username" to "frank")))
        // The label source is set only after the accounts exist; both label checks below read it.
        EnginePreferenceStore.set("accountBubbleTextSource", "Username")
        runBlocking {
            // A null account id must give the no-account string from the gui resources.
            assertEquals(context.getString(cz.dorvezo.gui.R.string.registration_state_no_account), useCase.observeAccountBubbleLabel(null).first())
            // Dora's account reads as its title, not its username "dora", even with the source set
            // to Username.
            assertEquals("Dora's line", useCase.observeAccountBubbleLabel(titled).first())
        }

        // Confirms that the login's account is still first after the additions, so "default" below
        // is the one the DND snapshot treats as default.
        assertEquals(default, EngineAccounts.ids().first())
        ShadowNativeDnDService.setDnd(default, false)
        ShadowNativeDnDService.setDnd(other, true)
        // DND is on for frank only, so any is true and the default account's flag is false.
        assertEquals(HomeScreenAccountDisplayUseCase.DndState(anyDndEnabled = true, dndEnabledOnDefaultAccount = false),
            useCase.getCurrentDndState())
        // Turning DND on for the default account flips dndEnabledOnDefaultAccount on the very next
        // call.
        ShadowNativeDnDService.setDnd(default, true)
        assertEquals(true, useCase.getCurrentDndState().dndEnabledOnDefaultAccount)
    }
}
