/*
 * Each case writes a small initialScreen XML into a temporary file, points the
 * bundled-configuration system property at it, and asks a new InitialScreenServiceImpl for the
 * route for an optional link. The property is cleared after each test so that later tests don't
 * read this file.
 */
package cz.dorvezo.cloudsoftphone.provisioning

import cz.dorvezo.android.routes.RegistrationRoutes
import cz.dorvezo.build.engine.ShadowNativeInitialScreenService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The unprovisioned app's first login route, as the bundled initial provisioning configures the login. */
@RunWith(RobolectricTestRunner::class)
class InitialScreenServiceImplTest {
    @get:Rule val folder = TemporaryFolder()

    @After
    fun clear() { System.clearProperty(ShadowNativeInitialScreenService.BUNDLED_PROPERTY) }

    /**
     * A new file per call keeps the cases from sharing content.
     */
    private fun routeFor(initialScreen: String, link: String?): RegistrationRoutes {
        val file = folder.newFile().apply { writeText("<initialScreen>$initialScreen</initialScreen>") }
        System.setProperty(ShadowNativeInitialScreenService.BUNDLED_PROPERTY, file.absolutePath)
        return InitialScreenServiceImpl().getInitialRoute(link)
    }

    @Test
    fun aWebRegistrationComesFirstThenThePhoneNumberLoginUnlessALinkGivesTheAccount() {
        val phone = "<phoneNumberConfirmer>sms</phoneNumberConfirmer>"
        val web = "<webRegistrationUrl>https://example.org/register</webRegistrationUrl>"
        // An empty configuration and no link give the username and password login without an
        // account.
        assertEquals(RegistrationRoutes.UsernamePasswordLogin(), routeFor("", null))
        assertEquals(RegistrationRoutes.PhoneNumberLogin, routeFor(phone, null))
        // A link given with the phone confirmer still leads to username and password login,
        // carrying the link.
        assertEquals(RegistrationRoutes.UsernamePasswordLogin("csc:bob:builder-2@acme"), routeFor(phone, "csc:bob:builder-2@acme"))
        // With both settings present, the web registration wins over the phone login.
        assertEquals(RegistrationRoutes.WebLogin(), routeFor(web + phone, null))
        assertEquals(RegistrationRoutes.WebLogin("csc:bob:builder-2@acme"), routeFor(web, "csc:bob:builder-2@acme"))
    }
}
