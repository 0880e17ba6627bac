/*
 * Hooks the app's startup lifecycle to wire in screens, preferences, theming, the default route
 * and tracking. CloudphoneObserverRegistrar adds a CloudphoneStartupObserver, whose callbacks the
 * startup code runs. The observer registers route-to-screen factories from a Hilt entry point and
 * checks that provisioning was downloaded. It creates the preferences and their initial context,
 * then tints and images the login and progress screens from InitialScreenService data. It sets
 * Router's default route and registers the tracking service. The initial preferences context
 * created in onAfterSDKLoaded is shared state, torn down later by onAfterRuntimeServicesStarted.
 */
package cz.dorvezo.cloudsoftphone.app

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.android.reactive.softphone.screen.main.navigation.mainReactiveGraph
import cz.dorvezo.android.routes.ChimeMeeting
import cz.dorvezo.android.routes.ChimeMeetingSchedule
import cz.dorvezo.android.routes.ChimeRecordingPlayback
import cz.dorvezo.android.routes.QRScanner
import cz.dorvezo.android.routes.RegistrationRoutes
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.android.routes.forms.Account
import cz.dorvezo.android.routes.forms.Logout
import cz.dorvezo.android.routes.forms.Reset
import cz.dorvezo.cloudsoftphone.InitialDownloaderService
import cz.dorvezo.cloudsoftphone.LoginActivity
import cz.dorvezo.cloudsoftphone.chime.MeetingActivity
import cz.dorvezo.cloudsoftphone.chime.MeetingScheduleActivity
import cz.dorvezo.cloudsoftphone.chime.RecordingPlaybackActivity
import cz.dorvezo.cloudsoftphone.provisioning.InitialScreenService
import cz.dorvezo.cloudsoftphone.registration.PasscodeActivity
import cz.dorvezo.cloudsoftphone.registration.PhoneActivity
import cz.dorvezo.cloudsoftphone.registration.WebRegistrationActivity
import cz.dorvezo.cloudsoftphone.tracking.CloudphoneTrackingImpl
import cz.dorvezo.commons.ColorHexFormat
import cz.dorvezo.commons.parseColorString
import cz.dorvezo.forms.activity.CloudphoneAccountActivity
import cz.dorvezo.forms.activity.LogoutActivity
import cz.dorvezo.forms.activity.ResetActivity
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.qrcode.QRCodeActivity
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.reset.ResetConfig
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.softphone.app.GuiSoftphoneObserverRegistrar
import cz.dorvezo.startup.DefaultStartupLifecycleObserver
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.ObserverRegistrar
import cz.dorvezo.theme.ThemeUtil
import dagger.hilt.android.EntryPointAccessors

/**
 * Extends the GUI registrar so its observers are kept and the Cloudphone observer is appended to
 * the same bundle.
 */
public open class CloudphoneObserverRegistrar : GuiSoftphoneObserverRegistrar() {
    override fun registerStartupObserver(observerBundle: ObserverRegistrar.ObserverBundle) {
        super.registerStartupObserver(observerBundle)
        observerBundle.add(CloudphoneStartupObserver())
    }

    /**
     * Stateless observer. Each override reaches shared state through Router, Embryo services,
     * CloudphonePreferences or the Hilt entry point.
     */
    class CloudphoneStartupObserver: DefaultStartupLifecycleObserver {
        override fun onBeforeCreated(context: Context) {
            super.onBeforeCreated(context)
            Router.addRoutes {
                // Each route is bound to a factory reference on the entry point rather than to an
                // instance, so an activity object is obtained only when its factory is invoked.
                val entryPoint = EntryPointAccessors.fromApplication<CloudphoneScreenEntryPoint>(context)
                screen<RegistrationRoutes.UsernamePasswordLogin>(entryPoint::getLoginActivity)
                screen<RegistrationRoutes.WebLogin>(entryPoint::getWebRegistrationActivity)
                screen<RegistrationRoutes.PhoneNumberLogin>(entryPoint::getPhoneActivity)
                screen<RegistrationRoutes.PasscodeVerificationLogin>(entryPoint::getPasscodeActivity)
                screen<QRScanner>(entryPoint::getQRCodeActivity)
                screen<Reset>(entryPoint::getResetActivity)
                // Logout is built by hand from the repository, unlike the other screens, which
                // come straight from entry point getters.
                screen<Logout> { LogoutActivity(entryPoint.getThemeRepository()) }
                screen<Account>(entryPoint::getCloudphoneAccountActivity)

                screen<ChimeMeeting>(entryPoint::getMeetingActivity)
                screen<ChimeMeetingSchedule>(entryPoint::getMeetingScheduleActivity)
                screen<ChimeRecordingPlayback>(entryPoint::getRecordingPlaybackActivity)

                // Adds the main reactive graph's routes inside the same builder as the screens
                // above.
                mainReactiveGraph()
            }
        }

        override fun onBeforeProvisioned(context: Context) {
            val initialDownloaderService = Embryo.getService<InitialDownloaderService>()
            val downloadState = initialDownloaderService.downloadState.value
            // Throws IllegalStateException with this message if the initial download has not
            // finished, which stops startup at this callback.
            check(downloadState.isDownloaded) { "Cannot start application without downloaded provisioning" }

            // When preference creation reports failure, a full reset with restart is requested.
            // The method itself still returns normally afterwards.
            if (!CloudphonePreferences.createPreferences()) {
                LOG.error("Failed to create Cloudphone context, resetting the app")
                Embryo.getService<Necromancer>().resetApplication(
                    ResetConfig.Builder(ResetMode.Reset).setRestart(true).build())
            }
        }

        override fun onAfterSDKLoaded(context: Context) {
            // Creates the initial context that onAfterRuntimeServicesStarted later tears down.
            CloudphonePreferences.createInitialContext()
        }

        override fun onAfterInitServicesStarted(context: Context) {
            val themeRepository = EntryPointAccessors.fromApplication<CloudphoneScreenEntryPoint>(context).getThemeRepository()
            val initialScreen = Embryo.getService<InitialScreenService>().getInitialScreen()

            // Each call writes one login or progress color from the initial screen. If its string
            // does not parse as RGBA, the repository's current value of the fallback color is
            // copied instead.
            themeRepository.updateColors { val colors = this
                colors.fromInitialScreen(themeRepository, Theme.Colors.CSPLoginBackground, initialScreen.bgColor, Theme.Colors.ToolbarBackground)
                colors.fromInitialScreen(themeRepository, Theme.Colors.CSPLoginSubmitText, initialScreen.mainButtonTextColor, Theme.Colors.Toolbar)
                colors.fromInitialScreen(themeRepository, Theme.Colors.CSPLoginText, initialScreen.mainTextColor, Theme.Colors.Toolbar)
                colors.fromInitialScreen(themeRepository, Theme.Colors.CSPLoginInputHint, initialScreen.textFieldHintColor, Theme.Colors.Toolbar)
                colors.fromInitialScreen(themeRepository, Theme.Colors.CSPLoginInputText, initialScreen.textFieldTextColor, Theme.Colors.Toolbar)

                colors.fromInitialScreen(themeRepository, Theme.Colors.CSPProgressBgColor, initialScreen.progressViewBgColor, Theme.Colors.ToolbarBackground)
                colors.fromInitialScreen(themeRepository, Theme.Colors.CSPProgressTintColor, initialScreen.progressViewTintColor, Theme.Colors.Toolbar)
            }

            // Buckets density to pick the submit button image folder. For example, 280 dpi is
            // above 240 but at most 320, giving "xhdpi"; 480 dpi gives "xxhdpi".
            val densityDpi = context.resources.configuration.densityDpi
            val densityName = when {
                densityDpi <= 160 -> "mdpi"
                densityDpi <= 240 -> "hdpi"
                densityDpi <= 320 -> "xhdpi"
                else -> "xxhdpi"
            }

            themeRepository.updateImages { val images = this
                // Falls back to the current ToolbarBackground color when bgColor does not parse,
                // so the background always has a solid color.
                val backgroundColor = initialScreen.bgColor.parseColorString(ColorHexFormat.RGBA)?.let(::ColorDrawable) ?: ColorDrawable(
                    themeRepository.getColor(Theme.Colors.ToolbarBackground).value
                )

                // Candidates run from largest to smallest width, and the first one present and
                // decodable wins.
                val backgroundAsset = firstAssetOf(
                    context,
                    "drawable/login_background/sw1440px.png",
                    "drawable/login_background/sw1080px.png",
                    "drawable/login_background/sw720px.png",
                    "drawable/login_background/sw480px.png"
                )

                // LayerDrawable draws its array in order, so the color sits beneath the image and
                // shows through any transparent parts. With no image, the plain color is used.
                images.drawable(Theme.Images.CSPLoginBackground,
                    backgroundAsset?.let { LayerDrawable(arrayOf(backgroundColor, it)) } ?: backgroundColor)

                // Each state is added only if its asset exists for this density. An empty list
                // becomes null, so CSPLoginSubmit is left untouched when no submit images are
                // found.
                val stateImages = buildList {
                    firstAssetOf(context, "drawable/login_submit/$densityName/disabled.png")
                        ?.let { add(ThemeRepository.ImagesEditor.StateImage(ThemeRepository.ImagesEditor.ImageState.Disabled, it)) }
                    firstAssetOf(context, "drawable/login_submit/$densityName/pressed.png")
                        ?.let { add(ThemeRepository.ImagesEditor.StateImage(ThemeRepository.ImagesEditor.ImageState.Pressed, it)) }
                    firstAssetOf(context, "drawable/login_submit/$densityName/default.png")
                        ?.let { add(ThemeRepository.ImagesEditor.StateImage(ThemeRepository.ImagesEditor.ImageState.Default, it)) }
                }.ifEmpty { null }

                if (stateImages != null) {
                    images.stateListDrawable(Theme.Images.CSPLoginSubmit, stateImages)
                }
            }

            // Runs only after both update blocks have finished.
            ThemeUtil.apply(themeRepository)
            // The route depends on provisioning state, so it is resolved here, after services have
            // started, and not at route registration.
            Router.defaultRoute = resolveInitialRoute()
        }

        /**
         * Parses the initial screen string as RGBA into goalColor. For an unparsable string,
         * goalColor takes the int value currently held for defaultColor.
         */
        private fun ThemeRepository.ColorsEditor.fromInitialScreen
                    (themeRepository: ThemeRepository,
                    goalColor: Theme.Colors,
                    initialScreenColorString: String,
                    defaultColor: Theme.Colors) {
            colorInt(goalColor, initialScreenColorString.parseColorString(ColorHexFormat.RGBA) ?: themeRepository.getColor(defaultColor).value)
        }

        // Returns the first of the given assets that opens and decodes to a drawable
        private fun firstAssetOf(context: Context,
                                 vararg assets: String): Drawable? {
            // A path that fails to open is swallowed by runCatching and skipped. use closes each
            // opened stream, and a stream that fails to decode yields null, so the next path is
            // tried.
            return assets.firstNotNullOfOrNull { assetPath ->
                runCatching { context.assets.open(assetPath) }.getOrNull()?.use { inputStream ->
                    Drawable.createFromResourceStream(context.resources, null, inputStream, null)
                }
            }
        }

        private fun resolveInitialRoute(): Routes {
            // Both services are looked up on every call, and getInitialRoute is asked even when
            // provisioned, where its result is unused.
            val provisioned = Embryo.getService<ProvisioningService>().isProvisioned
            val initialRoute = Embryo.getService<InitialScreenService>().getInitialRoute(null)
            // The start opens the UI selector, which leads on to the wizard (WelcomeWizard in the
            // legacy UI) when provisioned. Otherwise it leads to the initial screen's route, which
            // is required, and a null route throws here.
            return ReactiveRoutes.Initial(if (provisioned)
                ReactiveRoutes.Initial.NextScreen.Wizard
            else
                ReactiveRoutes.Initial.NextScreen.Login(initialRoute!!))
        }

        override fun onAfterRuntimeServicesStarted(context: Context) {
            // Tear down the initial context a second later on the main thread
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed({
                // Pairs with createInitialContext from onAfterSDKLoaded.
                CloudphonePreferences.teardownInitialContext()
            }, 1000)
        }

        override fun onAfterPersistentServicesStarted(context: Context) {
            val entryPoint = EntryPointAccessors.fromApplication<CloudphoneScreenEntryPoint>(context)
            // Jni is fetched once, outside the registration lambda, so every tracking instance
            // built by the factory captures this same reference.
            val jni = entryPoint.getJni()
            SDKServices.registerServices {
                // Tracking
                it.register(TrackingService::class.java) {
                    // Registered as a factory for TrackingService, so CloudphoneTrackingImpl is
                    // built by SDKServices rather than here.
                    CloudphoneTrackingImpl(jni)
                }
            }
        }

        /**
         * Installed in SingletonComponent, so EntryPointAccessors.fromApplication resolves these
         * getters from the application-level component. The getters serve the route factories,
         * theming and tracking above.
         */
        @dagger.hilt.EntryPoint @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
        interface CloudphoneScreenEntryPoint {
            fun getLoginActivity(): LoginActivity
            fun getWebRegistrationActivity(): WebRegistrationActivity
            fun getPhoneActivity(): PhoneActivity
            fun getPasscodeActivity(): PasscodeActivity
            fun getQRCodeActivity(): QRCodeActivity
            fun getResetActivity(): ResetActivity
            fun getThemeRepository(): ThemeRepository
            fun getCloudphoneAccountActivity(): CloudphoneAccountActivity
            fun getMeetingActivity(): MeetingActivity
            fun getMeetingScheduleActivity(): MeetingScheduleActivity
            fun getRecordingPlaybackActivity(): RecordingPlaybackActivity
            fun getJni(): Jni
        }
    }

    companion object {
        /**
         * Tagged with the nested observer's class, since only that observer logs through it.
         */
        private val LOG = Log(CloudphoneStartupObserver::class.java)
    }
}
