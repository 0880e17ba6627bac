/*
 * Registers the routes of the main reactive app by calling each feature's route-building extension
 * in turn on one shared Router.AddRouteBuilder receiver. All thirteen graphs and screens add their
 * destinations to that same builder, so this function is the single place where the app's
 * top-level destinations are gathered.
 */
package cz.dorvezo.android.reactive.softphone.screen.main.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.checks.navigation.deviceCapabilityChecks
import cz.dorvezo.android.reactive.softphone.screen.dev.navigatiopn.debugSettingsGraph
import cz.dorvezo.android.reactive.softphone.screen.dialog.navigation.dialogsGraph
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.navigation.contactsSearch
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.homeScreen
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.navigation.quickDialGraph
import cz.dorvezo.android.reactive.softphone.screen.initial.navigation.initialGraph
import cz.dorvezo.android.reactive.softphone.screen.login.host.navigation.loginGraph
import cz.dorvezo.android.reactive.softphone.screen.person.navigation.personDetails
import cz.dorvezo.android.reactive.softphone.screen.picker.navigation.pickersGraph
import cz.dorvezo.android.reactive.softphone.screen.qrscan.navigation.qrScannerGraph
import cz.dorvezo.android.reactive.softphone.screen.settings.navigation.formsGraph
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.navigation.wizardGraph

/**
 * To add a feature's destinations, call its builder extension here. Any graph not called in this
 * body is not added to the router by this function.
 */
fun Router.AddRouteBuilder.mainReactiveGraph() {
    initialGraph()
    loginGraph()
    wizardGraph()
    homeScreen()
    quickDialGraph()
    formsGraph()
    deviceCapabilityChecks()
    contactsSearch()
    personDetails()
    pickersGraph()
    dialogsGraph()
    qrScannerGraph()
    debugSettingsGraph()
}
