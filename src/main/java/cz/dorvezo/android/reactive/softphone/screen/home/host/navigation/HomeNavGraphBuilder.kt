/*
 * Declares the home screen's tab destinations as serializable route types, each able to add its
 * own entry to an androidx navigation graph. A destination acts when its invoke is called with the
 * library's graph builder. The composable call's type parameter makes the destination class itself
 * the route, so isDefault and tabId travel as route arguments. Most entries show a screen route
 * built from the same tabId.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.navigation

import androidx.navigation.NavGraphBuilder as NavGraphBuilderCompat
import androidx.navigation.compose.composable
import cz.dorvezo.android.reactive.softphone.navigation.NavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.browser.composable.BrowserScreenRoute
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable.ContactsScreenRoute
import cz.dorvezo.android.reactive.softphone.screen.home.history.composable.CallHistoryScreenRoute
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.composable.KeyPadScreenRoute
import cz.dorvezo.android.reactive.softphone.screen.home.messages.composable.MessagingScreenRoute
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.composable.QuickDialScreenRoute
import kotlinx.serialization.Serializable

/**
 * Only holds the nested destination types and declares no members of its own.
 */
class HomeNavGraphBuilder : NavGraphBuilder {

    @Serializable
    sealed interface HomeDestination : NavGraphBuilder.Destination {

        @Serializable
        data class Keypad(override val isDefault: Boolean, override val tabId: String) : HomeDestination {
            override fun invoke(builder: NavGraphBuilderCompat) {
                // The lambda reads tabId from this instance, captured when invoke ran, not from
                // the back stack entry's decoded arguments.
                builder.composable<Keypad> {
                    KeyPadScreenRoute(tabId = tabId)
                }
            }
        }

        @Serializable
        data class History(override val isDefault: Boolean, override val tabId: String) : HomeDestination {
            override fun invoke(builder: NavGraphBuilderCompat) {
                builder.composable<History> {
                    CallHistoryScreenRoute(tabId = tabId)
                }
            }
        }

        @Serializable
        data class Messages(override val isDefault: Boolean, override val tabId: String) : HomeDestination {
            override fun invoke(builder: NavGraphBuilderCompat) {
                // Each destination registers under its own class as the route type, so two
                // destinations never share a route even with equal fields.
                builder.composable<Messages> {
                    MessagingScreenRoute(tabId = tabId)
                }
            }
        }

        @Serializable
        data class Contacts(override val isDefault: Boolean, override val tabId: String) : HomeDestination {
            override fun invoke(builder: NavGraphBuilderCompat) {
                builder.composable<Contacts> {
                    ContactsScreenRoute(tabId = tabId)
                }
            }
        }

        @Serializable
        data class Conferencing(override val isDefault: Boolean, override val tabId: String) : HomeDestination {
            override fun invoke(builder: NavGraphBuilderCompat) {
                builder.composable<Conferencing> {
                }
            }
        }

        @Serializable
        data class LinkupMessaging(override val isDefault: Boolean, override val tabId: String) : HomeDestination {
            // Registers no screen in the graph
            override fun invoke(builder: NavGraphBuilderCompat) {
            }
        }

        @Serializable
        data class Web(override val isDefault: Boolean, override val tabId: String) : HomeDestination {
            override fun invoke(builder: NavGraphBuilderCompat) {
                // The Web tab shows the browser screen.
                builder.composable<Web> {
                    BrowserScreenRoute(tabId = tabId)
                }
            }
        }

        @Serializable
        data class QuickDial(override val isDefault: Boolean, override val tabId: String) : HomeDestination {
            override fun invoke(builder: NavGraphBuilderCompat) {
                // QuickDial registers the same way as the other tabs, and its screen gets this
                // instance's tabId.
                builder.composable<QuickDial> {
                    QuickDialScreenRoute(tabId = tabId)
                }
            }
        }
    }

}
