/*
 * Holds one pre-built composable content lambda for each login route. Each lambda receives the
 * route object, a Composer and an Int of change flags, and renders that route's screen or error
 * dialog. Every value is created once, when the object is first loaded, and is then shared, so
 * callers reuse the same instance instead of building a new lambda on each composition. The host,
 * username/password, phone and web screens ignore their route argument. The pass-code screen and
 * all three error dialogs pass it on. No state is shared between the lambdas.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import cz.dorvezo.android.reactive.softphone.screen.login.host.composable.LoginErrorDialog
import cz.dorvezo.android.reactive.softphone.screen.login.host.composable.LoginHostRoute
import cz.dorvezo.android.reactive.softphone.screen.login.login.composable.UsernamePasswordLoginRoute
import cz.dorvezo.android.reactive.softphone.screen.login.phone.composable.PassCodeLoginRoute
import cz.dorvezo.android.reactive.softphone.screen.login.phone.composable.PhoneLoginRoute
import cz.dorvezo.android.reactive.softphone.screen.login.web.composable.WebLoginRoute
import cz.dorvezo.android.routes.ReactiveRoutes

// Screen content lambdas of the login navigation graph, one per route.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$LoginNavGraphKt` {
    /**
     * composableLambdaInstance returns a ComposableLambda, and the cast exposes it as the plain
     * three-argument function type. The unchecked-cast suppression covers the generic type
     * arguments. The false flag turns off tracking, and the lambda captures nothing.
     */
    internal val `lambda$647336427`: Function3<(ReactiveRoutes.Login.Host), Composer?, (Int), Unit> =
            composableLambdaInstance(647336427, false) @Composable {
                // The route parameter is unused because LoginHostRoute is called without
                // arguments.
                it: ReactiveRoutes.Login.Host ->

                LoginHostRoute()
            } as Function3<(ReactiveRoutes.Login.Host), Composer?, (Int), Unit>


    /**
     * Same pattern as the host lambda, typed to the username/password route class.
     */
    internal val `lambda$1638942525`: Function3<(ReactiveRoutes.Login.UsernamePassword), Composer?, (Int),
            Unit> =
            composableLambdaInstance(1638942525, false) @Composable {
                it: ReactiveRoutes.Login.UsernamePassword ->

                UsernamePasswordLoginRoute()
            } as Function3<(ReactiveRoutes.Login.UsernamePassword), Composer?, (Int), Unit>


    internal val `lambda$_968435479`: Function3<(ReactiveRoutes.Login.PassCode), Composer?, (Int), Unit> =
            composableLambdaInstance(-968435479, false) @Composable {
                // Unlike the host, credential, phone and web lambdas, this one hands the route
                // object itself to PassCodeLoginRoute.
                route: ReactiveRoutes.Login.PassCode ->

                PassCodeLoginRoute(route)
            } as Function3<(ReactiveRoutes.Login.PassCode), Composer?, (Int), Unit>


    internal val `lambda$_1549801470`: Function3<(ReactiveRoutes.Login.Phone), Composer?, (Int), Unit> =
            composableLambdaInstance(-1549801470, false) @Composable {
                // The Phone route is accepted only to satisfy the function type and is not read.
                it: ReactiveRoutes.Login.Phone ->

                PhoneLoginRoute()
            } as Function3<(ReactiveRoutes.Login.Phone), Composer?, (Int), Unit>


    internal val `lambda$1042666247`: Function3<(ReactiveRoutes.Login.Web), Composer?, (Int), Unit> =
            composableLambdaInstance(1042666247, false) @Composable {
                // The Web route is likewise ignored, and WebLoginRoute takes no parameters here.
                it: ReactiveRoutes.Login.Web ->

                WebLoginRoute()
            } as Function3<(ReactiveRoutes.Login.Web), Composer?, (Int), Unit>


    internal val `lambda$724497116`: Function3<(ReactiveRoutes.Login.ErrorDialog.Generic), Composer?, (Int),
            Unit> =
            composableLambdaInstance(724497116, false) @Composable {
                // Each error route gets its own lambda because the function type is fixed to a
                // single route class. Generic, Network and CertificateError all call
                // LoginErrorDialog with their route.
                route: ReactiveRoutes.Login.ErrorDialog.Generic ->

                LoginErrorDialog(route)
            } as Function3<(ReactiveRoutes.Login.ErrorDialog.Generic), Composer?, (Int), Unit>


    internal val `lambda$2122323228`: Function3<(ReactiveRoutes.Login.ErrorDialog.Network), Composer?, (Int),
            Unit> =
            composableLambdaInstance(2122323228, false) @Composable {
                // The Network error route is passed on unchanged to LoginErrorDialog.
                route: ReactiveRoutes.Login.ErrorDialog.Network ->

                LoginErrorDialog(route)
            } as Function3<(ReactiveRoutes.Login.ErrorDialog.Network), Composer?, (Int), Unit>


    internal val `lambda$487678036`: Function3<(ReactiveRoutes.Login.ErrorDialog.CertificateError), Composer?,
            (Int), Unit> =
            composableLambdaInstance(487678036, false) @Composable {
                // The CertificateError route is passed on unchanged, like the other two dialog
                // routes.
                route: ReactiveRoutes.Login.ErrorDialog.CertificateError ->

                LoginErrorDialog(route)
            } as Function3<(ReactiveRoutes.Login.ErrorDialog.CertificateError), Composer?, (Int), Unit>

}
