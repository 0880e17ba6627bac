package cz.dorvezo.android.reactive.softphone.screen.login

import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.cloudsoftphone.BundledLogin
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With both sign-in options bundled, the Compose login offers the QR code action (ML Kit started with the app). */
@RunWith(RobolectricTestRunner::class)
class ComposeQrLoginJobTest {
    @get:Rule val login = BundledLogin("qr")

    @Test
    fun composeLoginOffersTheQrCode() {
        val activity = ComposeScreens.open(ReactiveRoutes.Initial(ReactiveRoutes.Initial.NextScreen.Login()))
        ComposeScreens.click(ComposeScreens.buttons(activity)[0])
        assertTrue(ComposeScreens.viewModel<LoginViewModel>(activity).uiState.value.qrButtonData.qrCodeVisible)
    }
}
