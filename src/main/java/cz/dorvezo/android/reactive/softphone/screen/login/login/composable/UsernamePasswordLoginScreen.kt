/*
 * Builds the username/password login screen: a route that connects two Hilt view models to a
 * stateless screen, plus private helpers and previews. The route collects the login UiState and
 * the host's secure mode. It handles the pending uiEvent: a download result goes to the host, and
 * a permission request goes to a launcher. It also tells the login view model about ON_STOP. The
 * screen draws a weighted column of logo, optional form, divider, QR area and links, dims parts of
 * it while input is disabled, and lays a progress bar over the top while download progress is set.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.mapState
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTextKeyDataExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.DeterminateLinearProgressBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.divider.HorizontalLabelDivider
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.contracts.OpenWebPageContract
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.screen.login.host.composable.LoginLogoHeader
import cz.dorvezo.android.reactive.softphone.screen.login.host.composable.SetSecureMode
import cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.LoginHostViewModel
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel

import cz.dorvezo.android.reactive.ui.R

@Composable
fun UsernamePasswordLoginRoute(
    loginHostViewModel: LoginHostViewModel = hiltViewModel(),
    loginViewModel: LoginViewModel = hiltViewModel(),
) {
    // Remembered so that every recomposition hands the same contract instance to the launcher.
    val requestMultiplePermissions = remember {
        ActivityResultContracts.RequestMultiplePermissions()
    }

    // Unlike the standard launcher, this launcher's launch takes a per-call result callback along
    // with the input, as the permission request below uses.
    val multiplePermissionsLauncher =
        rememberComposableLauncherForActivityResult(requestMultiplePermissions)

    // The result callback is empty, so the outcome of opening the page is ignored.
    val openWebPageLauncher = rememberLauncherForActivityResult(contract = OpenWebPageContract()) { }

    val loginViewModelState by loginViewModel.uiState.collectAsStateWithLifecycle()

    // mapState narrows the host state to its secureMode field, and only that value is collected
    // here.
    val secureMode by loginHostViewModel.uiState.mapState {
        it.secureMode
    }.collectAsStateWithLifecycle()
    SetSecureMode(mode = secureMode)

    // Runs each time the lifecycle reaches ON_STOP, for example when the app goes to the
    // background while this screen is shown.
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        loginViewModel.onTransitionToBackground()
    }

    // uiEvent is read from the collected state, so a null value means no event is pending and
    // nothing extra is composed.
    when (val event = loginViewModelState.uiEvent) {
        null -> {
            // no-op
        }

        is LoginViewModel.UiEvent.InitialDownloadResult -> {
            // The download info carried by the event is passed on to the host view model through
            // provisioned.
            event.withLaunchedEffect { result ->
                loginHostViewModel.provisioned(downloadInfo = result.info)
            }
        }

        is LoginViewModel.UiEvent.RequestPermissions -> {
            // The list of permissions is turned into the array the multiple-permissions contract
            // expects, and the event's own onResult receives the grant results.
            multiplePermissionsLauncher.launch(
                event.permissions.toTypedArray(),
                event.onResult,
            )
        }
    }

    // The view model methods are passed as function references. A link click turns the LinkInfo
    // uri into a string for OpenWebPageContract.Config.
    UsernamePasswordLoginScreen(
        loginState = loginViewModelState,
        onLoginClicked = loginViewModel::login,
        onUsernameChanged = loginViewModel::setUsernameText,
        onPasswordChanged = loginViewModel::setPasswordText,
        onScanQrCodeClick = loginViewModel::openQrCodeScanner,
        onLinkClick = { link ->
            openWebPageLauncher.launch(
                OpenWebPageContract.Config(
                    pageUrl = link.uri.toString(),
                )
            )
        },
    )
}

/**
 * Stateless: everything drawn comes from loginState. The callbacks default to no-ops, so the
 * previews below can pass only a state.
 */
@Composable
internal fun UsernamePasswordLoginScreen(
    loginState: LoginViewModel.UiState,
    onLoginClicked: () -> Unit = { },
    onUsernameChanged: (String) -> Unit = { },
    onPasswordChanged: (String) -> Unit = { },
    onScanQrCodeClick: () -> Unit = { },
    onLinkClick: (InitialScreenRepository.LinkInfo) -> Unit = {},
) {
    // With inputEnabled false, the divider, the QR area and the links are drawn at half opacity.
    // The sign-in component gets no alpha here.
    val alpha = if (loginState.inputEnabled) 1f else .5f
    Acrofold {
        // A Box lets the progress bar drawn after the Column overlap it at the top edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = AcroTheme.colors.surface)
                .consumeWindowInsetsPadding(),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The header has no weight, so it is measured first and the weighted children
                // split the remaining height.
                LoginLogoHeader()
                // Weights are 9 for the form, 1 for the divider, 6 for the QR area and 2 for the
                // links. With the form shown, the total is 18 and the QR area gets a third. With
                // it hidden, the divider is also absent, so the QR area gets 6/8 and the links
                // 2/8.
                if (loginState.signInComponentVisible) {
                    // sign in component
                    SignInComponent(
                        modifier = Modifier
                            .weight(9f)
                            .fillMaxWidth()
                            .padding(24.dp, 0.dp),
                        usernameField = loginState.usernameFieldData,
                        passwordField = loginState.passwordFieldData,
                        loginButton = loginState.loginButtonData,
                        onUsernameChange = onUsernameChanged,
                        onPasswordChange = onPasswordChanged,
                        onLoginClick = onLoginClicked,
                    )
                }

                // "Sign in" divider
                if (loginState.signInComponentVisible) {
                    // When orLabelVisible is false, the divider is made transparent rather than
                    // removed, so it still takes its weight of height.
                    HorizontalLabelDivider(
                        label = rememberString(key = TextKey.sign_in),
                        modifier = Modifier
                            .weight(1f)
                            .graphicsLayer {
                                // this.alpha is the graphics layer property. The right-hand alpha
                                // is the local value computed above.
                                this.alpha =
                                    if (loginState.qrButtonData.orLabelVisible) alpha else 0f
                            },
                    )
                }

                // This translated string is the caption shown under the QR image.
                val cloudIdKey = rememberStringTextKeyDataExt(TextKey.initial_screen_cloud_id)

                // area to center QrCode
                QRCode(
                    cloudIdKey = cloudIdKey,
                    modifier = Modifier
                        .weight(6f)
                        .then(
                            if (loginState.qrButtonData.qrCodeVisible) {
                                // Clickable only when the QR code is visible. While input is
                                // disabled, the click is turned off but the area keeps its size.
                                Modifier.clickable(
                                    onClick = onScanQrCodeClick,
                                    enabled = loginState.inputEnabled,
                                )
                            } else {
                                // No click handling when the QR code is hidden, so the invisible
                                // area cannot open the scanner.
                                Modifier
                            }
                        )
                        .graphicsLayer {
                            // A hidden QR code is drawn fully transparent but keeps its weight of
                            // 6, so the links below do not move.
                            this.alpha = if (loginState.qrButtonData.qrCodeVisible) alpha else 0f
                        },
                )

                // The links always follow the disabled dimming, and clicks on them are turned off
                // through enabled.
                SignInLinks(
                    modifier = Modifier
                        .weight(2f)
                        .graphicsLayer { this.alpha = alpha },
                    links = loginState.links,
                    enabled = loginState.inputEnabled,
                    onLinkClick = onLinkClick,
                )
            }

            // The bar is composed only while downloadProgressIndicator is non-null.
            // statusBarsPadding keeps it below the status bar.
            loginState.downloadProgressIndicator?.let { downloadProgressIndicator ->
                DeterminateLinearProgressBar(
                    progress = downloadProgressIndicator,
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                )
            }
        }
    }
}

/**
 * Centers a fixed 140 dp QR image, with no content description, and the given caption inside
 * whatever area the caller's modifier defines.
 */
@Composable
private fun QRCode(
    cloudIdKey: String,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_qr_code),
            contentDescription = null,
            modifier = Modifier.size(140.dp)
        )

        Text(
            text = cloudIdKey,
            color = AcroTheme.colors.primaryContainer,
        )
    }
}

/**
 * Registers fixed English strings for the text keys the screen and its widgets ask for, so
 * previews show readable labels.
 */
private fun PreviewSetup.addTranslations() {
    translationsFromTranslationKeys(
        TextKey.username to "Username",
        TextKey.password to "Password",
        TextKey.or to "Or",
        TextKey.scan_qr to "Scan QR Code",
        TextKey.sign_in to "Sign In",
        TextKey.initial_screen_password to "Password",
        TextKey.initial_screen_sign_in to "Sign In",
        TextKey.initial_screen_cloud_id to "Cloud ID",
        TextKey.privacy_policy to "Privacy Policy",
    )
}

@Composable
private fun UsernamePasswordLoginScreenPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    // The setup from the preview parameter runs first, and the translations are added after it.
    preview({
        setup()
        addTranslations()
    }) {
        // Default state with the sign-in form shown.
        UsernamePasswordLoginScreen(loginState = LoginViewModel.UiState(signInComponentVisible = true))
    }
}

@Composable
private fun UsernamePasswordLoginScreenNoQrPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    preview({
        setup()
        addTranslations()
    }) {
        // The QR code is hidden, so its area stays blank while keeping its share of height.
        UsernamePasswordLoginScreen(loginState = LoginViewModel.UiState(qrButtonData = LoginViewModel.QrButtonData(qrCodeVisible = false)))
    }
}

@Composable
private fun UsernamePasswordLoginScreenNoInputsPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    preview({
        setup()
        addTranslations()
    }) {
        // Disabled input with the form shown, to check the half-opacity dimming.
        UsernamePasswordLoginScreen(
            loginState = LoginViewModel.UiState(
                inputEnabled = false,
                signInComponentVisible = true,
            )
        )
    }
}

@Composable
private fun UsernamePasswordLoginScreenProgressPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    preview({
        setup()
        addTranslations()
    }) {
        // Default state plus a progress value of 0.33f, so the determinate bar is drawn over the
        // top of the layout.
        UsernamePasswordLoginScreen(
            loginState = LoginViewModel.UiState(
                downloadProgressIndicator = 0.33f
            )
        )
    }
}
